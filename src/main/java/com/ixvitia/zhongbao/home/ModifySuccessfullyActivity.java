/*
 * Confirmation screen after a password change. It logs the user straight in with the phone and
 * password passed in the launching Intent's "phone" and "pwd" extras. The extras are read in
 * onCreate before the button is wired, so the click uses those values; either is null if the
 * sender left it out.
 */
package com.ixvitia.zhongbao.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.LoginHelper;

public class ModifySuccessfullyActivity extends BaseActivity implements View.OnClickListener {

    private TextView txt_login;
    private String phone;
    private String pwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_success);
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        txt_login = findViewById(R.id.txt_login);
        txt_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_login:
                // Passes an empty string as the last login argument, the same as the other login
                // calls in this package.
                LoginHelper.getInstance().login(this,phone,pwd,"");
                break;
        }
    }
}
