/*
 * Shows a paged, pull-to-refresh task list like the unrestricted one, but every request also sends
 * taskType as the string "2". onCreateView inflates the layout, and initView connects the pull
 * list, the empty-state view and an adapter sharing the list field before the first queryTask
 * call. On success, queryTask appends the parsed page to that list, shows or hides the empty-state
 * view and decides whether load-more stays on. onRefresh and onLoadMore both defer through the
 * inherited handler by two seconds: refresh restarts from page one, and load-more moves to the
 * next page.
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
 * 高价任务
 */
public class HighTaskFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener{
    private View root_view;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private TaskTaskAdapter adapter;
    /**
     * Page counter starting at 1; load-more increments it before the request, and refresh and
     * onDestroyView set it back to 1.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Handed to the adapter once and afterwards only cleared or extended, so the reference the
     * adapter got keeps pointing at the live data.
     */
    private List<QueryTaskTask> list = new ArrayList<>();
    private LinearLayout ll_alarm_none;

    public static HighTaskFragment newInstance(Bundle bundle) {
        HighTaskFragment f = new HighTaskFragment();
        f.setArguments(bundle);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root_view = inflater.inflate( R.layout.fragment_high_task, container, false );
        initView();
        return root_view;
    }

    private void initView() {
        mPullLoadMoreRecyclerView = root_view.findViewById(R.id.pulloadmore);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener( this );
        ll_alarm_none = (LinearLayout) root_view.findViewById(R.id.ll_alarm_none);
        // A tap on the empty-state view opens a loading dialog and refreshes; onSuccess and
        // onFailure both dismiss it.
        ll_alarm_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                onRefresh();
            }
        });
        adapter = new TaskTaskAdapter( getActivity() , list );
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Requests the first page right after the adapter is attached, so results land in the list
        // the adapter was given.
        queryTask();
    }

    /**
     * Only defers to the base implementation; loading starts from initView instead.
     */
    @Override
    public void fetchData() {
        super.fetchData();

    }

    private void queryTask() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put( "pageNo", pageNo );
            jsonObject.put( "pageSize", pageSize );
            // taskType is sent as the string "2" alongside the paging values on every request from
            // this fragment.
            jsonObject.put("taskType", "2");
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
                        // Converts the items string into a QueryTaskTask list; for a null or empty
                        // string Gson yields null and the list is left unchanged.
                        ArrayList<QueryTaskTask> list1 = GsonHelper.getGson().fromJson(items, new TypeToken<List<QueryTaskTask>>() {
                        }.getType());
                        if( list1 != null ){
                            // New results are added after the existing ones, with no duplicate
                            // check between pages.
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
                            // Load-more stays enabled only while pageSize times pageNo does not
                            // exceed the items held. For example, pageNo 3 with 30 items keeps it
                            // on, but 25 items gives 30 > 25 and turns it off.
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
                        ToastUtil.showToast(msg);
                        // Load-more is disabled on failure and the refresh or load-more under way
                        // ends; pull-to-refresh stays on, and a later success restores load-more.
                        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                }));
        // Executes as soon as execute returns, whichever callback fires and whenever it fires.
        mPullLoadMoreRecyclerView.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // The list is cleared and pageNo reset only when the runnable fires two seconds later,
        // just before the new query.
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
                // The page is advanced before querying and is not rolled back on failure; a
                // refresh later resets it to 1.
                pageNo++;
                queryTask();
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list and page counter live on the fragment, not the view, so they are reset here; a
        // rebuilt view then starts again from page 1 with no leftover items.
        pageNo = 1;
        list.clear();
    }
}
