/*
 * Shows a header of profile fields and a paged list of rows for the id passed in the "Id" intent
 * extra. The data comes from a JSON post that carries the stored user's member id and session id.
 * onCreate reads the id and the user, builds the views, then asks for page 1. Each answer redraws
 * the header, appends that page's rows to list and rebuilds the adapter. Pull-to-refresh and
 * load-more each wait 2 s on handler, change pageNo and post again; onDestroy drops any run still
 * waiting.
 */
package com.ixvitia.zhongbao.Activity.Recruit;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixvitia.zhongbao.Adapter.Recruit.AdapterFriendsDetails;
import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.FriendsDetailsBeen;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.PullLoadMoreRecyclerView;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友详情
 */

public class FriendsDetailsActivity extends BaseActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private RoundedImageView img_header;//用户头像
    private TextView txt_user_name, txt_user_id, txt_money, txt_teacherBonus;//用户名称/ID/贡献金额/推广金额
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private User user;
    /**
     * Taken from the stored user; if none is stored, memberId stays 0 and sessionId stays null,
     * and those values are what get sent.
     */
    private int memberId;
    private String sessionId;
    /**
     * Page number counted from 1; onLoadMore raises it, onRefresh resets it to 1, and a failed
     * request lowers it again.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private int Id;
    private TextView txt_alarm_none;//暂无好友明细
    private AdapterFriendsDetails adapter;
    private FriendsDetailsBeen friendsDetailsBeen;
    /**
     * Rows of every page loaded so far; only onRefresh clears it, so each new page is appended
     * after the earlier ones.
     */
    private List<FriendsDetailsBeen.GrandDiscipleBean> list = new ArrayList<>();
    /**
     * Delays the refresh and load-more requests by 2000 ms; its pending runs are removed in
     * onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_details);

        ImmersionStatus.getInstance().setStateColor(this, R.color.black);

        // A missing extra gives 0, which is then sent as discipleId.
        Id = getIntent().getIntExtra("Id", 0);
        user = UserUtil.getUser(this);
        if (user != null) {
            this.memberId = user.gettId();
            this.sessionId = user.getSessionId();
        }

        // Views must exist before the request, since both callbacks write to them.
        initViews();

        postFriendDetail();
    }

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("好友详情");
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setOnClickListener(this);

        img_header = (RoundedImageView) findViewById(R.id.img_header);
        txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        txt_user_id = (TextView) findViewById(R.id.txt_user_id);
        txt_money = (TextView) findViewById(R.id.txt_money);
        txt_teacherBonus = (TextView) findViewById(R.id.txt_teacherBonus);

        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pulloadmore);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // The refresh spinner starts at once and is only stopped by setPullLoadMoreCompleted when
        // the answer comes.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        txt_alarm_none = (TextView) findViewById(R.id.txt_alarm_none);
    }

    /**
     * 好友明细
     */
    private void postFriendDetail() {
        // The loading dialog is closed by dismissDialog in both callbacks.
        showLoading("");
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only logged; the request is still sent with whatever keys were added.
        try {
            jsonObject.put("memberId", memberId);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("discipleId", Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.postFriendDetail)
                .mediaType(MediaType.parse(this.getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        // The page that failed is asked for again by the next load-more.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        // Error 600 is passed to IsgetSessionId instead of showing the server
                        // message.
                        if (error == 600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        // A null parse result skips every update below, including the list and the
                        // spinner.
                        friendsDetailsBeen = GsonHelper.getGson().fromJson(items, FriendsDetailsBeen.class);
                        if (friendsDetailsBeen != null) {
                            // The header is written again on every page, not only the first.
                            setData();
                            list.addAll(friendsDetailsBeen.getGrandDisciple());

                            // The empty label is hidden while rows exist and shown again when a
                            // refresh brings none.
                            if (list.size() > 0) {
                                txt_alarm_none.setVisibility(View.GONE);
                            } else {
                                txt_alarm_none.setVisibility(View.VISIBLE);
                            }

                            // A new adapter is built over the whole accumulated list after each
                            // page, so all loaded rows are shown.
                            adapter = new AdapterFriendsDetails(getActivity(), list);
                            mPullLoadMoreRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                            // A page shorter than pageSize ends paging. For example, on page 2
                            // with 15 rows, 10 * 2 = 20 > 15, so load-more is turned off; a full
                            // page turns it on again.
                            if (pageSize * pageNo > list.size()) {
                                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            } else {
                                mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
                            }
                        }
                    }
                }));
    }

    //设置数据
    private void setData() {
        // Header views are only filled when the answer has a disciple part; otherwise they keep
        // their previous text.
        if (friendsDetailsBeen.getDisciple() != null) {
            FriendsDetailsBeen.DiscipleBean discipleBean = friendsDetailsBeen.getDisciple();

            Glide.with(this).load(discipleBean.getOtherImgUrl()).centerCrop().into(img_header);
            txt_user_name.setText(discipleBean.getNickName());
            // Shown as "ID " followed by the member id, and the two amounts below get the suffix
            // 元.
            txt_user_id.setText("ID " + discipleBean.getMemberId());
            txt_teacherBonus.setText(discipleBean.getTeacherBonus() + "元");
            txt_money.setText(discipleBean.getMoney() + "元");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // After 2 s the old rows are cleared and the adapter told at once, so they vanish before
        // page 1 is asked for again; adapter is null until the first success, hence the check.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.clear();
                pageNo = 1;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                postFriendDetail();
            }
        }, 2000);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // pageNo is raised before the request; if the request fails, onFailure lowers it back.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNo++;
                postFriendDetail();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any refresh or load-more still waiting on handler, so none of them starts a
        // request after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
