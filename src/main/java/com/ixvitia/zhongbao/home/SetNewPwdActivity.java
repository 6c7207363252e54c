/*
 * Final step of a password reset: it reads the phone number, verification code and type from the
 * launching Intent, shows the phone, and lets the user type a new password. Saving checks the
 * phone and password, then posts mobile, vCode and password as a JSON string to the reset
 * endpoint. On success it opens the success screen with the phone and new password; on failure it
 * only shows the server message. The login link instead opens the login screen with the same type
 * and closes this one.
 */
package com.ixvitia.zhongbao.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

//设置新密码页面
public class SetNewPwdActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView txt_login;
    private TextView txt_save;
    private TextView txt_phone;
    private CheckBox check_see;
    private EditText edt_pwd;
    private String phone;
    private String code;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pwd);
        ImmersionStatus.getInstance().isImmerseLayout(this);

        // Extras are read before initViews because initViews writes phone into its view; type
        // falls back to 0 when the extra is absent.
        phone=getIntent().getStringExtra("phone");
        code=getIntent().getStringExtra("code");
        type=getIntent().getIntExtra("type",0);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        txt_login= (TextView) findViewById(R.id.txt_login);
        txt_save= (TextView) findViewById(R.id.txt_save);
        // The phone is shown in a TextView even though its id is edt_phone.
        txt_phone= (TextView) findViewById(R.id.edt_phone);
        txt_phone.setText(phone);
        edt_pwd= (EditText) findViewById(R.id.edt_pwd);

        txt_login.setOnClickListener(this);
        txt_save.setOnClickListener(this);

        check_see= (CheckBox) findViewById(R.id.check_see);
        check_see.setOnCheckedChangeListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_login:  //立即登录
                // type is passed on so the login screen receives the same value this screen was
                // started with.
                startActivity(new Intent(this,LoginActivity.class)
                        .putExtra("type",type));
                // Finishing here removes this screen from the back stack, so pressing back on the
                // login screen does not return to it.
                finish();
                break;
            case R.id.txt_save:  //保存
                ResetPwd();
                break;
            default:
                break;
        }
    }

    //设置密码是否可见
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two branches set different input types on the password field, and only the unchecked
        // branch includes the TYPE_CLASS_TEXT class bit.
        if (isChecked) {
            edt_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            edt_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    private void ResetPwd(){
        // Checks run in order, so with both phone and password empty only the phone message
        // appears; code is not checked here.
        if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast("电话号码不能为空");
        }else if (TextUtils.isEmpty(edt_pwd.getText().toString())){
            ToastUtil.showToast("密码不能为空");
        }else{

            // The loading indicator opened here is closed by dismissDialog in both the success and
            // failure callbacks.
            showLoading("");
            JSONObject jsonObject=new JSONObject();
            // A failed put is only logged, and the request is still sent with whatever fields were
            // added before the failure.
            try {
                jsonObject.put("mobile",phone);
                jsonObject.put("vCode",code);
                jsonObject.put("password",edt_pwd.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The JSON goes out as a raw string body whose media type comes from a string
            // resource, not as form fields.
            OkHttpUtils
                    .postString().mediaType(MediaType.parse(getString(R.string.media_type)))
                    .url(APIConstant.ResetPwd)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                        @Override
                        public void onSuccess(String items, String msg, int error) {
                            dismissDialog();
                            ToastUtil.showToast(msg);
                            // The password is read from the field again when the response arrives,
                            // so it carries whatever the field holds at that moment.
                            startActivity(new Intent(getActivity(),ModifySuccessfullyActivity.class)
                                    .putExtra("phone",phone)
                                    .putExtra("pwd",edt_pwd.getText().toString()));

                        }
                        @Override
                        public void onFailure(String items, String msg, int error) {
                            dismissDialog();
                            ToastUtil.showToast(msg);
                        }
                    }));

        }
    }
}
