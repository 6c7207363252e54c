/*
 * Registration screen: request an SMS code for a phone number, then post the phone, password and
 * code to create an account. sendMessage stores the server's MessageCode reply, and Register will
 * not submit until that reply has arrived, so the code request must succeed first. On success the
 * returned User is saved with the typed password, and a popup offers to log in with the same
 * fields. A 60-second countdown on the code button restarts on each request and is cancelled in
 * onDestroy. Other buttons skip to MainActivity, open the user agreement, or log in with a stored
 * user.
 */
package com.ixvitia.zhongbao.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.MessageCode;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.LoginHelper;
import com.ixvitia.zhongbao.Utils.PopupWindowUtils;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private EditText edt_phone;
    private EditText edt_pwd;
    private EditText edt_auth_code;
    private TextView txt_auth_code;
    private TextView txt_register;
    private TextView txt_skip;
    private TextView txt_agreement;
    private TextView txt_login;
    private boolean flag;
    private CheckBox check_see;
    private CheckBox check_yesorno;
    private PopupWindowUtils popupWindow;
    private LinearLayout ll_bg;
    private User user;
    /**
     * Null until a code request succeeds; Register uses it as a gate and reads nothing else from
     * it.
     */
    private MessageCode messageCode;
    /**
     * Holds the running countdown so only one updates the code button at a time.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ImmersionStatus.getInstance().isImmerseLayout(this);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        edt_phone = findViewById(R.id.edt_phone);
        edt_pwd = findViewById(R.id.edt_pwd);
        edt_auth_code = findViewById(R.id.edt_auth_code);
        txt_auth_code = findViewById(R.id.txt_auth_code);
        txt_register = findViewById(R.id.txt_register);
        txt_agreement = findViewById(R.id.txt_agreement);
        txt_skip = findViewById(R.id.txt_skip);
        txt_login = findViewById(R.id.txt_login);
        check_see = findViewById(R.id.check_see);
        check_yesorno = findViewById(R.id.check_yesorno);
        ll_bg = findViewById(R.id.ll_bg);
        txt_auth_code.setOnClickListener(this);
        txt_agreement.setOnClickListener(this);
        txt_skip.setOnClickListener(this);
        check_see.setOnCheckedChangeListener(this);
        txt_register.setOnClickListener(this);
        txt_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_login:
                // Reloaded from storage on each tap, so a user saved by a registration that just
                // succeeded is picked up. Both mobile and password must be non-empty to log in;
                // otherwise LoginActivity opens with type 0 and this screen closes.
                user = UserUtil.getUser(this);
                if (user != null && !TextUtils.isEmpty(user.getPwd()) && !TextUtils.isEmpty(user.getMobile())) {
                    // LoginHelper finishes this screen once logged in.
                    LoginHelper.getInstance().login(this, user.getMobile(), user.getPwd(), "");
                } else {
                    startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
                    finish();
                }
                break;
            //跳过按钮
            case R.id.txt_skip:
                // Type 0 makes MainActivity open on its home tab.
                startActivity(new Intent(this, MainActivity.class).putExtra("type", 0));
                finish();
                break;
            //获取验证码
            case R.id.txt_auth_code:
                // sendMessage checks the phone and shows its own message. The check below repeats
                // it only so no countdown starts when nothing was sent. The countdown starts when
                // the request is sent, not when it succeeds.
                sendMessage();
                if (TextUtils.isEmpty(edt_phone.getText().toString())) {
                    break;
                }
                // Cancels any earlier countdown so two timers do not both write to the label.
                if (timer != null) {
                    timer.cancel();
                }
                // Runs for 60,000 ms and shows whole seconds remaining, e.g. 59,400 ms left shows
                // "59". onFinish puts back the original label.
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
            //注册按钮
            case R.id.txt_register:
                // The agreement checkbox must be ticked before any field checks or network call
                // run.
                if (check_yesorno.isChecked()) {
                    Register();
                } else {
                    ToastUtil.showToast("请阅读用户协议，同意后方可注册");
                }

                break;
            //用户协议
            case R.id.txt_agreement:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            // These ids belong to the success popup built in initPop, which sets popupWindow and
            // registers this activity as their listener, so these cases only arrive after initPop
            // has run.
            case R.id.img_close:
            case R.id.view_pg:
                popupWindow.dismiss();
                break;
            //去赚宝主页面
            case R.id.txt_gotomain:
                // LoginHelper finishes this screen once logged in.
                LoginHelper.getInstance().login(this, edt_phone.getText().toString(), edt_pwd.getText().toString(), "");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating the label of a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    //显示密码与隐藏密码
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Tied to check_see in initViews. Checked sets only the password variation flag; unchecked
        // sets the text class together with the password variation.
        if (isChecked) {
            edt_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            edt_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }
    }

    //注册
    private void Register() {
        // The first rule that fails shows a message and stops. Example: a 10-digit phone gets the
        // 11-digit message; a 5-character password gets the 6-12 message, where 12 characters pass
        // and 13 fail. The messageCode check comes last, so a typed code alone is not enough.
        if (TextUtils.isEmpty(edt_phone.getText().toString())) {
            ToastUtil.showToast("请输入手机号");
        } else if (edt_phone.getText().toString().length() != 11) {
            ToastUtil.showToast("请输入11位数的手机号");
        } else if (TextUtils.isEmpty(edt_pwd.getText().toString())) {
            ToastUtil.showToast("请输入密码");
        } else if (edt_pwd.getText().toString().length() < 6 || edt_pwd.getText().toString().length() > 12) {
            ToastUtil.showToast("请输入6-12位密码");
        } else if (TextUtils.isEmpty(edt_auth_code.getText().toString())) {
            ToastUtil.showToast("请输入正确验证码");
        } else if (messageCode == null) {
            ToastUtil.showToast("请先获取验证码");
        } else {
            showLoading("正在注册...");
            // Body fields are mobile, password, vCode and a fixed type "3". It is sent as a string
            // with the media type from resources.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobile", edt_phone.getText().toString());
                jsonObject.put("password", edt_pwd.getText().toString());
                jsonObject.put("vCode", edt_auth_code.getText().toString());
                jsonObject.put("type", "3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils.postString().url(APIConstant.registerMember).mediaType(MediaType.parse(getString(R.string.media_type))).content(jsonObject.toString()).build()
                    .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                        @Override
                        public void onSuccess(String items, String msg, int error) {
                            dismissDialog();
                            ToastUtil.showToast("注册成功");
                            // The password is added before saving because the login link reads it
                            // back later and needs it to be non-empty.
                            User user = GsonHelper.getGson().fromJson(items, User.class);
                            user.setPwd(edt_pwd.getText().toString());
                            UserUtil.putUser(getActivity(), user);
                            // The popup appears only after the user has been stored, so its login
                            // button and the login link see the new account.
                            initPop();
                        }

                        @Override
                        public void onFailure(String items, String msg, int error) {
                            dismissDialog();
                            ToastUtil.showToast(msg);
                        }
                    }));
        }
    }

    //注册成功弹窗
    private void initPop() {
        // Wires all three popup views to this activity's onClick, which handles their ids.
        View view = getLayoutInflater().inflate(R.layout.pop_register_success, null);
        TextView txt_gotomain = view.findViewById(R.id.txt_gotomain);
        View view_pg = view.findViewById(R.id.view_pg);
        ImageView img_close = view.findViewById(R.id.img_close);
        txt_gotomain.setOnClickListener(this);
        img_close.setOnClickListener(this);
        view_pg.setOnClickListener(this);
        popupWindow = new PopupWindowUtils(this, view, ll_bg);
        popupWindow.setPopupWay(PopupWindowUtils.MIDDLE_POP_UP);
        popupWindow.ShowDialog();
    }

    /**
     * 发送验证码
     */
    private void sendMessage() {
        // An empty phone shows a message and sends no request.
        if (TextUtils.isEmpty(edt_phone.getText().toString())) {
            ToastUtil.showToast("请输入手机号");
        } else {
            // Both callbacks dismiss this loading dialog, whether the request succeeds or fails.
            showLoading("");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobile", edt_phone.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkHttpUtils.postString().url(APIConstant.sendMessage).mediaType(MediaType.parse(getString(R.string.media_type))).content(jsonObject.toString()).build()
                    .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                        @Override
                        public void onSuccess(String items, String msg, int error) {
                            dismissDialog();
                            // Setting this unblocks Register.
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
