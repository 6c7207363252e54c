/*
 * Shows the about screen. The back button finishes it, and a text view gives this app's installed
 * version name, read from PackageManager.
 */
package com.ixvitia.zhongbao.Activity.PersonalCenter;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;

/**
 * 个人中心关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private TextView txt_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ImmersionStatus.getInstance().setStateColor(this, R.color.black);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("关于我们");
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This lookup comes after super.initViews, so it runs against the activity_about_us layout
        // set in onCreate.
        txt_version = (TextView) findViewById(R.id.txt_version);
        try {
            // This queries this app's own package with no extra flags and uses only versionName. A
            // NameNotFoundException is just logged, leaving whatever text the layout gives.
            txt_version.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
