/*
 * Shows a paged task list under a header built from a MemberWithdrawDay response, filling both
 * from two JSON POST requests. initView sets up the pull-to-refresh/load-more view and builds
 * AdapterHomePage over the shared list. It then starts queryTask and, when a stored user exists,
 * getMemberWithdrawDay. Each response page is appended to list. onRefresh clears the list and sets
 * pageNo back to 1, while onLoadMore advances pageNo, both after a 2000 ms delay. onResume fetches
 * the header data again, and onDestroyView resets paging so a recreated view starts from page one.
 */
package com.ixvitia.zhongbao.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvitia.zhongbao.Activity.TaskDetailsActivity;
import com.ixvitia.zhongbao.Adapter.AdapterHomePage;
import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.Bean.MemberWithdrawDay;
import com.ixvitia.zhongbao.Bean.QueryTaskTask;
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

public class HomePageFragment extends BaseFragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private AdapterHomePage adapter;
    /**
     * 1-based page index sent to the server; together with pageSize it decides whether load-more
     * stays enabled after a response.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private TextView txt_money;
    private TextView txt_bonusSum;
    private LinearLayout ll_withdrawal, ll_taskhall;
    private TextView txt_balance;
    private TextView txt_taskDetail;
    private LinearLayout ll_alarm_none;
    /**
     * The adapter is given this same reference, so responses mutate it in place and then notify
     * instead of replacing it.
     */
    private List<QueryTaskTask> list = new ArrayList<>();
    private View root_view;
    private int memberId;
    private String sessionId;
    private User user;
    /**
     * Passed to AdapterHomePage in initView; the lifecycle runs onAttach before onCreateView, so
     * it is set by then.
     */
    public onTaskhall ontaskhall;

    public static HomePageFragment newInstance(Bundle bundle) {
        HomePageFragment f = new HomePageFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement onTaskhall, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        ontaskhall = (onTaskhall) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_home_page, container, false);
        initView();
        return root_view;
    }

    private void initView() {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) root_view.findViewById(R.id.pulloadmore);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);

        // The refresh indicator is on for the first load; queryTask switches it off again.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        ll_alarm_none = (LinearLayout) root_view.findViewById(R.id.ll_alarm_none);
        // The empty-state view doubles as a retry button: it shows the loading dialog and goes
        // through the same delayed refresh as a pull.
        ll_alarm_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                onRefresh();
            }
        });

        // The adapter must exist before any request starts, because both response callbacks call
        // methods on it.
        adapter = new AdapterHomePage(getActivity(), list, ontaskhall);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Without a stored user only the task list loads; memberId and sessionId keep their
        // defaults and the header request is skipped.
        user = UserUtil.getUser(getActivity());
        if (user != null) {
            memberId = user.gettId();
            sessionId = user.getSessionId();
            getMemberWithdrawDay();
        }
        queryTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_taskDetail:
                startActivity(new Intent(getActivity(), TaskDetailsActivity.class));
                break;
        }
    }

    /**
     * Posts pageNo and pageSize as JSON to APIConstant.queryTask and appends the returned page to
     * list. It never clears list itself, so a fresh load needs list and pageNo reset first, as
     * onRefresh does.
     */
    private void queryTask() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(APIConstant.queryTask).mediaType(MediaType.parse(getString(R.string.media_type))).content(jsonObject.toString()).build().execute(new MyStringCallback(getActivity(), new DealCallBacks() {
            @Override
            public void onSuccess(String items, String msg, int error) {
                dismissDialog();
                Gson gson = GsonHelper.getGson();
                // items is parsed as a JSON array of QueryTaskTask; a null result leaves list as
                // it was.
                ArrayList<QueryTaskTask> list1 = gson.fromJson(items, new TypeToken<List<QueryTaskTask>>() {
                }.getType());
                if (list1 != null) {
                    list.addAll(list1);
                }
                if (list != null) {
                    // The empty state shows only when no rows have accumulated across all pages
                    // loaded so far.
                    if (list.size() > 0) ll_alarm_none.setVisibility(View.GONE);
                    else ll_alarm_none.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    // fewer items than pages requested so far means there is nothing more to load
                    if (pageSize * pageNo > list.size()) {
                        // Example: pageNo 2 with pageSize 10 gives 20; 17 rows makes 20 > 17, so
                        // load-more turns off, while 20 rows keeps it on.
                        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                    } else {
                        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
                    }
                }
            }

            @Override
            public void onFailure(String items, String msg, int error) {
                dismissDialog();
                // A failure disables load-more and ends the refresh or load-more under way;
                // pull-to-refresh stays on.
                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                ToastUtil.showToast(msg);
            }
        }));
        // This runs when execute returns, not from either callback, so the refresh indicator is
        // cleared whatever the response turns out to be.
        mPullLoadMoreRecyclerView.setRefreshing(false);
    }

    /**
     * Posts memberId and sessionId, also sending the session as a JSESSIONID cookie, and gives the
     * parsed MemberWithdrawDay to the adapter's header. On success the balance is copied into the
     * stored User and saved back through UserUtil.
     */
    private void getMemberWithdrawDay() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId", memberId);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().addHeader("cookie", "JSESSIONID=" + sessionId).url(APIConstant.getMemberWithdrawDay).mediaType(MediaType.parse(getString(R.string.media_type))).content(jsonObject.toString()).build().execute(new MyStringCallback(getActivity(), new DealCallBacks() {
            @Override
            public void onSuccess(String items, String msg, int error) {
                dismissDialog();
                MemberWithdrawDay memberWithdrawDay = GsonHelper.getGson().fromJson(items, MemberWithdrawDay.class);
                // setHeadDate receives the parsed object even when it is null; only the
                // stored-balance update below is guarded.
                adapter.setHeadDate(memberWithdrawDay);
                if (memberWithdrawDay != null) {
                    // Concatenating with an empty string turns the balance into the String form
                    // that User stores.
                    user.setBalance(memberWithdrawDay.getBalance() + "");
                    UserUtil.putUser(getActivity(), user);
                }
            }

            @Override
            public void onFailure(String items, String msg, int error) {
                // Error code 600 goes to IsgetSessionId with the activity instead of showing the
                // message.
                if (error == 600) {
                    IsgetSessionId(getActivity());
                } else {
                    dismissDialog();
                    ToastUtil.showToast(msg);
                }
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is fetched on every resume while a user is stored; on first display this
        // follows the call already made in initView.
        if (user != null) {
            getMemberWithdrawDay();
        }
    }

    @Override
    public void onRefresh() {
        // The Runnable runs on the main Looper and is dropped with the view. Clearing inside it
        // keeps the old rows visible during the 2 s delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the rows together with resetting pageNo keeps the pageSize * pageNo
                // check in queryTask consistent with what list holds.
                list.clear();
                pageNo = 1;
                if (adapter != null) {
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
                // pageNo is advanced before the request and is not stepped back if it fails;
                // onFailure disables load-more, so no further page is requested until a later
                // success enables it again.
                pageNo++;
                queryTask();
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment instance and its list can outlive its view, so resetting here makes the
        // next onCreateView reload page 1 into an empty list.
        pageNo = 1;
        list.clear();
    }

    /**
     * The host context must implement this, since onAttach casts to it, and initView hands that
     * reference to AdapterHomePage.
     */
    public interface onTaskhall {
        void toTaskhall();
    }
}
