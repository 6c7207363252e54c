/*
 * Lets the user withdraw a fixed amount from their balance, first binding an Alipay account if the
 * stored user has none. queryWithdrawInfo, run from onCreate and again on every onResume, loads
 * balance, fee and withdrawn total into the screen and saves the balance back into the stored
 * user. Tapping an amount tile sets money, and isTixian checks amount plus fee against the
 * balance, recording the outcome as txt_submit's selected state. Submit then either opens the
 * binding popup or calls submitWithdraw. Binding runs queryAliPayParas, then authAliPayParas on a
 * worker thread, then mHandler, disposeStr and reviseMembe, which stores the new Alipay user id.
 */
package com.ixvitia.zhongbao.Activity.PersonalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.ixvitia.zhongbao.Activity.AuditActivity;
import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.AlipayBeen;
import com.ixvitia.zhongbao.Bean.AuthResult;
import com.ixvitia.zhongbao.Bean.SubmitWithdraw;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.Bean.WithdrawInfo;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.PopupWindowUtils;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;
import com.ixvitia.zhongbao.widgets.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 提现
 * **/
public class WithdrawDepositActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The six amount tiles use the view selected state to show the current choice. txt_submit's
     * selected state means that the current amount passed the balance check in isTixian.
     */
    private TextView txt_shi, txt_sanshi, txt_wushi, txt_yibai, txt_erbai, txt_wubai
            ,txt_charge ,txt_withdrawSum ,txt_balance ,txt_submit;

    private User user;
    private int memberId;
    private String sessionId;
    private LinearLayout ll_bg;
    private PopupWindowUtils popupWindow;
    /**
     * The chosen withdrawal amount; 0 means no tile is currently chosen.
     */
    private int money;

    /**
     * The message code that authAliPayParas uses to hand the auth result to mHandler.
     */
    private static final int SDK_AUTH_FLAG = 2;//授权
    /**
     * These four values are filled by disposeStr from the auth result and sent by reviseMembe;
     * AlipayUserId starts from the stored user.
     */
    private String targetId;
    private String authCode;
    private String alipayOpenId;
    private String AlipayUserId;
    private AlipayBeen alipayBeen;

    /**
     * Created in a field initialiser during activity construction, so it is bound to the main
     * thread's looper; auth results posted from the worker thread are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.showToast("授权成功");
                        // Only a successful auth reaches disposeStr, and through it reviseMembe; a
                        // failed auth changes no fields.
                        disposeStr(authResult.getResult());

                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.showToast("授权失败");
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_deposit);
        // If no user is stored, memberId stays 0 and sessionId and AlipayUserId stay null, and
        // those values are sent as they are in later requests.
        user = UserUtil.getUser(this);
        ImmersionStatus.getInstance().setStateColor(this ,R.color.black);
        if (user != null) {
            memberId = user.gettId();
            sessionId = user.getSessionId();
            AlipayUserId = user.getAlipayUserId();
        }
        initViews();
        // Runs after initViews because its callback writes into txt_withdrawSum, txt_charge and
        // txt_balance.
        queryWithdrawInfo();
    }

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("提现");
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setOnClickListener(this);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setOnClickListener(this);
        txt_shi = (TextView) findViewById(R.id.txt_shi);
        txt_shi.setOnClickListener(this);
        txt_sanshi = (TextView) findViewById(R.id.txt_sanshi);
        txt_sanshi.setOnClickListener(this);
        txt_wushi = (TextView) findViewById(R.id.txt_wushi);
        txt_wushi.setOnClickListener(this);
        txt_yibai = (TextView) findViewById(R.id.txt_yibai);
        txt_yibai.setOnClickListener(this);
        txt_erbai = (TextView) findViewById(R.id.txt_erbai);
        txt_erbai.setOnClickListener(this);
        txt_wubai = (TextView) findViewById(R.id.txt_wubai);
        txt_wubai.setOnClickListener(this);

        txt_balance = (TextView) findViewById(R.id.txt_balance);
        txt_charge = (TextView) findViewById(R.id.txt_charge);
        txt_withdrawSum = (TextView) findViewById(R.id.txt_withdrawSum);

        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                finish();
                break;
            case R.id.txt_shi:
                // Each tile follows the same steps. UnSelectde clears every tile and resets money
                // to 0, then this tile is selected and money is set. isTixian may then deselect
                // the tile again if the amount is too large.
                UnSelectde();
                txt_shi.setSelected(true);
                money = 10;
                isTixian(txt_shi);
                break;
            case R.id.txt_sanshi:
                UnSelectde();
                txt_sanshi.setSelected(true);
                money = 30;
                isTixian(txt_sanshi);
                break;
            case R.id.txt_wushi:
                UnSelectde();
                txt_wushi.setSelected(true);
                money = 50;
                isTixian(txt_wushi);
                break;
            case R.id.txt_yibai:
                UnSelectde();
                txt_yibai.setSelected(true);
                money = 100;
                isTixian(txt_yibai);
                break;
            case R.id.txt_erbai:
                UnSelectde();
                txt_erbai.setSelected(true);
                money = 200;
                isTixian(txt_erbai);
                break;
            case R.id.txt_wubai:
                UnSelectde();
                txt_wubai.setSelected(true);
                money = 500;
                isTixian(txt_wubai);
                break;
            case R.id.txt_submit:
                // If the stored user has no Alipay user id bound yet, submit opens the binding
                // popup instead. reviseMembe sets this id after a successful binding.
                if(user != null && TextUtils.isEmpty(user.getAlipayUserId())){
                    initPop();
                }else {
                    // isTixian sets this flag, so submit goes ahead only when the last chosen
                    // amount plus fee fit in the balance. Otherwise money tells apart a rejected
                    // amount (above 0) from no choice (0).
                    if(txt_submit.isSelected()){
                        submitWithdraw();
                    }else {
                        if(money > 0){
                            ToastUtil.showToast("已超出可提现余额");
                        }else {
                            ToastUtil.showToast("请选择提现金额");
                        }
                    }
                }
                break;
            // These four ids exist only in the popup layout from initPop, so popupWindow has been
            // set whenever one of them is clicked.
            case R.id.img_close:
                popupWindow.dismiss();
                break;
            case R.id.view_pg:
                popupWindow.dismiss();
                break;
            case R.id.txt_unbound:
                popupWindow.dismiss();
                break;
            case R.id.txt_bound:
                // The request is asynchronous, so the popup closes right away while the parameter
                // fetch and auth carry on.
                queryAliPayParas();
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Resetting money here as well as the tiles makes a cleared choice read as "no amount" in the
     * submit branch.
     */
    public void UnSelectde() {
        txt_shi.setSelected(false);
        txt_sanshi.setSelected(false);
        txt_wushi.setSelected(false);
        txt_yibai.setSelected(false);
        txt_erbai.setSelected(false);
        txt_wubai.setSelected(false);
        money = 0;
    }

    /**
     * Example: money 100, fee text "2", balance text "101.5"; 102 > 101.5, so the tile and submit
     * are deselected. With balance "150", submit is selected.
     */
    private void isTixian(TextView txt){
        // Until queryWithdrawInfo has filled fee and balance, both texts are empty, and the tile
        // stays selected without touching submit.
        if(TextUtils.isEmpty(txt_charge.getText().toString())){

        }else{
            if(TextUtils.isEmpty(txt_balance.getText().toString())){

            }else{
                if(money + Float.valueOf(txt_charge.getText().toString()) > Float.valueOf(txt_balance.getText().toString())){
                    ToastUtil.showToast("已超过可提现余额");
                    txt_submit.setSelected(false);
                    txt.setSelected(false);
                }else {
                    txt_submit.setSelected(true);
                }
            }
        }
    }

    /**
     * PARAM： withdrawType 提现方式   money 提现金额   memberid 用户
     */
    private void submitWithdraw() {
        // The loading dialog opened here is closed in both the success and failure callbacks.
        showLoading("");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("withdrawType", 2);
            jsonObject.put("money", money);
            jsonObject.put("memberId", memberId);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.submitWithdraw)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {

                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        onResume();
                        SubmitWithdraw submitWithdraw = GsonHelper.getGson().fromJson(items, SubmitWithdraw.class);
                        if (submitWithdraw != null) {
                            // Declared final so the dialog's click listener can capture it. The
                            // dialog is not cancelable, and OK opens AuditActivity with this id.
                            final int wId = submitWithdraw.getwId();
                            new AlertDialog(getActivity()).builder()
                                    .setNegativeButton(getString(R.string.cancel), null)
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.hint))
                                    .setMsg(getString(R.string.really_hint))
                                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            startActivity(new Intent(getActivity(), AuditActivity.class).putExtra("wId" ,wId));
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        // Error code 600 is passed to IsgetSessionId instead of being shown as a
                        // toast.
                        if (error == 600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    }
                }));
    }

    /**
     * PARAM：  memberid 用户
     */
    private void queryWithdrawInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId", memberId);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.queryWithdrawInfo)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {

                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        WithdrawInfo withdrawInfo = GsonHelper.getGson().fromJson(items, WithdrawInfo.class);
                        if (withdrawInfo != null) {
                            txt_withdrawSum.setText(withdrawInfo.getWithdrawSum() + "元");
                            // isTixian later parses this text with Float.valueOf, so the fee must
                            // arrive as a number string.
                            txt_charge.setText(withdrawInfo.getFee());
                            txt_balance.setText(withdrawInfo.getBalance() + "");
                            // Saves the fresh balance into the stored user, so other screens
                            // reading UserUtil see the same value.
                            user.setBalance(withdrawInfo.getBalance() + "");
                            UserUtil.putUser(getActivity(), user);
                        }
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        if (error == 600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    }
                }));
    }

    /**
     * Inflates the binding popup and routes its four clickable views to this activity's onClick.
     * PopupWindowUtils then shows it over ll_bg in MIDDLE_POP_UP mode.
     */
    private void initPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_withdraw_deposit, null);
        TextView txt_unbound = (TextView) view.findViewById(R.id.txt_unbound);
        TextView txt_bound = (TextView) view.findViewById(R.id.txt_bound);
        View view_pg = (View) view.findViewById(R.id.view_pg);
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);

        txt_unbound.setOnClickListener(this);
        txt_bound.setOnClickListener(this);
        img_close.setOnClickListener(this);
        view_pg.setOnClickListener(this);

        popupWindow = new PopupWindowUtils(this, view, ll_bg);
        popupWindow.setPopupWay(PopupWindowUtils.MIDDLE_POP_UP);
        popupWindow.ShowDialog();
    }

    /**
     * 支付宝授权
     **/
    private void queryAliPayParas(){
        // Sent with an empty JSON body and no session cookie.
        JSONObject jsonObject = new JSONObject();
        OkHttpUtils
                .postString()
                .url(APIConstant.queryAliPayParas)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {

                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        // The parsed config is kept in a field because authAliPayParas reads it
                        // from its worker thread; the auth starts only after this response
                        // arrives.
                        alipayBeen = GsonHelper.getGson().fromJson(items ,AlipayBeen.class);
                        authAliPayParas();
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        ToastUtil.showToast(msg);
                    }
                }));
    }

    /**
     * 截取字符串
     * **/
    private void disposeStr(String str){
        // Example: auth_code="ab"&user_id="42" sets authCode to ab and AlipayUserId to 42. Keys
        // that are absent keep their earlier values, and a null result skips reviseMembe.
        if(str != null){
            String[] stringList = str.split("&");
            for (String value : stringList){
                if(value.startsWith("alipay_open_id")){
                    alipayOpenId = removeBrackets(getValue("alipay_open_id=" ,value));
                }else if(value.startsWith("auth_code")){
                    authCode = removeBrackets(getValue("auth_code=" ,value));
                }else if(value.startsWith("target_id")){
                    targetId = removeBrackets(getValue("target_id=" ,value));
                }else if(value.startsWith("user_id")){
                    AlipayUserId = removeBrackets(getValue("user_id=" ,value));
                }
            }
            //        修改会员
            reviseMembe();
        }
    }

    /**
     * Assumes data starts with header and returns what follows it. Example: ("user_id=",
     * "user_id=42") returns "42".
     */
    private String getValue(String header ,String data){
        return data.substring(header.length(),data.length());
    }

    /**
     * 去掉字符串首尾引号
     * **/
    private String removeBrackets(String string) {
        // Strips at most one quote from each end: "42" in quotes becomes 42, and a lone quote
        // becomes an empty string. Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(string)){
            if (string.startsWith("\"")){
                string = string.replaceFirst("\"","");
            }
            if (string.endsWith("\"")) {
                string = string.substring(0, string.length()-1);
            }
        }
        return string;
    }

    /**
     * 启动授权
     * **/
    private void authAliPayParas(){
        // The auth call runs on a new thread, and its result map is posted to mHandler as an
        // SDK_AUTH_FLAG message. alipayBeen must already be set by queryAliPayParas.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(WithdrawDepositActivity.this);
                // 调用授权接口，获取授权结果
                Map<String ,String> authResult = authTask.authV2(alipayBeen.getAliPayApiConfig(), true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = authResult;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * 修改会员
     * **/
    public void reviseMembe(){
        // Sends the member id with the four values parsed by disposeStr. This reads user directly,
        // so it relies on a stored user being present.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tId", user.gettId());
            jsonObject.put("alipayUserId", AlipayUserId);
            jsonObject.put("authCode" , authCode);
            jsonObject.put("alipayOpenId" ,alipayOpenId);
            jsonObject.put("targetId" ,targetId);
            jsonObject.put("sessionId" ,sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.reviseMembe)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(this, new DealCallBacks() {

                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        User user1 = GsonHelper.getGson().fromJson(items ,User.class);
                        // Writing the new Alipay user id into the stored user makes later submits
                        // skip the binding popup and go to the withdrawal.
                        user.setAlipayUserId(AlipayUserId);
                        UserUtil.putUser(getActivity(), user);
                        ToastUtil.showToast("修改成功");
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        if (error == 600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads balance, fee and totals each time the screen comes back, for example after
        // returning from AuditActivity.
        queryWithdrawInfo();
    }
}
