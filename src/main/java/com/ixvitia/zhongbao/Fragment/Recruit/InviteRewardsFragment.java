/*
 * Lists revenue records of type "2", ten per page, in a pull-to-refresh list that loads further
 * pages on push-up. The view is inflated first, then initView sets up the list, adapter and
 * empty-state view, takes memberId and sessionId from the stored user, and fetches the first page.
 * Each reply is appended to one shared list that the adapter draws. Refresh and load-more both run
 * after a 2000 ms delay, changing pageNo before they call revenueRecord.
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

public class InviteRewardsFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Page requested next; starts at 1, raised by onLoadMore and reset by onRefresh and
     * onDestroyView.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Accumulates every page received; the adapter is built with it, and onSuccess measures it to
     * decide whether more pages may exist.
     */
    private List<RevenueRecordBeen> list = new ArrayList<>();
    private AdapterInviteRewards adapter;
    private View view;
    private int memberId;
    private String sessionId;
    private User user;
    private LinearLayout ll_alarm_none;


    public static InviteRewardsFragment newInstance(Bundle bundle) {
        InviteRewardsFragment fragment = new InviteRewardsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_invite_rewards, container, false);
        // initView reads child views from view, so the inflate must come first.
        initView();
        return view;
    }

    private void initView() {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pulloadmore);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Starts the refresh indicator for the first request; revenueRecord switches it off at its
        // end.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        adapter = new AdapterInviteRewards(getActivity(), list);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        ll_alarm_none = (LinearLayout) view.findViewById(R.id.ll_alarm_none);
        // The empty view doubles as a retry button: it shows a loading dialog and runs onRefresh,
        // and either callback dismisses the dialog.
        ll_alarm_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                onRefresh();
            }
        });

        // If no user is stored, the request still goes out with memberId 0 and a null sessionId.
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
                        // Gson returns null when items holds no JSON, and then the list is left as
                        // it was.
                        ArrayList<RevenueRecordBeen> list1 = GsonHelper.getGson().fromJson(items, new TypeToken<List<RevenueRecordBeen>>() {
                        }.getType());
                        if (list1 != null) {
                            list.addAll(list1);
                        }
                        if (list != null) {
                            // Whether the empty view shows depends on the whole list, so it hides
                            // once any page has held rows.
                            if (list.size() > 0) {
                                ll_alarm_none.setVisibility(View.GONE);
                            } else {
                                ll_alarm_none.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            // pageSize * pageNo is the row count if every page had been full; a
                            // smaller list means the last page was short. Example: page 3 with 28
                            // rows gives 30 > 28, so push turns off; 30 rows keep it on.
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
                        // Code 600 goes to IsgetSessionId without a toast. Any other failure shows
                        // msg, disables push and ends the pull under way.
                        if (error == 600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                            mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        }
                    }
                }));
        // Runs right after the request is queued, not when the reply comes back.
        mPullLoadMoreRecyclerView.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Emptying the list and resetting the page lets page 1 replace the rows rather
                // than pile onto them.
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
                // Raised before the request so that the next page is the one fetched.
                pageNo++;
                revenueRecord();
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view may be rebuilt while this fragment is kept, and initView then fetches again, so
        // the list and page are reset to start fresh.
        pageNo = 1;
        list.clear();

    }
}
