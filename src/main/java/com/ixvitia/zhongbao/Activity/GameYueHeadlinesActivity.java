/*
 * Shows a screen with a fixed title and a visible back button that closes it. It shares the
 * activity_game_partner layout and sets a black status bar color.
 */
package com.ixvitia.zhongbao.Activity;

import android.os.Bundle;
import android.view.View;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;

/**
 * 游戏大厅--阅头条
 */
public class GameYueHeadlinesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_partner);
        ImmersionStatus.getInstance().setStateColor(this, R.color.black);
        // This runs after setContentView because super.initViews finds txt_title and txt_back in
        // the current content view. Calling it earlier would leave title and txt_back null at
        // setText.
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("阅头条");
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
