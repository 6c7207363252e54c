/*
 * Shows a static business-cooperation screen. onCreate sets the layout and a black status bar,
 * then initViews sets the title and makes the back button visible so that tapping it finishes the
 * activity; title and txt_back are fields inherited from BaseActivity.
 */
package com.ixvitia.zhongbao.Activity.PersonalCenter;

import android.os.Bundle;
import android.view.View;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;

/**
 * 个人中心商务合作
 */

public class BusinessCooperationActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busi_coop);
        //设置系统状态栏颜色
        ImmersionStatus.getInstance().setStateColor(this, R.color.black);

        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        title.setText("商务合作");
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }


}
