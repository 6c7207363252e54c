/*
 * Lists tasks of taskType "1" in a pull-to-refresh, load-more view, paging through the same
 * queryTask endpoint as the home list. initView sets up the view and a TaskTaskAdapter over a list
 * shared with that adapter, then issues the first request. Each response appends its page to that
 * list. onRefresh clears the list and sets pageNo back to 1, and onLoadMore advances pageNo, each
 * after 2000 ms through the base handler. onDestroyView resets paging so a recreated view starts
 * from page one.
 */
package com.ixvitia.zhongbao.Fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvitia.zhongbao.Adapter.TaskTaskAdapter;
import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.Bean.QueryTaskTask;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.PullLoadMoreRecyclerView;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickTaskFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private TaskTaskAdapter adapter;
    /**
     * 1-based page sent with each request; with pageSize it decides whether load-more stays
     * enabled after a response.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private LinearLayout ll_alarm_none;
    /**
     * Shared by reference with TaskTaskAdapter, so responses append here and then only notify the
     * adapter.
     */
    private List<QueryTaskTask> list = new ArrayList<>();
    private View root_view;

    public static QuickTaskFragment newInstance(Bundle bundle) {
        QuickTaskFragment f = new QuickTaskFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_quick_task, container, false);
        initView();
        return root_view;
    }

    private void initView() {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) root_view.findViewById(R.id.pulloadmore);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);

        // The refresh indicator starts on; queryTasks clears it once the request has been issued.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        ll_alarm_none = (LinearLayout) root_view.findViewById(R.id.ll_alarm_none);
        // Tapping the empty state shows the loading dialog and retries through the same delayed
        // refresh as a pull.
        ll_alarm_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                onRefresh();
            }
        });

        // The adapter is created before queryTasks runs, because both response callbacks use it.
        adapter = new TaskTaskAdapter(getActivity(), list);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        queryTasks();
    }

    /**
     * Sends pageNo, pageSize and taskType as JSON, with taskType as the string "1" rather than a
     * number. Results are appended and list is never cleared here, so onRefresh resets list and
     * pageNo first.
     */
    private void queryTasks() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("taskType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(APIConstant.queryTask).mediaType(MediaType.parse(getString(R.string.media_type))).content(jsonObject.toString()).build().execute(new MyStringCallback(getActivity(), new DealCallBacks() {
            @Override
            public void onSuccess(String items, String msg, int error) {
                dismissDialog();
                Gson gson = GsonHelper.getGson();
                // A null parse result, such as for null items, leaves list unchanged.
                ArrayList<QueryTaskTask> list1 = gson.fromJson(items, new TypeToken<List<QueryTaskTask>>() {
                }.getType());
                if (list1 != null) {
                    list.addAll(list1);
                }
                if (list != null) {
                    if (list.size() > 0) ll_alarm_none.setVisibility(View.GONE);
                    else ll_alarm_none.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    // fewer items than pages requested so far means there is nothing more to load
                    if (pageSize * pageNo > list.size()) {
                        // Example: pageNo 3 with pageSize 10 gives 30; 25 rows makes 30 > 25 and
                        // turns load-more off, while 30 rows keeps it on.
                        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                    } else {
                        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
                    }
                }
            }

            @Override
            public void onFailure(String items, String msg, int error) {
                dismissDialog();
                // Load-more is disabled after a failure and the refresh or load-more under way
                // ends; pull-to-refresh stays on.
                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                ToastUtil.showToast(msg);
            }
        }));
        // Reached as soon as execute returns, so the refresh indicator is cleared independently of
        // onSuccess and onFailure.
        mPullLoadMoreRecyclerView.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.clear();
                // Resetting pageNo along with clearing the rows keeps the pageSize * pageNo check
                // in queryTasks consistent.
                pageNo = 1;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                queryTasks();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pageNo is not stepped back if this page fails; onFailure turns load-more off
                // until a later full page enables it again.
                pageNo++;
                queryTasks();
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list can outlive the view, so resetting here makes a recreated view load page 1 into
        // an empty list.
        pageNo = 1;
        list.clear();
    }
}
