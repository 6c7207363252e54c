/*
 * Builds a tabbed task hall: a ViewPager holds three task lists and a TabLayout above it shows one
 * tab per page. onCreateView inflates the layout and initView wires the pager, adapter and tabs
 * together. TaskAdapter creates the three page fragments once, up front, and hands them out by
 * position, while the tab titles come from its parallel title array.
 */
package com.ixvitia.zhongbao.Fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.R;

import java.util.ArrayList;

/**
 * 任务大厅：不限任务、快速任务、高价任务三个标签
 */
public class TaskFragment extends BaseFragment {

    private View root_view;
    private TabLayout tab_layout;
    private ViewPager viewpager;
    private TaskAdapter adapter;

    public static TaskFragment newInstance(Bundle bundle) {
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_task, container, false);
        initView();
        return root_view;
    }

    private void initView() {
        tab_layout = (TabLayout) root_view.findViewById(R.id.tab_layout);
        viewpager = (ViewPager) root_view.findViewById(R.id.viewpager);
        // The pages live inside this fragment, so they use the child fragment manager.
        adapter = new TaskAdapter(getChildFragmentManager());
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        // This runs after setAdapter, so the tabs are built at once from the adapter's pages, each
        // titled by getPageTitle.
        tab_layout.setupWithViewPager(viewpager);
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

    /**
     * Pages are indexed 0 to 2 in the same order in FragmentList and TitleName; getCount follows
     * the list, so a page added to one array needs its title added to the other, or getPageTitle
     * throws ArrayIndexOutOfBoundsException.
     */
    private class TaskAdapter extends FragmentPagerAdapter {
        private String[] TitleName = {"不限任务", "快速任务", "高价任务"};

        private ArrayList<BaseFragment> FragmentList = new ArrayList<>();

        public TaskAdapter(FragmentManager fm) {
            super(fm);
            // Each page fragment is given null arguments, and getItem returns these same instances
            // rather than building a new one per call.
            FragmentList.add(AllTasksFragment.newInstance(null));
            FragmentList.add(QuickTaskFragment.newInstance(null));
            FragmentList.add(HighTaskFragment.newInstance(null));
        }

        @Override
        public Fragment getItem(int position) {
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
