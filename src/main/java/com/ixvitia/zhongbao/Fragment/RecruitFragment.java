/*
 * Builds a recruiting screen with a header filled from the school report's inviterSum and
 * otherTotalIncome, above three tabs backed by child fragments. onCreateView reads memberId and
 * sessionId from the stored user before initView and postSchoolReport, because the request sends
 * both. initView binds the header views and connects TabLayout, ViewPager and RecruitAdapter.
 * postSchoolReport fills the header when its response arrives. It also runs in onResume, so on
 * first display the report is requested twice, and it is fetched again whenever the fragment
 * resumes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.Bean.SchoolReportBeen;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.Fragment.Recruit.EngMakeMoneyFragment;
import com.ixvitia.zhongbao.Fragment.Recruit.InviteEgFragment;
import com.ixvitia.zhongbao.Fragment.Recruit.MyFriendFragment;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class RecruitFragment extends BaseFragment {

    private View root_view;

    private LinearLayout ll_bg;

    private TabLayout tablayout;
    private int memberId;
    private String sessionId;
    private RecruitAdapter adapter;
    private ViewPager view_pager;
    private User user;
    private TextView txt_otherTotalIncome, txt_inviterSum;

    /**
     * Factory that attaches the given Bundle as arguments; the child tabs, by contrast, are
     * created with null.
     */
    public static RecruitFragment newInstance(Bundle bundle){
        RecruitFragment fragment = new RecruitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_recruit, container, false);
        // With no stored user, memberId stays 0 and sessionId null, and the report request carries
        // them as they are.
        user = UserUtil.getUser(getActivity());
        if(user != null){
            memberId = user.gettId();
            sessionId = user.getSessionId();
        }
        initView();
        postSchoolReport();
        return root_view;
    }

    /**
     * Pages over three child fragments created once in its constructor; titles are looked up by
     * position in TitleName, whose order matches FragmentList.
     */
    private class RecruitAdapter extends FragmentPagerAdapter{
        private String[] TitleName = {"收徒赚钱","邀请收益", "我的好友"};

        private ArrayList<BaseFragment> FragmentList = new ArrayList<>();

        /**
         * Receives the child FragmentManager from initView, so the tab fragments belong to this
         * fragment rather than to the activity.
         */
        public RecruitAdapter(FragmentManager fm) {
            super(fm);
            FragmentList.add(EngMakeMoneyFragment.newInstance(null));
            FragmentList.add(InviteEgFragment.newInstance(null));
            FragmentList.add(MyFriendFragment.newInstance(null));
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance instead of creating one, so each tab keeps the same
            // fragment object for the adapter's lifetime.
            return FragmentList.get(position);
        }

        @Override
        public int getCount() {
            return FragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position from 2 upward falls to the third title; getCount limits positions to 0
            // through 2.
            switch (position){
                case 0:
                    return TitleName[0];
                case 1:
                    return TitleName[1];
                default:
                    return TitleName[2];
            }
        }
    }

    private void initView() {
        txt_otherTotalIncome = (TextView) root_view.findViewById(R.id.txt_otherTotalIncome);
        txt_inviterSum = (TextView) root_view.findViewById(R.id.txt_inviterSum);

        ll_bg = (LinearLayout) root_view.findViewById(R.id.ll_bg);

        tablayout = (TabLayout) root_view.findViewById(R.id.tablayout);
        view_pager = (ViewPager) root_view.findViewById(R.id.view_pager);
        adapter = new RecruitAdapter(getChildFragmentManager());
        view_pager.setCurrentItem(0);
        view_pager.setAdapter(adapter);
        // Creates one tab per page, titled by getPageTitle, and keeps tab and pager selection in
        // step; the listener below also moves the pager when a tab is selected.
        tablayout.setupWithViewPager(view_pager);
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void postSchoolReport() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId",memberId);
            jsonObject.put("sessionId",sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().addHeader("cookie","JSESSIONID=" + sessionId).url(APIConstant.postSchoolReport)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build().execute(new MyStringCallback(getActivity(), new DealCallBacks() {
            @Override
            public void onSuccess(String items, String msg, int error) {
                dismissDialog();
                // The payload is parsed as a single SchoolReportBeen; if that yields null, the
                // header keeps its current text.
                SchoolReportBeen schoolReportBeen = GsonHelper.getGson().fromJson(items,SchoolReportBeen.class);
                if(schoolReportBeen != null){
                    // Appends literal suffixes: an inviterSum of 3 shows "3人", an otherTotalIncome
                    // of 12.5 shows "12.5元", and a null income shows "0元".
                    txt_inviterSum.setText(schoolReportBeen.getInviterSum()+"人");
                    txt_otherTotalIncome.setText((schoolReportBeen.getOtherTotalIncome()!=null? schoolReportBeen.getOtherTotalIncome() +"元":"0元"));
                }
            }

            @Override
            public void onFailure(String items, String msg, int error) {
                dismissDialog();
                // Error 600 is routed to IsgetSessionId; any other failure shows a toast and
                // leaves the header unchanged.
                if (error == 600){
                    IsgetSessionId(getActivity());
                }else {
                    ToastUtil.showToast(msg);
                }
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the report again on every resume so the figures update after returning to this
        // screen; on first display this follows the call in onCreateView.
        postSchoolReport();
    }
}
