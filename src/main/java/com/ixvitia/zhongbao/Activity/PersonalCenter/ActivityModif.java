/*
 * Lets the user change either the nickname or the QQ number of the stored user, chosen by the
 * "type" intent extra, with the current value arriving under the "name" extra in both cases.
 * onCreate reads those extras and the session id, and initViews binds the views, fills the edit
 * box and loads the user id. Tapping done runs reviseMembe, which posts a JSON body with a
 * JSESSIONID cookie. On success the cached user is updated, saved through UserUtil and the screen
 * closes. On failure, error 600 goes to IsgetSessionId and any other error is shown as a toast.
 */
package com.ixvitia.zhongbao.Activity.PersonalCenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心-->修改昵称或qq号
 */

public class ActivityModif extends BaseActivity implements View.OnClickListener{

    private TextView txt_cancel;//取消

    private TextView txt_title;

    private TextView txt_accomplish;

    private EditText edt_modif;

    private ImageView img_mf_close;//显示叉叉

    private String name;//昵称

    private String qq;//qq

    /**
     * Read from the "type" extra, defaulting to 0 when the extra is absent; reviseMembe and
     * initViews test it against 1, so any value other than 1 is handled there as the nickname
     * case.
     */
    private int type;//请求类型 为 0 时，是修改昵称。为1 时，是修改qq

    /**
     * Stays 0 when no user is stored, and is sent to the server as "tId".
     */
    private int tId;//用户id

    /**
     * Used twice in the request, as the "sessionId" JSON field and as the JSESSIONID cookie; it
     * stays null when no user is stored.
     */
    private String sessionId;

    private User user;//用户实体类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modif);
        //设置系统状态栏颜色
        ImmersionStatus.getInstance().setStateColor(this, R.color.black);

        type = getIntent().getIntExtra("type", 0);//默认是昵称

        // Both cases read the same "name" extra key; only the field being edited is filled, and
        // the other stays null.
        if (type == 0) {
            name = getIntent().getStringExtra("name");
        }else {
            qq = getIntent().getStringExtra("name");
        }
        user = UserUtil.getUser(getActivity());
        if (user != null) {
            sessionId = user.getSessionId();
        }

        initViews();
    }


    @Override
    protected void initViews() {
        super.initViews();

        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_accomplish = (TextView) findViewById(R.id.txt_accomplish);
        edt_modif = (EditText) findViewById(R.id.edt_modif);
        img_mf_close = (ImageView) findViewById(R.id.img_mf_close);

        txt_cancel.setOnClickListener(this);
        txt_accomplish.setOnClickListener(this);
        img_mf_close.setOnClickListener(this);

        // Only the QQ case sets the title text, so the nickname case keeps whatever title the
        // layout defines.
        if (type == 1) {
            txt_title.setText("修改qq号");
            edt_modif.setText(qq);//请求类型 为 0 时，是昵称。为1 时，是qq
        }else {
            edt_modif.setText(name);//设置输入名称框中文字
        }

        // Reloads the user that onCreate already read. tId comes from this second copy, and stays
        // 0 with no stored user.
        user = UserUtil.getUser(this);
        if (user != null) {
            tId = user.gettId();//当前用户的id
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_accomplish://完成
                reviseMembe();
                break;

            case R.id.txt_cancel://取消
                finish();
                break;

            case R.id.img_mf_close://点击文本框的叉叉
                // Clears only the input box; nothing is sent or saved until done is tapped.
                edt_modif.setText("");
                break;

        }
    }

    //修改昵称或qq号
    private void reviseMembe() {
        // TextUtils.isEmpty checks length only, so input made only of spaces passes this check and
        // is sent.
        if (TextUtils.isEmpty(edt_modif.getText().toString())) {
            ToastUtil.showToast("修改框中不能为空");
            return;
        }
        // Only the edited field takes the new text, which keeps the field not being edited null
        // for the request body.
        if (type == 1) {
           qq = edt_modif.getText().toString();
        }else {
           name = edt_modif.getText().toString();
        }

        showLoading("");
        // org.json drops a key whose put value is null, so the field not being edited is left out
        // of the body, not sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tId",tId);
            jsonObject.put("nickName",name);
            jsonObject.put("qq",qq);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request body is the JSON text, and its content type comes from the media_type string
        // resource.
        OkHttpUtils.postString()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.reviseMembe)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(this, new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        ToastUtil.showToast("修改成功");

                        // The cached user is updated and written back through UserUtil before
                        // finish, so later reads of the stored user see the new value.
                        if (type == 0) {
                            user.setNickName(name);
                        }else{
                            user.setQq(qq);
                        }
                        edt_modif.setText("");
                        UserUtil.putUser(getActivity(), user);
                        finish();
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        // Code 600 goes to IsgetSessionId instead of showing the server message.
                        if (error == 600) {
                            IsgetSessionId(getActivity());
                        }else{
                            ToastUtil.showToast(msg);
                        }
                    }
                }));
    }

}
