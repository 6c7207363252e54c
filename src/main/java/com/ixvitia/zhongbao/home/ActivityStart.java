/*
 * Splash screen that routes to one of three screens after two seconds. The choice depends on the
 * "isFirst" flag in the "config" preferences and on whether UserUtil has a saved user.
 * GuideActivity writes that flag as true, so true here means the guide has already been shown.
 * getIsFirst runs in onCreate before initViews posts the delayed task, so the flag is loaded
 * before the task can read it.
 */
package com.ixvitia.zhongbao.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;

public class ActivityStart extends BaseActivity {

    private SharedPreferences sp;
    private boolean isFirst;
    private User user;
    private String sessionId;
    private String mobile;
    private String pwd;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // The user is read once at creation, so a login saved elsewhere during the two-second wait
        // is not seen.
        user = UserUtil.getUser(getActivity());
        ImmersionStatus.getInstance().isImmerseLayout(this);
        getIsFirst();
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ImmersionStatus.getInstance().isImmerseLayout(this);
        toMainActivity();
    }

    private void toMainActivity() {
        // Posted to the main thread; after 2000 ms it starts the next screen and finishes this
        // one, unless this screen was left before.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When no flag is stored, the default false leads to GuideActivity. Once the flag
                // is true, a saved user goes to MainActivity and no user goes to LoginActivity,
                // both with type 0. LoginActivity uses type 0 to hide its back arrow.
                if (isFirst) {
                    if (user != null) {
                        startActivity(new Intent(getActivity(), MainActivity.class).putExtra("type", 0));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("type", 0));
                    }

                } else {
                    startActivity(new Intent(getActivity(), GuideActivity.class));
                }
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message on this handler, including the pending
        // delayed task.
        handler.removeCallbacksAndMessages(null);
    }

    private void getIsFirst() {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        isFirst = sp.getBoolean("isFirst", false);
    }
}
