/*
 * Shows a paged, pull-to-refresh list of tasks fetched from the queryTask endpoint. onCreateView
 * inflates the layout. initView wires the pull list, the empty-state view and an adapter over the
 * list field, then starts the first request. queryTask posts the current pageNo and pageSize as
 * JSON. Its success callback appends the parsed tasks to that same list, toggles the empty-state
 * view and turns load-more on or off. onRefresh and onLoadMore each wait two seconds on the
 * inherited handler, then either reset to page one or advance the page, and query again.
 */
package com.ixvitia.zhongbao.Fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

/**
 * 不限任务
 */
public class AllTasksFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private View root_view;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private TaskTaskAdapter adapter;
    /**
     * A 1-based page number sent with every request; onRefresh and onDestroyView reset it to 1,
     * and onLoadMore raises it before querying.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * This list is only ever cleared or appended to, never replaced, so the reference handed to
     * the adapter in initView stays the one being filled.
     */
    private List<QueryTaskTask> list = new ArrayList<>();
    private LinearLayout ll_alarm_none;
    public AllTasksFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the given bundle as the fragment's arguments.
     */
    public static AllTasksFragment newInstance(Bundle bundle) {
        AllTasksFragment f = new AllTasksFragment();
        f.setArguments(bundle);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root_view =  inflater.inflate(R.layout.fragment_all_tasks, container, false);
        initView();
        return root_view;
    }

    private void initView() {
        mPullLoadMoreRecyclerView = root_view.findViewById(R.id.pulloadmore);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        ll_alarm_none = (LinearLayout) root_view.findViewById(R.id.ll_alarm_none);
        // Tapping the empty-state view shows a loading dialog and triggers a refresh; either
        // callback of the resulting request dismisses the dialog.
        ll_alarm_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                onRefresh();
            }
        });
        adapter = new TaskTaskAdapter( getActivity() , list);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The first page is requested as soon as the view is built, using the current pageNo,
        // which is 1 on a fresh or recreated view.
        queryTask();
    }

    private void queryTask() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put( "pageNo", pageNo );
            jsonObject.put( "pageSize", pageSize );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(APIConstant.queryTask)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        // Parses items as a JSON array of QueryTaskTask; Gson returns null for a
                        // null or empty input, in which case nothing is appended.
                        ArrayList<QueryTaskTask> list1 = GsonHelper.getGson().fromJson(items, new TypeToken<List<QueryTaskTask>>() {
                        }.getType());
                        if( list1 != null ){
                            // Appends without checking for duplicates, so pages that overlap would
                            // show repeated tasks.
                            list.addAll(list1);
                        }
                        if( list != null ){
                            if( list.size() > 0 ){
                                ll_alarm_none.setVisibility(View.GONE);
                            }else{
                                ll_alarm_none.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            // More pages are assumed only while every page so far came back full.
                            // With pageSize 10 and pageNo 2, 17 items gives 20 > 17 and disables
                            // load-more, while 20 items keeps it on.
                            if( (pageSize*pageNo) > list.size() ){
                                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            }else{
                                mPullLoadMoreRecyclerView.setPushRefreshEnable( true );
                            }
                        }
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        // After a failure load-more is switched off and the refresh or load-more
                        // under way ends; pull-to-refresh stays on, and a later success turns
                        // load-more back on.
                        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        ToastUtil.showToast( msg );
                    }
                }));
        // Runs once execute returns, whichever callback fires and whenever it fires.
        mPullLoadMoreRecyclerView.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // The reset happens inside the delayed runnable, so the list and page stay as they are
        // during the two-second wait; then the list is emptied and pageNo returns to 1 before the
        // query.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.clear();
                pageNo = 1;
                if( adapter != null ){
                    adapter.notifyDataSetChanged();
                }
                queryTask();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pageNo rises before the request and stays raised if the request fails; load-more
                // then stays off until a success, and onRefresh puts pageNo back to 1.
                pageNo++;
                queryTask();
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment instance and its list outlive the view, so both are reset here. Otherwise a
        // recreated view would query page 1 and append it after the old items.
        pageNo = 1;
        list.clear();
    }
}
