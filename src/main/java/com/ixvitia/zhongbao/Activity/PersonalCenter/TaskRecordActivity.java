/*
 * Shows the task-record screen as a five-page swipeable tab view of record fragments, with a text
 * banner of recommendations fetched from the server. initViews builds the pager and tabs.
 * queryRecommend then posts to the recommend endpoint, and its success callback fills list_data
 * and hands it to setDataBannerView. That method shows the banner and maps each tapped banner
 * position back to the same entry in list_data. The tap opens either TaskDetailsActivity or
 * DataBannerWebpageActivity, depending on the entry's link type.
 */
package com.ixvitia.zhongbao.Activity.PersonalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;
import com.superluo.textbannerlibrary.TextBannerView;
import com.ixvitia.zhongbao.Activity.DataBannerWebpageActivity;
import com.ixvitia.zhongbao.Activity.TaskDetailsActivity;
import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.Bean.DataBannerBeen;
import com.ixvitia.zhongbao.Fragment.PersonalCenter.AllTypeFragment;
import com.ixvitia.zhongbao.Fragment.PersonalCenter.AuditFailureFragment;
import com.ixvitia.zhongbao.Fragment.PersonalCenter.AuditFragment;
import com.ixvitia.zhongbao.Fragment.PersonalCenter.CompleteFragment;
import com.ixvitia.zhongbao.Fragment.PersonalCenter.UnderwayFragment;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONObject;

public class TaskRecordActivity extends BaseActivity implements View.OnClickListener {

    private TextBannerView txt_banner;
    private TabLayout tab_layout;
    private ViewPager viewpager;
    private TaskRecordAdapter adapter;
    private RelativeLayout ll_txtbanner;
    /**
     * Replaced wholesale by the parsed server response; banner click positions index straight into
     * it, so it must stay in the same order as the strings given to setDatas.
     */
    private List<DataBannerBeen> list_data = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_record);
        initViews();
        // Runs after initViews, so the content view and title bar are already in place when the
        // status bar colour is applied.
        ImmersionStatus.getInstance().setStateColor(this ,R.color.black);
        // Must come after initViews because the response callback writes to txt_banner and
        // ll_txtbanner, which are looked up there.
        queryRecommend();
    }

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("任务记录");
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setOnClickListener(this);
        txt_banner = (TextBannerView) findViewById(R.id.txt_banner);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ll_txtbanner = (RelativeLayout) findViewById(R.id.ll_txtbanner);
        // The banner container starts hidden; setDataBannerView shows it once the recommends arrive.
        ll_txtbanner.setVisibility(View.GONE);
        // The adapter creates all five fragments up front; setupWithViewPager then creates one tab
        // per page and takes each tab's text from getPageTitle.
        adapter=new TaskRecordAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        tab_layout.setupWithViewPager(viewpager);
        //TabLayout标签的选中监听事件
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager to the same index; unselect and reselect need no
                // extra work.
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
        // The back arrow is the only view wired to this listener, so any other id falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.txt_back:
                finish();
                break;
        }
    }

    private void queryRecommend(){
        // The request body is an empty JSON object and no session cookie is attached, so the
        // recommend list is fetched without the user's identity.
        JSONObject jsonObject = new JSONObject();
        OkHttpUtils
                .postString()
                .url(APIConstant.queryRecommend)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {

                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        // If items is null or empty, Gson yields null, the null check below skips
                        // setDataBannerView, and the banner stays hidden.
                        list_data = GsonHelper.getGson().fromJson(items, new TypeToken<List<DataBannerBeen>>() {
                        }.getType());
                        if (list_data != null) {
                            setDataBannerView();
                        }
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        ToastUtil.showToast(msg);
                    }
                }));
    }

    //    设置文字轮播数据
    private void setDataBannerView(){
        // Builds the display strings in the same order as list_data, so the position reported by a
        // banner click picks the matching bean.
        List<String> list = new ArrayList<>();
        if(list_data != null){
            for (int i=0;i<list_data.size();i++){
                list.add(list_data.get(i).getRecommendName());
            }
        }
        txt_banner.setDatas(list);
        ll_txtbanner.setVisibility(View.VISIBLE);
        txt_banner.setItemOnClickListener(new ITextBannerItemClickListener() {
            @Override
            public void onItemClick(String data, int position) {
                if(list_data != null){
                    // Link type "1" treats the link as a numeric task id and opens task details;
                    // "2" opens the link in the web page activity, titled with the tapped text.
                    // Any other type does nothing.
                    switch (list_data.get(position).getLink_type()){
                        case "1":
                            // The link must be a plain decimal integer string for this branch,
                            // e.g. "15" gives taskId 15.
                            int taskId = Integer.parseInt(list_data.get(position).getLink());
                            startActivity(new Intent(getActivity(), TaskDetailsActivity.class)
                                    .putExtra("taskId" ,taskId));
                            onResume();
                            break;
                        case "2":
                            String link = list_data.get(position).getLink();
                            startActivity(new Intent(getActivity(), DataBannerWebpageActivity.class)
                                    .putExtra("name" ,data).putExtra("link" ,link));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Holds the five record fragments for the pager; the list order here fixes which fragment sits
     * under which tab title.
     */
    private class TaskRecordAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseFragment> FragmentList;

        public TaskRecordAdapter(FragmentManager fm) {
            super(fm);
            FragmentList = new ArrayList<>();
            FragmentList.add(new AllTypeFragment());
            FragmentList.add(new UnderwayFragment());
            FragmentList.add(new AuditFragment());
            FragmentList.add(new CompleteFragment());
            FragmentList.add(new AuditFailureFragment());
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
            // Positions 0 to 3 get explicit titles and every other position, in practice 4, falls
            // to the default. If FragmentList is reordered or extended, this switch must change
            // with it.
            String string = null;
            switch (position) {
                case 0:
                    string = "全部";
                    break;
                case 1:
                    string = "进行中";
                    break;
                case 2:
                    string = "审核中";
                    break;
                case 3:
                    string = "已结束";
                    break;
                default:
                    string = "审核失败";
                    break;
            }
            return string;
        }
    }
}
