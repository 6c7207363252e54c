/*
 * Shows the earnings record screen with two tabs over a ViewPager. initViews binds the shared
 * title bar, builds a FragmentPagerAdapter holding one mission-reward and one invite-reward
 * fragment, and links the TabLayout to the pager. Tab titles and page count come from the adapter,
 * so TitleName and FragmentList must stay the same length and in the same order.
 */
package com.ixvitia.zhongbao.Activity.Recruit;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.Fragment.Recruit.InviteRewardsFragment;
import com.ixvitia.zhongbao.Fragment.Recruit.MissionRewardsragment;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;

import java.util.ArrayList;

/**
 * 个人中心-->收益记录：任务奖励、邀请奖励两个标签
 */
public class EarningsRecordActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tab_layout;
    private ViewPager viewpager;
    private EarningsRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings_record);
        ImmersionStatus.getInstance().setStateColor(this, R.color.black);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("收益记录");
        txt_back.setVisibility(View.VISIBLE);
        // Back clicks are routed to this activity's onClick, which handles only txt_back by
        // finishing.
        txt_back.setOnClickListener(this);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // getSupportFragmentManager is used because the pages are support-library fragments.
        adapter = new EarningsRecordAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        // Tabs come from getCount and getPageTitle, so this follows setAdapter.
        tab_layout.setupWithViewPager(viewpager);
        // This listener sits on top of setupWithViewPager's own linking. It moves the pager to the
        // picked tab's index, and unselect and reselect are left empty.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // txt_back is the only view registered with this listener, so no other id arrives here.
        switch (v.getId()) {
            case R.id.txt_back:
                finish();
                break;
        }
    }

    private class EarningsRecordAdapter extends FragmentPagerAdapter {
        /**
         * The index of each title must match the index of its fragment in FragmentList.
         * getPageTitle reads this array by the same position.
         */
        private String[] TitleName = {"任务奖励", "邀请奖励"};

        private ArrayList<BaseFragment> FragmentList = new ArrayList<>();

        public EarningsRecordAdapter(FragmentManager fm) {
            super(fm);
            // Both fragments are created once with null arguments. Position 0 is the mission
            // rewards page and position 1 is the invite rewards page.
            FragmentList.add(MissionRewardsragment.newInstance(null));
            FragmentList.add(InviteRewardsFragment.newInstance(null));
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet.
            // It then returns the instance built in the constructor.
            return FragmentList.get(position);
        }

        @Override
        public int getCount() {
            return FragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TitleName[position];
        }
    }
}
