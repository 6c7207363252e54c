/*
 * Shows a paged, pull-to-refresh list of the signed-in member's task records, requested with
 * memberTaskStatus 1. initView prepares the PullLoadMoreRecyclerView, the adapter and the
 * empty-state view, loads the member id and session from the stored user, and requests page 1
 * through ReceiveByTmid. Each successful response is added to the list behind the adapter, and
 * pageNo tells the next request which page to fetch. onRefresh clears everything and goes back to
 * page 1, onLoadMore steps to the next page, and both run after 2000 ms on the inherited handler.
 */
package com.ixvitia.zhongbao.Fragment.PersonalCenter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.ixvitia.zhongbao.Adapter.RvTaskRecorAdapter;
import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.Bean.ReceiveByTmid;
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

/**
 * 进行中
 */

public class UnderwayFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener{
    private View view;
    private String sessionId;
    private User user;
    private int memberId;
    /**
     * 1-based page number for requests; reset to 1 by refresh and onDestroyView, increased by
     * load-more.
     */
    private int pageNo = 1;
    /**
     * Rows per page, also used with pageNo to notice when the server returned fewer rows than a
     * full page.
     */
    private int pageSize = 10;
    private LinearLayout ll_alarm_none;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private RvTaskRecorAdapter adapter;
    /**
     * Data behind the adapter; it is cleared or extended in place and never reassigned, so the
     * adapter keeps the same reference.
     */
    private ArrayList<ReceiveByTmid> list = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_underway,container,false);
        initView();
        return view;
    }

    private void initView() {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView)view.findViewById(R.id.pulloadmore);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Turns on the refresh indicator for the first load.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // Empty-state view: shown only when no rows are loaded, and tapping it opens the loading
        // dialog and refreshes.
        ll_alarm_none = (LinearLayout) view.findViewById(R.id.ll_alarm_none);
        ll_alarm_none.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("");
                        onRefresh();
                    }
                });
        // Passing the list itself lets later appends reach the adapter through
        // notifyDataSetChanged.
        adapter = new RvTaskRecorAdapter(getActivity(),list);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        user = UserUtil.getUser(getActivity());
        // Without a stored user, memberId is left at 0 and sessionId at null, and the request
        // carries those values.
        if(user != null){
            memberId = user.gettId();
            sessionId  = user.getSessionId();
        }else {
            ToastUtil.showToast("请先登录");
        }
        // Page 1 is fetched once the view is ready.
        ReceiveByTmid();
    }

    /**
     * Sends the paging fields, status and session as a JSON body, plus the session in a JSESSIONID
     * cookie, and on success adds the parsed page to list; callers must clear the list and reset
     * pageNo themselves to start over.
     */
    private void ReceiveByTmid() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNo",pageNo);
            jsonObject.put("pageSize",pageSize);
            jsonObject.put("memberId",memberId);
            // Fixed status for this list; pageNo is the only field that changes from call to call.
            jsonObject.put("memberTaskStatus",1);
            jsonObject.put("sessionId",sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().
                addHeader("cookie","JSESSIONID="+sessionId).
                url(APIConstant.ReceiveByTmid)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build().
                execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        // Gson yields null for null or empty input, which the next check handles.
                        ArrayList<ReceiveByTmid> list1 = GsonHelper.getGson().fromJson(items, new TypeToken<List<ReceiveByTmid>>() {}.getType());
                        if( list1 != null ){
                            list.addAll(list1);
                        }
                        if(list != null){
                            // Empty state is decided by the whole list, not just the latest page.
                            if(list.size() >0){
                                ll_alarm_none.setVisibility(View.GONE);
                            }else {
                                ll_alarm_none.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();//停止刷新
                            // Last-page test: on page 1 with pageSize 10, fewer than 10 rows turns
                            // load-more off; exactly 10 keeps it on so the user can still pull for
                            // page 2.
                            if(pageSize*pageNo>list.size()){
                                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            }else {
                                mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
                            }
                        }
                    }
                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        // Error 600 is handed to IsgetSessionId without touching the pull state;
                        // other errors turn load-more off, finish the pull and show the message.
                        if(error ==600){
                            IsgetSessionId(getActivity());
                        }else {
                            mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            ToastUtil.showToast(msg);
                        }
                    }
                }));
        // Executes right after the request is queued rather than in its callback, so the initial
        // indicator is hidden before the response arrives.
        mPullLoadMoreRecyclerView.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms, then clears the rows and resets pageNo before requesting, so the result
        // replaces the list instead of extending it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.clear();
                pageNo=1;
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                ReceiveByTmid();
            }
        },2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Raised before the request so the body and the later last-page test both use the
                // page now being loaded.
                pageNo++;
                ReceiveByTmid();
            }
        },2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment's fields outlive its view; clearing them keeps a recreated view from adding
        // page 1 on top of rows from before.
        pageNo=1;
        list.clear();
    }
}
