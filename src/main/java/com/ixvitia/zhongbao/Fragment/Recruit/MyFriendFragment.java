/*
 * Shows the signed-in member's friends as a paged list in a pull-to-refresh, load-more view.
 * initView wires the view, reads memberId and sessionId from the stored user and fetches page 1.
 * postFriendList posts one page request, then appends the parsed rows to the list the adapter was
 * built with, toggles the empty view and turns load-more on or off. onRefresh and onLoadMore each
 * wait 2000 ms, then change pageNo (and clear the list on refresh) before calling postFriendList
 * again. onDestroyView resets the page state.
 */
package com.ixvitia.zhongbao.Fragment.Recruit;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.ixvitia.zhongbao.Adapter.Recruit.AdapterMyFriend;
import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.Bean.FriendListBeen;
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
 * 我的好友
 */
public class MyFriendFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener{

    /**
     * Empty-state view; tapping it starts a full reload through onRefresh.
     */
    private LinearLayout ll_alarm_none;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private AdapterMyFriend adapter;
    private View root_view;
    /**
     * pageNo is 1-based and sent as is; pageSize is the row count asked for per request.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Passed to the adapter at creation; every later change mutates this same reference and is
     * followed by notifyDataSetChanged.
     */
    private List<FriendListBeen> list = new ArrayList<>();
    /**
     * Stays 0, and sessionId stays null, when no stored user exists; the request is still sent
     * with those values.
     */
    private int memberId;
    private String sessionId;
    private User user;

    public MyFriendFragment() {
    }

    public static MyFriendFragment newInstance(Bundle args){
        MyFriendFragment f = new MyFriendFragment();
        f.setArguments(args);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_my_friend, container, false);
        initView();
        return root_view;
    }

    private void initView() {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) root_view.findViewById(R.id.pulloadmore);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        ll_alarm_none = (LinearLayout) root_view.findViewById(R.id.ll_alarm_none);
        ll_alarm_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is closed by dismissDialog in both onSuccess and onFailure.
                showLoading("");
                onRefresh();
            }
        });
        adapter = new AdapterMyFriend(getActivity(),list);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        user = UserUtil.getUser(getActivity());
        if (user !=null){
            memberId = user.gettId();
            sessionId = user.getSessionId();
        }
        // First fetch, with pageNo still at 1.
        postFriendList();

    }

    private void postFriendList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId",memberId);
            jsonObject.put("pageNo",pageNo);
            jsonObject.put("pageSize",pageSize);
            jsonObject.put("sessionId",sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // sessionId goes both in the cookie header and in the JSON body.
        OkHttpUtils.postString().addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.postFriendList)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        // Parses the items string as a JSON array of friend rows.
                        ArrayList<FriendListBeen> list1 = GsonHelper.getGson().fromJson(items, new TypeToken<List<FriendListBeen>>() {
                        }.getType());
                        Log.d("zr",items);
                        if (list1 != null) {
                            // Appends rather than replaces, so load-more pages stack; onRefresh
                            // clears the list first to start over.
                            list.addAll(list1);
                        }
                        if (list != null) {
                            if (list.size() > 0) {
                                // The empty-state view is hidden while rows exist and shown
                                // again when a refresh brings none.
                                ll_alarm_none.setVisibility(View.GONE);
                            } else {
                                ll_alarm_none.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            // Load-more stays on only while every page so far came back full: with
                            // pageSize 10 and pageNo 2, 17 rows gives 20 > 17 and turns it off,
                            // while 20 rows gives 20 > 20 false and keeps it on.
                            if ((pageSize * pageNo) > list.size()) {
                                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            } else {
                                mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        // Code 600 goes to IsgetSessionId with no toast. Other failures turn
                        // load-more off and end the pull under way, leaving pull-to-refresh on.
                        if (error == 600){
                            IsgetSessionId(getActivity());
                        }else {
                            ToastUtil.showToast(msg);
                            mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        }
                    }
                }));

        // Runs right after execute is called, not inside the callbacks.
        mPullLoadMoreRecyclerView.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Clearing and notifying before the fetch empties the screen, so old rows do not
                // stay under the new page 1.
                list.clear();
                pageNo = 1;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                postFriendList();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pageNo is raised before the request so the next page is asked for.
                pageNo++;
                postFriendList();
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets paging so a recreated view's initView starts from page 1 with an empty list
        // instead of appending to old rows.
        pageNo = 1;
        list.clear();
    }

}
