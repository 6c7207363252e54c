/*
 * Shows the signed-in member's received tasks of every status in a pull-to-refresh list, ten rows
 * per page. onCreateView inflates the layout, and initView wires up the list, the adapter and the
 * empty placeholder. initView then reads the member id and session from UserUtil and requests page
 * 1 through ReceiveByTmid. Each response is appended to a list that the adapter also holds, so
 * refresh clears it and resets pageNo before fetching, while load-more only raises pageNo. pageNo
 * and the list outlive the view, which is why onDestroyView resets them.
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

public class AllTypeFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener{

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * 1-based page number sent to the server; load-more raises it, and refresh or view destruction
     * puts it back to 1.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private String sessionId ;
    private int memberId;
    private User user;
    private RvTaskRecorAdapter adapter;

    /**
     * Backing list shared by reference with the adapter, so rows are changed here and then
     * announced with notifyDataSetChanged rather than by giving the adapter a new list.
     */
    private ArrayList<ReceiveByTmid> list = new ArrayList<>();

    /**
     * Placeholder for when no rows are loaded; tapping it triggers a reload.
     */
    private LinearLayout ll_alarm_none;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_type, container, false);
        initView();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment instance and its fields outlive the view, so without this reset a
        // re-created view would start with old rows and a later page number.
        pageNo = 1;
        list.clear();
    }

    private void initView() {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pulloadmore);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Shows the refresh indicator for the first load; ReceiveByTmid turns it off.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        ll_alarm_none = (LinearLayout) view.findViewById(R.id.ll_alarm_none);
        ll_alarm_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                // Goes through onRefresh, so the reload starts 2000 ms after the tap, from page 1.
                onRefresh();
            }
        });

        // Empties rows kept from an earlier view before the new adapter binds to the same list.
        list.clear();
        adapter = new RvTaskRecorAdapter(getActivity(),list);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        user = UserUtil.getUser(getActivity());
        // With no stored user, memberId stays 0 and sessionId null, and both are sent as they are,
        // so the cookie reads "JSESSIONID=null".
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
            // An empty status is sent here, where the audit-failure tab sends a fixed 5.
            jsonObject.put("memberTaskStatus","");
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
                // The payload is parsed as a JSON array of ReceiveByTmid; a null result adds
                // nothing and leaves the list as it was.
                ArrayList<ReceiveByTmid> list_data = GsonHelper.getGson().fromJson(items, new TypeToken<List<ReceiveByTmid>>(){}.getType());
                if(list_data != null)
                list.addAll(list_data);
                if(list != null){
                    // The empty placeholder shows only while there are no rows.
                    if(list.size()>0){
                        ll_alarm_none.setVisibility(View.GONE);
                    }else{
                        ll_alarm_none.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    // A short page means no more data. With pageNo 2 and 17 rows, 20 > 17 turns
                    // load-more off. With exactly 20 rows it stays on, and a following empty page
                    // turns it off then.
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
                // Error 600 goes to IsgetSessionId instead of a toast, and the pull state is not
                // completed.
                if (error == 600){
                    IsgetSessionId(getActivity());
                }else {
                    ToastUtil.showToast(msg);
                    // After a non-600 failure, push is off and the refresh or load-more under way
                    // ends, so pulling down retries.
                    mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            }
        }));
        // Runs as soon as the request is handed to OkHttpUtils, not when its callback fires, so
        // the indicator hides before data arrives.
        mPullLoadMoreRecyclerView.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Runs after 2000 ms on the main looper, unless the view is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onSuccess only appends, so old rows must be cleared before page 1 is fetched.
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
                // Advances the page first so the request asks for the next ten rows, which
                // onSuccess appends to the current ones.
                pageNo++;
                ReceiveByTmid();
            }
        },2000);
    }
}
