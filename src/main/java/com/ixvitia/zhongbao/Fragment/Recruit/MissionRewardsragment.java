/*
 * Fetches revenue records of type "1" from APIConstant.revenueRecord ten at a time and shows them
 * through AdapterGameRewards in a list that refreshes on pull-down and pages on push-up. initView
 * runs from onCreateView: it sets up the list and empty-state view, reads the member id and
 * session from the stored user, and requests page 1. Each reply is appended to the list the
 * adapter was given, and then decides whether the empty view shows and whether load-more stays
 * enabled. onRefresh and onLoadMore each wait 2000 ms, move pageNo and call revenueRecord.
 */
package com.ixvitia.zhongbao.Fragment.Recruit;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.ixvitia.zhongbao.Adapter.Recruit.AdapterGameRewards;
import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.Bean.RevenueRecordBeen;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.PullLoadMoreRecyclerView;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionRewardsragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * One-based page for the next request; onLoadMore raises it, onRefresh and onDestroyView reset
     * it to 1.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Holds all rows received so far; cleared only by onRefresh and onDestroyView.
     */
    private List<RevenueRecordBeen> list = new ArrayList<>();
    private AdapterGameRewards adapter;
    private View view;
    private int memberId;
    private String sessionId;
    private User user;
    private LinearLayout ll_alarm_none;

    public static MissionRewardsragment newInstance(Bundle bundle) {
        MissionRewardsragment fragment = new MissionRewardsragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mission_rewardsragment, container, false);
        // Runs after the inflate because initView looks up every child through view.
        initView();
        return view;
    }

    private void initView() {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pulloadmore);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Turns on the refresh indicator for the initial load; revenueRecord turns it off.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        adapter = new AdapterGameRewards(getActivity(), list);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        ll_alarm_none = (LinearLayout) view.findViewById(R.id.ll_alarm_none);
        // Tapping the empty view shows a loading dialog and refreshes; the dialog closes in either
        // callback.
        ll_alarm_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                onRefresh();
            }
        });

        // Without a stored user, memberId keeps 0 and sessionId null, and the fetch still goes
        // ahead with them.
        user = UserUtil.getUser(getActivity());
        if (user != null) {
            memberId = user.gettId();
            sessionId = user.getSessionId();
        }

        revenueRecord();
    }

    private void revenueRecord() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId", memberId);
            // This type value selects the records this list shows; the other fields carry paging
            // and the session.
            jsonObject.put("type", "1");
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.revenueRecord)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        // A null list1, as Gson gives for a null items string, adds nothing and
                        // keeps the current rows.
                        ArrayList<RevenueRecordBeen> list1 = GsonHelper.getGson().fromJson(items, new TypeToken<List<RevenueRecordBeen>>() {
                        }.getType());
                        if (list1 != null) {
                            list.addAll(list1);
                        }
                        if (list != null) {
                            // Only a fully empty list shows the empty view; a short or empty later
                            // page does not.
                            if (list.size() > 0) {
                                ll_alarm_none.setVisibility(View.GONE);
                            } else {
                                ll_alarm_none.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            // Load-more stays on only while the list is as long as full pages
                            // would make it. Example: pageNo 1 and 7 rows gives 10 > 7, so it is
                            // off; pageNo 2 and 20 rows gives 20 > 20 false, so it stays on.
                            if (pageSize * pageNo > list.size()) {
                                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            } else {
                                mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        // Error 600 calls IsgetSessionId silently and leaves both gestures
                        // untouched. Other errors toast msg, switch off push and end the pull.
                        if (error == 600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                            mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        }
                    }
                }));
        // Executes as soon as the request is handed off, without waiting for onSuccess or
        // onFailure.
        mPullLoadMoreRecyclerView.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing first means page 1 replaces the old rows instead of being added after
                // them.
                list.clear();
                pageNo = 1;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                revenueRecord();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advanced before the call so that the request body carries the next page.
                pageNo++;
                revenueRecord();
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view fetches again from initView, so the page and rows are reset here to
        // avoid appending to stale data.
        pageNo = 1;
        list.clear();
    }
}
