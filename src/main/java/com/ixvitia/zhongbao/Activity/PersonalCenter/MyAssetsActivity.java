/*
 * Shows the "my assets" screen as pages in a ViewPager. The "type" intent extra picks the first
 * page for 1 and the second page for 2. The adapter builds its fragment list once, in its
 * constructor, and that list holds a single WithdrawDepositFragment.
 */
package com.ixvitia.zhongbao.Activity.PersonalCenter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.Fragment.PersonalCenter.WithdrawDepositFragment;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;

import java.util.ArrayList;

/**
 * 个人中心-->我的资产
 */

public class MyAssetsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Any value other than 1 or 2, including the default 0, leaves the pager on its first page.
     */
    private int type;//为1是表示点击的提现，为2表示点击的明细

    private ViewPager viewpager;

    private TabLayout tab_layout;

    private MyAssetsAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_assets);
        ImmersionStatus.getInstance().setStateColor(this, R.color.black);


        type = getIntent().getIntExtra("type", 0);

        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        title.setText("我的资产");
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setOnClickListener(this);

        viewpager = (ViewPager) findViewById(R.id.view_pager);

        adapter = new MyAssetsAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);

        // ViewPager clamps the requested index to the range of existing pages, so with the
        // one-page adapter both branches end on WithdrawDepositFragment.
        if (type == 1) {
            viewpager.setCurrentItem(0);
        }else if (type == 2){
            viewpager.setCurrentItem(1);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_back:
                finish();
                break;
        }
    }


    /**
     * Keeps its fragment instances in a list built in the constructor; getItem returns the stored
     * instance at that position, and getCount is the list size.
     */
    private  class MyAssetsAdapter extends FragmentPagerAdapter{

        private ArrayList<BaseFragment> list = new ArrayList<BaseFragment>();

        public MyAssetsAdapter(FragmentManager fm) {
            super(fm);

            list.add(new WithdrawDepositFragment());

        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

}
