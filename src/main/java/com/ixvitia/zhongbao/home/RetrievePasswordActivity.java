/*
 * First step of password recovery: request an SMS code for a phone number, then pass the phone,
 * the typed code and the incoming "type" extra on to SetNewPwdActivity. sendMessage tags the
 * request with type "setPwd" and keeps the server's MessageCode reply; the next button stays
 * blocked until that reply arrives. The code button runs a 60-second countdown that restarts on
 * each request and is cancelled in onDestroy. The login link just closes this screen.
 */
package com.ixvitia.zhongbao.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.MessageCode;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_login;
    private TextView txt_next;
    private TextView txt_auth_code;
    private EditText edt_phone;
    private EditText edt_auth_code;
    private MessageCode messageCode;
    private CountDownTimer timer;
    /**
     * Read from the launching Intent (default 0) and passed on unchanged to SetNewPwdActivity;
     * nothing else here uses it.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd);
        type = getIntent().getIntExtra("type",0);
        ImmersionStatus.getInstance().isImmerseLayout(this);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        text_login = findViewById(R.id.text_login);
        txt_next = findViewById(R.id.txt_next);
        txt_auth_code = findViewById(R.id.txt_auth_code);
        edt_phone = findViewById(R.id.edt_phone);
        edt_auth_code = findViewById(R.id.edt_auth_code);
        text_login.setOnClickListener(this);
        txt_next.setOnClickListener(this);
        txt_auth_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_auth_code:
                // sendMessage checks the phone itself; the repeat check below only keeps a
                // countdown from starting when no request was sent.
                sendMessage();
                if (TextUtils.isEmpty(edt_phone.getText().toString())) {
                    break;
                }
                if (timer != null) {
                    timer.cancel();
                }
                // Counts down 60,000 ms and shows whole seconds, then puts back the original label
                // when done.
                timer = new CountDownTimer(60000, 1) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        txt_auth_code.setText("" + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        txt_auth_code.setText("获取验证码");
                    }
                }.start();//不要忘记启动
                break;
            case R.id.text_login:
                finish();
                break;
            //下一步
            case R.id.txt_next:
                // Checks run in order: phone, code reply, typed code. Example: with a phone
                // entered but no code requested, a typed code still gets the "get code first"
                // message. The empty-phone branch returns instead of breaking, which has the same
                // effect since nothing follows the switch.
                if (TextUtils.isEmpty(edt_phone.getText().toString())){
                    ToastUtil.showToast("请输入手机号");
                    return;
                }else if (messageCode == null) {
                    ToastUtil.showToast("请先获取验证码");
                } else if (TextUtils.isEmpty(edt_auth_code.getText().toString())) {
                    ToastUtil.showToast("请输入正确的验证码");
                }else {
                    // This screen is not finished, so going back from the next screen returns here
                    // with the fields kept.
                    startActivity(new Intent(this,SetNewPwdActivity.class).putExtra("phone",edt_phone.getText().toString())
                    .putExtra("type",type).putExtra("code",edt_auth_code.getText().toString()));
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it does not update the label after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 发送验证码
     */
    private void sendMessage() {
        if (TextUtils.isEmpty(edt_phone.getText().toString())) {
            ToastUtil.showToast("请输入手机号");
        } else {
            showLoading("");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobile", edt_phone.getText().toString());
                // The "setPwd" type sets this request apart from the registration request, which
                // sends only the mobile.
                jsonObject.put("type", "setPwd");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showLoading("");
            OkHttpUtils.postString().url(APIConstant.sendMessage).mediaType(MediaType.parse(getString(R.string.media_type))).content(jsonObject.toString()).build()
                    .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                        @Override
                        public void onSuccess(String items, String msg, int error) {
                            dismissDialog();
                            // Setting this is what lets the next button go on to
                            // SetNewPwdActivity.
                            messageCode = GsonHelper.getGson().fromJson(items, MessageCode.class);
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
