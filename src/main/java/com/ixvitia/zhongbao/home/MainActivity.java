/*
 * Hosts the main tab screen, where four tab labels switch which fragment is shown in one
 * container. Each fragment is created and added the first time its tab is chosen, and after that
 * it is only hidden or shown, so it keeps its state across tab switches. Every switch goes through
 * onClick, which clears all tab highlights, hides every created fragment, then selects and shows
 * one in a single committed transaction. The recruit and me tabs need a stored user; without one
 * the login screen opens for a result, and a successful login reloads the home tab. The back key
 * exits the app only when pressed twice within two seconds.
 */
package com.ixvitia.zhongbao.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Base.BaseApplication;
import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.Fragment.HomePageFragment;
import com.ixvitia.zhongbao.Fragment.MeFragment;
import com.ixvitia.zhongbao.Fragment.RecruitFragment;
import com.ixvitia.zhongbao.Fragment.TaskFragment;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.CustomUpdateAppHelper;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;

/**
 * Implements the HomePageFragment and MeFragment callbacks so those fragments can ask this
 * activity to switch tabs.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,HomePageFragment.onTaskhall,MeFragment.onRecruit{
    /**
     * Each fragment field stays null until its tab is first chosen; hideAllFragment uses null to
     * mean the fragment was never added to the container.
     */
    private BaseFragment homePageFragment;
    private BaseFragment taskFragment;
    private BaseFragment dailyFragment;
    private BaseFragment meFragment;
    private BaseFragment recruitFragment;
    private FrameLayout fragment_container;
    private TextView txt_home_page;
    private TextView txt_daily;
    private TextView txt_taskhall;
    private TextView txt_recruit;
    private TextView txt_me;
    private CustomUpdateAppHelper mCustomUpdateAppHelper = null;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint.
     */
    private long mExitTime = 0;
    /**
     * Taken from the launching Intent's "type" extra: 1 opens the task hall tab first, and any
     * other value, including the default 0, opens the home tab.
     */
    private int type;
    private static final int REQUEST_LOGIN=17;
    /**
     * Read once in onCreate; the login checks for the recruit and me tabs use this cached value.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ImmersionStatus.getInstance().isImmerseLayout(this);
        this.mCustomUpdateAppHelper = new CustomUpdateAppHelper(getActivity());
        user= UserUtil.getUser(getActivity());
        // Must be read before initViews, because initViews picks the starting tab from it.
        type = getIntent().getIntExtra("type",0);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        fragment_container = findViewById(R.id.fragment_container);
        txt_home_page = findViewById(R.id.txt_home_page);
        txt_taskhall = findViewById(R.id.txt_taskhall);
        txt_me = findViewById(R.id.txt_me);
        txt_recruit = findViewById(R.id.txt_recruit);
        txt_home_page.setOnClickListener(this);
        txt_taskhall.setOnClickListener(this);
        txt_me.setOnClickListener(this);
        txt_recruit.setOnClickListener(this);
        // Calls the click handler directly so start-up uses the same transaction path as a user
        // tap.
        if (type == 1){
            onClick(txt_taskhall);
        }else {
            onClick(txt_home_page);
        }

    }

    @Override
    public void onClick(View v) {
        // Builds one transaction per tap. Example: home is showing and taskFragment is still null,
        // so a tap on task hall hides home, adds a new TaskFragment, shows it and commits.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        UnSelectde();
        hideAllFragment(transaction);
        switch (v.getId()) {
            case R.id.txt_home_page:
                txt_home_page.setSelected(true);
                ImmersionStatus.getInstance().setStateColor(this,R.color.white);
                // The add happens only on first creation; adding again would put a second copy of
                // the fragment into the container.
                if (homePageFragment == null) {
                    homePageFragment = HomePageFragment.newInstance(null);
                    transaction.add(R.id.fragment_container, homePageFragment);
                }
                transaction.show(homePageFragment);
                break;
            case R.id.txt_taskhall:
                txt_taskhall.setSelected(true);
                ImmersionStatus.getInstance().setStateColor(this, R.color.white);
                if (taskFragment == null) {
                    taskFragment = TaskFragment.newInstance(null);
                    transaction.add(R.id.fragment_container, taskFragment);
                }
                transaction.show(taskFragment);
                break;
            case R.id.txt_recruit:
                // With no stored user no tab is selected again. Every fragment was already hidden
                // above, so the commit leaves none shown while LoginActivity opens with type 2;
                // its result returns under REQUEST_LOGIN.
                if (user != null) {
                txt_recruit.setSelected(true);
                    ImmersionStatus.getInstance().setStateColor(this, R.color.white);
                if (recruitFragment == null) {
                    recruitFragment = RecruitFragment.newInstance(null);
                    transaction.add(R.id.fragment_container, recruitFragment);
                }
                transaction.show(recruitFragment);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, REQUEST_LOGIN);
                }
                break;
            case R.id.txt_me:
                if (user != null) {
                    txt_me.setSelected(true);
                    // The me tab uses its own status bar colour resource, unlike the white used by
                    // the other tabs.
                    ImmersionStatus.getInstance().setStateColor(this, R.color.top_me);
                    if (meFragment == null) {
                        meFragment = MeFragment.newInstance(null);
                        transaction.add(R.id.fragment_container, meFragment);
                    }
                    transaction.show(meFragment);

                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, REQUEST_LOGIN);
                }

                break;
            default:
                break;
        }

        // The commit runs for every tap, including the login branches, so the hide steps above
        // always take effect.
        if (transaction != null) {
            transaction.commit();
        }
    }

    /**
     * Clears the selected state on all four tab labels; onClick calls this before it selects at
     * most one of them.
     */
    public void UnSelectde() {
        txt_home_page.setSelected(false);
        txt_taskhall.setSelected(false);
        txt_me.setSelected(false);
        txt_recruit.setSelected(false);
    }

    /**
     * Hides each fragment that has been created and skips the null ones, which were never added.
     * dailyFragment is included in the checks.
     */
    public void hideAllFragment(FragmentTransaction transaction) {
        if (homePageFragment != null) {
            transaction.hide(homePageFragment);
        }

        if (taskFragment != null) {
            transaction.hide(taskFragment);
        }
        if (dailyFragment != null) {
            transaction.hide(dailyFragment);
        }

        if (meFragment != null) {
            transaction.hide(meFragment);
        }
        if (recruitFragment != null) {
            transaction.hide(recruitFragment);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super is not called, so the default finish-on-back does not run; exit
        // decides whether the app closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //退出
    public void exit() {
        // Example: the first press at 10,000 ms with mExitTime 0 gives a gap over 2000, so it
        // shows the hint and stores 10,000. A press at 11,500 gives a gap of 1,500 and exits. A
        // press at 12,500 instead shows the hint again and restarts the window.
        if ((System.currentTimeMillis() - this.mExitTime) > 2000) {
            Toast.makeText(this, getString(R.string.main_show_back), Toast.LENGTH_SHORT).show();
            this.mExitTime = System.currentTimeMillis();
        } else {
            // Hands shutdown to the application object, not just this activity.
            BaseApplication.getInstance().exit();
        }
    }

    /**
     * Called from HomePageFragment; goes through onClick so the tab highlight and the fragment
     * visibility stay in step.
     */
    @Override
    public void toTaskhall() {
        onClick(txt_taskhall);
    }

    @Override
    public void toRecruit() {

    }

    //登录回来重新加载页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed logins are ignored. A successful one re-runs onClick on the home tab
        // so a fragment is shown again.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case REQUEST_LOGIN:
                    onClick(txt_home_page);
                    break;
            }
        }
    }
}
