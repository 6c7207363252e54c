/*
 * Shows a paged list of revenue records of type "2" from APIConstant.revenueRecord, with pull-down
 * refresh and push-up load-more. onCreateView inflates the layout and calls initView, which wires
 * the list and adapter, reads the member id and session from the stored user, and asks for page 1.
 * revenueRecord posts one page, and its success callback appends rows to the shared list, shows or
 * hides the empty view and decides whether load-more stays on. onRefresh and onLoadMore wait 2000
 * ms, reset or advance pageNo, then call revenueRecord again.
 */
package com.ixvitia.zhongbao.Fragment.Recruit;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.ixvitia.zhongbao.Adapter.Recruit.AdapterInviteRewards;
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

public class InviteEgFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * One-based page number sent with each request: onRefresh and onDestroyView set it back to 1,
     * and onLoadMore adds one.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Rows from every page loaded so far; onSuccess appends to it, and the push check compares its
     * size with pageSize times pageNo.
     */
    private List<RevenueRecordBeen> list = new ArrayList<>();
    private AdapterInviteRewards adapter;
    private View root_view;
    private int memberId;
    private String sessionId;
    private User user;
    private LinearLayout ll_alarm_none;


    public static InviteEgFragment newInstance(Bundle bundle) {
        InviteEgFragment fragment = new InviteEgFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_invite_eg, container, false);
        // initView needs root_view already set, since it finds every child view through it.
        initView();
        return root_view;
    }

    private void initView() {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) root_view.findViewById(R.id.pulloadmore);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Shows the refresh indicator for the first load; the end of revenueRecord turns it off.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        ll_alarm_none = (LinearLayout) root_view.findViewById(R.id.ll_alarm_none);
        // A tap on the empty view opens a loading dialog and reloads page 1 after onRefresh's
        // delay; dismissDialog in either callback closes it.
        ll_alarm_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                onRefresh();
            }
        });

        adapter = new AdapterInviteRewards(getActivity(), list);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // With no stored user, memberId stays 0 and sessionId null, yet the request is still sent
        // and the cookie reads JSESSIONID=null.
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
            jsonObject.put("type", "2");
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
                        // list1 is null when Gson has no JSON to read, for example a null items
                        // string; nothing is appended then.
                        ArrayList<RevenueRecordBeen> list1 = GsonHelper.getGson().fromJson(items, new TypeToken<List<RevenueRecordBeen>>() {
                        }.getType());
                        if (list1 != null) {
                            list.addAll(list1);
                        }
                        if (list != null) {
                            // The empty view appears only when no rows are loaded at all, not when
                            // a later page comes back empty.
                            if (list.size() > 0) {
                                ll_alarm_none.setVisibility(View.GONE);
                            } else {
                                ll_alarm_none.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            // Push stays on only while every page so far came back full. With
                            // pageSize 10 and pageNo 2, 20 rows keep it on, but 15 rows give 20 >
                            // 15 and turn it off. An empty first page gives 10 > 0, so it is off
                            // too.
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
                        // Error 600 calls IsgetSessionId with no toast and leaves both gestures as
                        // they were. Any other error shows the message, turns off push and ends
                        // the pull under way.
                        if (error == 600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                            mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        }
                    }
                }));
        // execute takes a callback, so this line runs once the request is sent, without waiting
        // for either callback.
        mPullLoadMoreRecyclerView.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the rows and returning to page 1 lets the reply replace the list
                // instead of adding to it; the old rows stay visible during the wait.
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
                pageNo++;
                revenueRecord();
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, and a new view calls revenueRecord again, so
        // resetting here makes it load page 1 into an empty list.
        pageNo = 1;
        list.clear();
    }
}
