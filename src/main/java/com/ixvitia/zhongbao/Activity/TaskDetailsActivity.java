/*
 * Shows one task's details fetched by its id, lets the member apply for it or go on to upload
 * material, and rotates a text banner of recommendations. onCreate reads the taskId extra and the
 * stored user, then posts getTaskDetail and queryRecommend. onResume reloads the user and posts
 * getTaskDetail again, so the details refresh whenever the screen comes back. The detail reply is
 * parsed into taskDetail, and initData fills the header texts, the picture strip and the step
 * list, and sets the action button from the member's task status.
 */
package com.ixvitia.zhongbao.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.reflect.TypeToken;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;
import com.superluo.textbannerlibrary.TextBannerView;
import com.ixvitia.zhongbao.Adapter.AdapterTaskDetails;
import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.DataBannerBeen;
import com.ixvitia.zhongbao.Bean.TaskDetail;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;
import com.ixvitia.zhongbao.home.LoginActivity;
import com.ixvitia.zhongbao.widgets.ListView4ScrollView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doubles as the click listener for the back, flow and action buttons. The action button only gets
 * this listener from initData, for statuses that allow a tap.
 */
public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView txt_endTime;

    private TextView txt_taskDescription;
    private TextView txt_passRate;
    private TextView txt_sf;
    private TextView txt_operateTime;

    /**
     * Holds the task steps. initData replaces it with the list from each detail reply, and the
     * same list feeds AdapterTaskDetails.
     */
    private List<TaskDetail.TaskStepBean> list = new ArrayList<>();
    private AdapterTaskDetails adapter;
    private ListView4ScrollView list_View;
    private TextView txt_addTask;
    /**
     * Taken from the intent and sent in every detail, apply and flow request. A banner item of
     * link type 1 overwrites it with another task's id.
     */
    private int taskId;
    /**
     * memberId and sessionId keep their defaults of 0 and null while no user is stored. The
     * requests are still sent with them, and the cookie then reads "JSESSIONID=null".
     */
    private int memberId;
    private String sessionId;
    private TaskDetail taskDetail;
    private TaskDetail.TaskBean task;
    private TextView txt_Task_flow;
    private User user;
    PhotoAdapter photoAdapter;
    private RecyclerView mRecycleView;

    /**
     * Holds the non-empty step picture URLs. PhotoAdapter reads it, and the preview screen
     * receives it as its "data" extra; initData clears and refills it on each load.
     */
    private ArrayList<String> listPath = new ArrayList<>();
    private TextView txt_taskBonusTypeName;
    private TextView txt_taskUserTypeName;
    private TextView txt_reward;
    private TextView txt_availableTaskNum;
    private ImageView img_task;
    private TextView txt_taskName;
    private TextBannerView txt_banner;
    /**
     * Holds the recommendations in the order the server sent them. Banner positions index straight
     * into it.
     */
    private List<DataBannerBeen> list_data = new ArrayList<>();
    private RelativeLayout ll_txtbanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);
        ImmersionStatus.getInstance().setStateColor(this, R.color.black);
        // Falls back to 0 when the caller passed no taskId.
        taskId = getIntent().getIntExtra("taskId", 0); // 获取上个页面传来的taskId
        user = UserUtil.getUser(this);
        initViews();
        // With no stored user, the detail request still goes out, carrying memberId 0 and no
        // session.
        if (user != null) {
            memberId = user.gettId();
            sessionId = user.getSessionId();
        }
        getTaskDetail();
        queryRecommend(); // 获取推荐banner

    }

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("任务详情");
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setOnClickListener(this);
        img_task = (ImageView) findViewById(R.id.img_task);
        txt_taskName = (TextView) findViewById(R.id.txt_taskName);
        txt_availableTaskNum = (TextView) findViewById(R.id.txt_availableTaskNum);
        txt_taskUserTypeName = (TextView) findViewById(R.id.txt_taskUserTypeName);
        txt_taskBonusTypeName = (TextView) findViewById(R.id.txt_taskBonusTypeName);
        txt_reward = (TextView) findViewById(R.id.txt_reward);
        txt_passRate = (TextView) findViewById(R.id.txt_passRate); // 通过率
        txt_sf = (TextView) findViewById(R.id.txt_sf); // 平均审核时间
        txt_operateTime = (TextView) findViewById(R.id.txt_operateTime); // 可做次数
        txt_endTime = (TextView) findViewById(R.id.txt_endTime); // 截止时间
        txt_taskDescription = (TextView) findViewById(R.id.txt_taskDescription);
        mRecycleView = findViewById(R.id.mRecycleView);
        // A horizontal linear layout makes the step pictures a sideways-scrolling strip.
        mRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new PhotoAdapter();
        mRecycleView.setAdapter(photoAdapter);
        list_View = (ListView4ScrollView) findViewById(R.id.list_View);
        txt_addTask = (TextView) findViewById(R.id.txt_addTask); // 立刻申请任务
        txt_Task_flow = (TextView) findViewById(R.id.txt_Task_flow);
        txt_Task_flow.setOnClickListener(this);
        txt_banner = (TextBannerView) findViewById(R.id.txt_banner);
        ll_txtbanner = (RelativeLayout) findViewById(R.id.ll_txtbanner);
        // It starts hidden; setDataBannerView shows it once the recommends arrive.
        ll_txtbanner.setVisibility(View.GONE);
    }

    /**
     * Binds one image per listPath entry, and its item count is listPath.size(). initData must
     * notify it after refilling listPath, or the strip keeps showing stale rows.
     */
    class PhotoAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_photo_task_details, parent, false);
            ViewHolder viewHolder = new
                    ViewHolder(view);
            viewHolder.imageView = view.findViewById(R.id.image);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Tapping an image opens the preview with the whole list and the tapped position. For
            // example, the third image sends Index 2.
            Glide.with(getActivity()).load(listPath.get(position)).fitCenter().into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PreviewPictureActivity.class);
                    intent.putStringArrayListExtra("data", listPath);
                    intent.putExtra("Index", position);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return listPath.size();
        }
    }

    /**
     * imageView is assigned in onCreateViewHolder, not in this constructor, so holders are only
     * usable once they come from the adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back: // 返回
                finish();
                break;
            case R.id.txt_Task_flow: // 任务流程
                startActivity(new Intent(this, TaskFlowActivity.class).putExtra("taskId", taskId));
                break;
            case R.id.txt_addTask: // 立刻申请任务
                if (user != null) {
                    // The branch is picked by the button's current label, not by the status.
                    // Labels set by initData or by a successful apply therefore decide it, and any
                    // label other than the apply text opens the upload screen.
                    if (txt_addTask.getText().toString().equals("立刻申请任务")) {
                        // With availableTaskNum at 0 or below, only the toast is shown and no
                        // apply request is posted.
                        if (task.getAvailableTaskNum() <= 0) {
                            ToastUtil.showToast("该任务已做完");
                            return;
                        }
                        addTaskReceive(); // 立刻申请任务
                    } else { // "立即上传资料"
                        startActivity(new Intent(getActivity(), DataUploadActivity.class).putExtra("taskId", taskId));
                    }
                } else {
                    // Type 1 is passed to the login screen. When the member returns, onResume
                    // reloads the user and the details.
                    startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("type", 1));
                }
                break;
        }
    }

    /**
     * 任务详情
     */
    private void getTaskDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId", taskId);
            jsonObject.put("memberId", memberId);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.getTaskDetail)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        taskDetail = GsonHelper.getGson().fromJson(items, TaskDetail.class);
                        initData();
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        ToastUtil.showToast(msg);
                    }
                }));
    }

    @Override
    protected void initData() {
        super.initData();
        if (taskDetail != null) {
            // task and list are replaced on each reply. If the reply carries no task, task becomes
            // null and the early return below stops the redraw.
            task = taskDetail.getTask();
            list = taskDetail.getTaskStep();
            String memberTaskStatus = taskDetail.getMemberTaskStatus();
            // Each load starts from a blue button with no listener, whatever the last load set.
            txt_addTask.setOnClickListener(null);
            txt_addTask.setBackgroundResource(R.drawable.bg_corner_blue_bg);
            // A task with status "0" is shown greyed, with its image, texts and steps below.
            if (task.getTaskStatus().equals("0")) {
                txt_addTask.setText("任务已失效");
                txt_addTask.setBackgroundResource(R.drawable.bg_corner_grey); // 置灰
            } else {
                // 0 and 3 allow applying, and 1 and 5 allow uploading. 2, 4 and 6 are greyed with
                // no listener attached, and 4 shows the server's status name. Any other value
                // leaves the label unchanged.
                switch (memberTaskStatus) {  // 领取任务状态
                    case "0":
                        txt_addTask.setText("立刻申请任务");
                        txt_addTask.setOnClickListener(this);
                        break;
                    case "1":
                        txt_addTask.setText("立即上传资料");
                        txt_addTask.setOnClickListener(this);
                        break;
                    case "2":
                        txt_addTask.setText("立刻申请任务");
                        txt_addTask.setBackgroundResource(R.drawable.bg_corner_grey); // 置灰
                        break;
                    case "3":
                        txt_addTask.setText("立刻申请任务");
                        txt_addTask.setOnClickListener(this);
                        break;
                    case "4":
                        txt_addTask.setText(taskDetail.getMemberTaskStatusName());
                        txt_addTask.setBackgroundResource(R.drawable.bg_corner_grey); // 置灰
                        break;
                    case "5":
                        txt_addTask.setText("立即上传资料");
                        txt_addTask.setOnClickListener(this);
                        break;
                    case "6":
                        txt_addTask.setText("审核失败");
                        txt_addTask.setBackgroundResource(R.drawable.bg_corner_grey); // 置灰
                        break;
                }
            }
        }
        // A reply with no task leaves the screen as it is.
        if (task == null) {
            return;
        }
        // The image is center-cropped, then rounded by GlideRoundTransform with 5; the placeholder
        // shows until the URL loads.
        Glide.with(this)
                .load(task.getTaskImgUrl()) // 图片地址
                .placeholder(R.mipmap.img_bz_big)
                .transform(new CenterCrop(this), new GlideRoundTransform(this, 5))
                .into(img_task);
        txt_taskName.setText(task.getTaskName()); // 任务名称
        // For example, 3 remaining copies display as "剩3份".
        txt_availableTaskNum.setText("剩" + task.getAvailableTaskNum() + "份"); // 剩余任务数量
        txt_taskUserTypeName.setText(task.getTaskUserTypeName()); // 任务类型
        txt_taskBonusTypeName.setText(task.getTaskBonusTypeName()); // 奖励模式
        // Concatenating with an empty string hands setText the reward as text.
        txt_reward.setText(task.getReward() + ""); // 任务奖励
        txt_passRate.setText("审核通过率：" + task.getPassRate() + "%");
        txt_sf.setText("平均审核：" + task.getAuditTime() + "小时");
        txt_operateTime.setText("可做次数: " + task.getOperateTime() + "次");
        txt_endTime.setText("截止时间：" + task.getEndTime());
        txt_taskDescription.setText(task.getTaskDescription());
        // Steps without a picture are skipped, so strip positions follow listPath and not step
        // numbers. For example, pictures "a", "" and "b" give the strip [a, b], and tapping b
        // sends Index 1.
        if (list != null) {
            listPath.clear();
            for (int i = 0; i < list.size(); i++) { //显示图片列表
                String picPath = list.get(i).getTaskPic();
                if (!TextUtils.isEmpty(picPath)) {
                    listPath.add(picPath);
                }
            }
        }
        photoAdapter.notifyDataSetChanged();

        // A new adapter is built on each load over the list just received, replacing the previous
        // one.
        adapter = new AdapterTaskDetails(this, list);
        list_View.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 立刻申请任务
     */
    private void addTaskReceive() {
        showLoading("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId", taskId);
            jsonObject.put("memberId", memberId);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.addTaskReceive)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        ToastUtil.showToast("任务领取成功", 3);
                        txt_addTask.setText("立即上传资料");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(getActivity(), DataUploadActivity.class).putExtra("taskId", taskId));
                            }
                        }, 100);
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        // Code 600 goes to IsgetSessionId instead of a toast; any other error only
                        // shows msg.
                        if (error == 600) { // SessionId错误
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The member may have logged in meanwhile, e.g. on the login screen the button opens.
        user = UserUtil.getUser(this);
        if (user != null) {
            memberId = user.gettId();
            sessionId = user.getSessionId();
        }
        // The dialog shown here is dismissed in either callback of getTaskDetail.
        showLoading("");
        getTaskDetail();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        txt_banner.startViewAnimator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        txt_banner.stopViewAnimator();
    }

    /**
     * 推荐banner接口
     */
    private void queryRecommend() {
        JSONObject jsonObject = new JSONObject();
        OkHttpUtils
                .postString()
                .url(APIConstant.queryRecommend)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        list_data = GsonHelper.getGson().fromJson(items, new TypeToken<List<DataBannerBeen>>() {
                        }.getType());
                        if (list_data != null) setDataBannerView();
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        ToastUtil.showToast(msg);
                    }
                }));
    }

    /**
     * 轮播广告
     **/
    private void setDataBannerView() {
        List<String> recommendNames = new ArrayList<>();
        if (list_data != null) {
            for (int i = 0; i < list_data.size(); i++) {
                recommendNames.add(list_data.get(i).getRecommendName());
            }
        }
        txt_banner.setDatas(recommendNames);
        ll_txtbanner.setVisibility(View.VISIBLE);
        txt_banner.setItemOnClickListener(new ITextBannerItemClickListener() {
            @Override
            public void onItemClick(String data, int position) {
                if (list_data != null) {
                    // Type "1" parses the link as a task id and reruns onResume, which reloads the
                    // user and shows the new task on this same screen. Type "2" opens the link in
                    // a web page titled with the banner text. Any other type does nothing.
                    switch (list_data.get(position).getLink_type()) {
                        case "1":  //1任务 2网页
                            taskId = Integer.parseInt(list_data.get(position).getLink());
                            onResume();
                            break;
                        case "2":
                            String link = list_data.get(position).getLink();
                            startActivity(new Intent(getActivity(), DataBannerWebpageActivity.class)
                                    .putExtra("name", data)
                                    .putExtra("link", link));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
}
