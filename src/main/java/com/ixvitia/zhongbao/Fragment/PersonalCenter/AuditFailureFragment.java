/*
 * Shows the member's received tasks, requested with memberTaskStatus 5, in a pull-to-refresh list
 * paged ten at a time. initView sets up the list, the adapter and the placeholder, takes memberId
 * and sessionId from the stored user, and requests the first page. onRefresh and onLoadMore
 * schedule further requests through the base class handler. Every response is appended to one list
 * that the adapter reads directly, so pageNo and that list decide what is shown. Both outlive the
 * view, so onDestroyView resets them.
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

public class AuditFailureFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener{


    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Page to request next, starting at 1; pageSize * pageNo is compared with the row count to
     * decide whether more pages may exist.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private String sessionId ;
    private int memberId;
    private User user;
    private RvTaskRecorAdapter adapter;

    /**
     * Same instance the adapter renders, so it is changed in place and never replaced.
     */
    private ArrayList<ReceiveByTmid> list = new ArrayList<>();

    private LinearLayout ll_alarm_none;

    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_audit_failure, container, false);
        initView();

        return view;
    }

    private void initView() {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pulloadmore);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        ll_alarm_none = (LinearLayout) view.findViewById(R.id.ll_alarm_none);
        ll_alarm_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                // Reloads through onRefresh, 2000 ms after the tap, starting again at page 1.
                onRefresh();
            }
        });

        // Rows from an earlier view are not cleared here; onDestroyView has already emptied the
        // list.
        adapter = new RvTaskRecorAdapter(getActivity(),list);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        user = UserUtil.getUser(getActivity());
        // Without a stored user, memberId stays 0 and sessionId null, and the cookie then reads
        // "JSESSIONID=null".
        if(user !=null){
            memberId = user.gettId();
            sessionId = user.getSessionId();
        }
        ReceiveByTmid();
    }

    private void ReceiveByTmid() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNo",pageNo);
            jsonObject.put("pageSize",pageSize);
            jsonObject.put("memberId",memberId);
            // The fixed status value 5 is the only request field that differs from the all-status
            // tab.
            jsonObject.put("memberTaskStatus",5);
            jsonObject.put("sessionId",sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().addHeader("cookie","JSESSIONID=" + sessionId).url(APIConstant.ReceiveByTmid)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build().execute(new MyStringCallback(getActivity(), new DealCallBacks() {
            @Override
            public void onSuccess(String items, String msg, int error) {
                dismissDialog();
                // Parsed as a JSON array; a null result leaves the current rows untouched.
                ArrayList<ReceiveByTmid> list1 = GsonHelper.getGson().fromJson(items, new TypeToken<List<ReceiveByTmid>>(){}.getType());
                if(list1 != null)
                list.addAll(list1);
                if(list != null){
                    // The placeholder shows only while there are no rows.
                    if(list.size()>0){
                        ll_alarm_none.setVisibility(View.GONE);
                    }else{
                        ll_alarm_none.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    // If the first page returns 10 rows, 10 > 10 is false and load-more stays on.
                    // If it returns 6, 10 > 6 turns load-more off.
                    if(pageSize * pageNo > list.size()){
                        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                    }else{
                        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
                    }
                }
            }

            @Override
            public void onFailure(String items, String msg, int error) {
                dismissDialog();
                // For error 600 only IsgetSessionId is called; no toast appears and the pull state
                // is not completed.
                if (error == 600){
                    IsgetSessionId(getActivity());
                }else {
                    // After a non-600 failure, push is disabled and the refresh or load-more under
                    // way ends, so pulling down reloads.
                    mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    ToastUtil.showToast(msg);
                }
            }
        }));
        // Executes as soon as the request is queued, before any response.
        mPullLoadMoreRecyclerView.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms on the main looper before reloading, unless the view is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onSuccess appends, so the old rows must go before page 1 is fetched again.
                list.clear();
                pageNo =1;
                if(adapter != null)
                    adapter.notifyDataSetChanged();
                ReceiveByTmid();
            }
        },2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented before the request so the next page is fetched. A non-600 failure
                // leaves pageNo raised and disables push, so only a refresh, which resets it,
                // continues.
                pageNo++;
                ReceiveByTmid();
            }
        },2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets paging state kept in the fragment so a re-created view does not start at a later
        // page with stale rows.
        pageNo = 1;
        list.clear();
    }
}
