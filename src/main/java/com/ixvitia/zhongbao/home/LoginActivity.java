/*
 * Login screen offering phone and password sign-in through LoginHelper, QQ sign-in through
 * ShareSDK, links to password recovery and registration, and a skip to MainActivity. The "type"
 * extra read in onCreate controls which buttons show and what the on-screen back arrow does.
 * Hardware back is handled on its own in onKeyDown. The QQ flow keeps the platform in a static
 * field, so the static listener can remove its account on error.
 */
package com.ixvitia.zhongbao.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.DeviceUuidFactory;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.LoginHelper;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView txt_login;
    private EditText edt_phone;
    private EditText edt_pwd;
    private TextView txt_skip;
    private TextView txt_qq;
    private LinearLayout ll_retrieve_pwd;
    private LinearLayout ll_register;
    private ImageView img_back;
    private User user;
    private CheckBox check_see;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ImmersionStatus.getInstance().isImmerseLayout(this);
        // Defaults to 0 when the extra is missing. GuideActivity sends no extra and ActivityStart
        // sends 0, so both entries show skip and hide the back arrow.
        type = getIntent().getIntExtra("type", 0);
        initViews();

    }

    @Override
    protected void initViews() {
        super.initViews();
        user = UserUtil.getUser(getActivity());
        txt_login = (TextView) findViewById(R.id.txt_login);
        txt_login.setOnClickListener(this);
        txt_skip = (TextView) findViewById(R.id.txt_skip);
        txt_skip.setOnClickListener(this);
        txt_qq = (TextView) findViewById(R.id.txt_qq);
        txt_qq.setOnClickListener(this);
        ll_retrieve_pwd = (LinearLayout) findViewById(R.id.ll_retrieve_pwd);
        ll_retrieve_pwd.setOnClickListener(this);
        ll_register = (LinearLayout) findViewById(R.id.ll_register);
        ll_register.setOnClickListener(this);
        check_see = (CheckBox) findViewById(R.id.check_see);
        check_see.setOnCheckedChangeListener(this);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        // Type 0 hides the back arrow and keeps skip. Any other type shows the arrow and hides
        // skip, because skip is only offered on the first entry.
        if (type == 0) {
            img_back.setVisibility(View.GONE);
        } else {
            img_back.setVisibility(View.VISIBLE);
            txt_skip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Type 3 reopens MainActivity with type 0, type 2 returns RESULT_OK to the caller,
                // and any other type only finishes.
                if (type == 3) {
                    startActivity(new Intent(this, MainActivity.class).putExtra("type", 0));
                    finish();
                } else if (type == 2) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    finish();
                }

                break;
            case R.id.txt_login:
                // Passes the raw text of both fields and an empty string as the last argument.
                // Saving the user and moving on after a successful login are left to LoginHelper.
                LoginHelper.getInstance().login(this, edt_phone.getText().toString(), edt_pwd.getText().toString(), "");
                break;
            case R.id.ll_retrieve_pwd:
                // Forwards this screen's type, so the recovery screen gets the same entry mode.
                startActivity(new Intent(this, RetrievePasswordActivity.class).putExtra("type", type));
                break;
            case R.id.txt_skip:
                startActivity(new Intent(this, MainActivity.class).putExtra("type", 0));
                finish();
                break;
            case R.id.ll_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.txt_qq:
                aKeyLogin("QQ");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When checked, the input gets only the password variation with no class bits. When
        // unchecked, TYPE_CLASS_TEXT is added to it, which is the standard masked text password
        // input.
        if (isChecked) {
            edt_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            edt_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back always opens MainActivity with type 0, whatever type this screen was
        // opened with, and finishes this screen. super is skipped for this key, so default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class).putExtra("type", 0));
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }


    //获取设备号
    private void getDeviceUuid() {
        DeviceUuidFactory info = new DeviceUuidFactory(this);
        info.getDeviceUuid();
    }

    //一键登录
    static Platform mPlatform;
    /**
     * Stores the platform in the static mPlatform before authorizing, so the static listener can
     * reach it. authorize starts the platform's sign-in, and showUser(null) asks for the current
     * account's profile.
     */
    private void aKeyLogin(String name) {
        mPlatform = ShareSDK.getPlatform(name);
        mPlatform.setPlatformActionListener(mPlatformActionListener);
        mPlatform.authorize();
        mPlatform.showUser(null);
    }

    /**
     * Static, so it does not hold this activity. Its callbacks only write to the log, except that
     * onError clears the stored account. Nothing here saves a User or opens another screen.
     */
    private static PlatformActionListener mPlatformActionListener = new PlatformActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            Log.d("zr", "登录成功");
            Log.d("zr", platform.getDb().getUserId());
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Log.e("zr", "登录失败" + throwable.toString());
            // Clears the account of the platform last set by aKeyLogin, not necessarily the
            // platform argument. With only QQ offered, the two are the same.
            if (mPlatform != null) {
                mPlatform.removeAccount(true);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Log.d("zr", "登录取消");

        }
    };
}
