/*
 * Shows the details of one withdrawal, chosen by the "wId" int extra. onCreate reads the stored
 * user's session id and sends it with the id as a JSON POST. When the reply arrives, it is parsed
 * into a WithdrawById, and setData writes the date, fee and amount into the views that initViews
 * bound. A paid status switches the step indicator to its finished look, and the complete button
 * only closes the screen.
 */
package com.ixvitia.zhongbao.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.Bean.WithdrawById;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null when UserUtil returns no user; the request is still sent, with the cookie reading
     * "JSESSIONID=null" and no sessionId key in the body, since JSONObject.put with a null value
     * removes the key.
     */
    private String sessionId;
    private User user;
    private TextView txt_accountingDate, txt_fee, txt_amount,txt_accomplish,txt_audit,txt_complete;
    private ImageView img_step;
    private LinearLayout ll_time;
    private int wId;
    private WithdrawById withdrawById;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit);
        // Falls back to 0 when the caller passed no "wId" extra.
        wId = getIntent().getIntExtra("wId",0);
        user = UserUtil.getUser(getActivity());
        if (user!=null){
            sessionId = user.getSessionId();
        }
        ImmersionStatus.getInstance().setStateColor(this, R.color.black);
        // The request starts before initViews, but setData uses the view fields that initViews
        // assigns, so the reply must be handled after initViews has run.
        getWithdrawById();
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("审核");
        img_step = (ImageView) findViewById(R.id.img_step);
        txt_audit = (TextView) findViewById(R.id.txt_audit);
        txt_accomplish = (TextView) findViewById(R.id.txt_accomplish);
        txt_accountingDate = (TextView) findViewById(R.id.txt_accountingDate);
        txt_fee = (TextView) findViewById(R.id.txt_fee);
        txt_amount = (TextView) findViewById(R.id.txt_amount);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        txt_complete  = (TextView) findViewById(R.id.txt_complete);
        txt_complete.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_complete:
                finish();
                break;
        }
    }

    /**
     * 提现详情
     */
    private void getWithdrawById() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only logged; the request below is still sent with whatever fields
        // were put.
        try {
            jsonObject.put("wId",wId);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.getWithdrawById)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        // Both callbacks dismiss the dialog first, so it closes whether the call
                        // succeeds or fails.
                        dismissDialog();
                        // Gson yields null for a null or empty items string, which setData then
                        // skips.
                        withdrawById = GsonHelper.getGson().fromJson(items, WithdrawById.class);
                        setData();
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        ToastUtil.showToast(msg);
                    }
                }));
    }

     private void setData(){
         // Nothing is shown when the reply could not be turned into an object.
         if (withdrawById!=null){
             txt_accountingDate.setText(withdrawById.getAccountingDate());
             // Fee and money are shown exactly as the bean returns them after the ¥ sign, with no
             // number formatting.
             txt_fee.setText("¥" + withdrawById.getFee());
             txt_amount.setText("¥" + withdrawById.getMoney());
             // Only the exact status name "已付款" (paid) changes the display: the finished step gets
             // the dark colour, the audit step the lighter one, and the time row is hidden; any
             // other status keeps the layout's defaults.
             if (withdrawById.getWithdrawStatusName().equals("已付款")){
                 txt_accomplish.setTextColor(getResources().getColor(R.color.black));
                 txt_audit.setTextColor(getResources().getColor(R.color.text_black4));
                 img_step.setBackgroundResource(R.mipmap.img_onstep);
                 ll_time.setVisibility(View.GONE);
             }
         }
     }

}
