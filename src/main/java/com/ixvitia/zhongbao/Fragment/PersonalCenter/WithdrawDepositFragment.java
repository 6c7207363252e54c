/*
 * Shows the user's balance, a button to the withdraw screen, and a paged list of past withdrawals.
 * initView binds the views, reads the stored user for memberId and sessionId, and requests page 1.
 * queryWithdraw sends one page request, and its callback appends rows to the shared list.
 * onRefresh resets to page 1 and clears the list, and onLoadMore increments pageNo, each after a
 * 2000 ms delay. onResume refreshes the balance each time the fragment comes back.
 */
package com.ixvitia.zhongbao.Fragment.PersonalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixvitia.zhongbao.Activity.PersonalCenter.WithdrawDepositActivity;
import com.ixvitia.zhongbao.Adapter.RvWithdrawDepositAdapter;
import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.Bean.Withdraw;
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
 * 我的资产--提现：余额、提现入口和分页的提现记录
 */
public class WithdrawDepositFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * This is 1-based. onRefresh and onDestroyView set it back to 1, and onLoadMore increases it
     * before each request.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * The adapter keeps this same list, so rows are added and cleared in place and then announced
     * with notifyDataSetChanged.
     */
    private List<Withdraw> list = new ArrayList<>();
    private RvWithdrawDepositAdapter adapter;
    private View root_view;
    private int memberId;
    private String sessionId;
    private User user;
    private LinearLayout ll_alarm_none;
    private TextView txt_balance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_withdraw_deposit, container, false);
        initView();
        return root_view;
    }

    private void initView() {
        txt_balance = (TextView) root_view.findViewById(R.id.txt_balance);
        root_view.findViewById(R.id.txt_withdraw).setOnClickListener(this);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) root_view.findViewById(R.id.pulloadmore);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // The spinner starts on because the first request is sent at the end of initView.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        ll_alarm_none = (LinearLayout) root_view.findViewById(R.id.ll_alarm_none);
        // The empty placeholder doubles as a retry. Tapping it shows a loading dialog and runs
        // onRefresh, which reloads from page 1 after the delay.
        ll_alarm_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                onRefresh();
            }
        });

        adapter = new RvWithdrawDepositAdapter(getActivity(), list);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // With no stored user, memberId stays 0 and sessionId null, and the request still goes out.
        user = UserUtil.getUser(getActivity());
        if (user != null) {
            memberId = user.gettId();
            sessionId = user.getSessionId();
        }
        queryWithdraw();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_withdraw:
                startActivity(new Intent(getActivity(), WithdrawDepositActivity.class));
                break;
        }
    }

    private void queryWithdraw() {
        JSONObject jsonObject = new JSONObject();
        try {
            // These keys form the request body. The same sessionId also goes in the cookie header.
            jsonObject.put("memberId", memberId);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // OkHttpUtils runs this call asynchronously. Both callbacks dismiss the loading dialog
        // first.
        OkHttpUtils.postString()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.queryWithdraw)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        // Rows are parsed from the items string. A null parse result adds nothing.
                        ArrayList<Withdraw> list1 = GsonHelper.getGson().fromJson(items, new TypeToken<List<Withdraw>>() {
                        }.getType());
                        if (list1 != null) {
                            // Rows are appended, not replaced. This is why onRefresh clears the
                            // list before asking for page 1 again.
                            list.addAll(list1);
                        }
                        // The placeholder shows only when no rows exist across all pages loaded so
                        // far.
                        if (list.size() > 0) {
                            ll_alarm_none.setVisibility(View.GONE);
                        } else {
                            ll_alarm_none.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        // A short page ends paging: page 2 expects 20 rows in all.
                        if (pageSize * pageNo > list.size()) {
                            mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                        } else {
                            mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
                        }
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        // Error 600 goes to IsgetSessionId instead of a toast, and the load-more
                        // state is left unchanged. Any other error shows msg and turns off further
                        // loading.
                        if (error == 600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                            mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        }
                    }
                }));
        // This runs as soon as the request is queued, not when the answer arrives.
        mPullLoadMoreRecyclerView.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The withdraw screen stores the new balance in the user, so it is read again here.
        user = UserUtil.getUser(getActivity());
        if (user != null) {
            txt_balance.setText(user.getBalance());
        }
    }

    @Override
    public void onRefresh() {
        // After 2000 ms, the list is emptied and the view redrawn before page 1 is requested. This
        // keeps old rows from mixing with new ones.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.clear();
                pageNo = 1;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                queryWithdraw();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, after page 1 returns 10 rows, this asks for page 2. The answer then
                // adds rows to the existing list.
                pageNo++;
                queryWithdraw();
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting paging and rows here means a recreated view reloads from page 1 instead of
        // adding to stale rows.
        pageNo = 1;
        list.clear();
    }
}
