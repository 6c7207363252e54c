/*
 * Feeds a RecyclerView home list whose first row is a fixed header with three shortcut texts and
 * whose other rows each show one task from the supplied list. getItemViewType and getItemCount
 * reserve position 0 for the header, so onBindViewHolder reads task data at position minus one.
 * Header taps go to the fragment callback, or to the assets or game screen when a stored user
 * exists, and to LoginActivity otherwise. The user is read again from UserUtil on every bind. Task
 * rows load their image with Glide and open TaskDetailsActivity with the task's ID.
 */
package com.ixvitia.zhongbao.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixvitia.zhongbao.Activity.GameLobbyActivity;
import com.ixvitia.zhongbao.Activity.GlideRoundTransform;
import com.ixvitia.zhongbao.Activity.PersonalCenter.MyAssetsActivity;
import com.ixvitia.zhongbao.Activity.TaskDetailsActivity;
import com.ixvitia.zhongbao.Bean.MemberWithdrawDay;
import com.ixvitia.zhongbao.Bean.QueryTaskTask;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.Fragment.HomePageFragment;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.home.LoginActivity;

import java.util.List;

public class AdapterHomePage extends RecyclerView.Adapter {

    /**
     * Callback supplied by the fragment; a tap on the header's task-hall text calls its
     * toTaskhall().
     */
    public HomePageFragment.onTaskhall ontaskhall;

    /**
     * The list is kept by reference, so later changes the caller makes to it are shown after the
     * next notify call.
     */
    public AdapterHomePage(Context context, List<QueryTaskTask> list,HomePageFragment.onTaskhall ontaskhall) {
        this.context = context;
        this.list = list;
        this.ontaskhall=ontaskhall;
    }



    /**
     * Only stores the header data; nothing is notified here, so rows that are already bound are
     * not redrawn by this call.
     */
    public void setHeadDate(MemberWithdrawDay data) {
        this.memberWithdrawDay = data;

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header; every other position is a task row.
        return position == 0 ? TYPE_UP_IMAGE : TYPE_LIST_IMAGE;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // The type from getItemViewType picks the layout: the header layout for TYPE_UP_IMAGE, the
        // task-row layout otherwise.
        if (viewType == TYPE_UP_IMAGE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_adapter_newup_query_task, viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_adapter_query_task, viewGroup, false);
            holder = new AdapterHomePage.ItemHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // Read again on each bind so the header buttons follow whether a stored user exists; the
        // click handlers read this field when tapped, so they see the value from the latest bind.
        user= UserUtil.getUser(context);
        if (viewHolder instanceof AdapterHomePage.ViewHolder) {
            ViewHolder headHolder = (ViewHolder) viewHolder;

            // 跳转到任务大厅
            headHolder.txt_taskhall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ontaskhall.toTaskhall();
                }
            });

            //跳转到我的资产
            headHolder.txt_withdrawal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null user sends the tap to LoginActivity instead; both targets get the
                    // same extra type=1.
                    if (user!=null){
                        context.startActivity(new Intent(context, MyAssetsActivity.class).putExtra("type",1));
                    }else {
                        context.startActivity(new Intent(context, LoginActivity.class).putExtra("type",1));
                    }
                }
            });

            //跳转到游戏接口
            headHolder.txt_youxi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user!=null){
                        // Passes the user's ID under the key ID; this branch runs only when user
                        // is non-null, so gettId is never called on null.
                        context.startActivity(new Intent(context, GameLobbyActivity.class).putExtra("ID",user.gettId()));
                    }else {
                        context.startActivity(new Intent(context, LoginActivity.class).putExtra("type",1));
                    }
                }
            });
        }
        else {
            // Any holder that is not the header is an ItemHolder, matching onCreateViewHolder.
            final AdapterHomePage.ItemHolder holder = (AdapterHomePage.ItemHolder) viewHolder;

            if (list != null) {
                // Adapter position i maps to list index i-1 because of the header: with 3 tasks,
                // positions 1 to 3 read indexes 0 to 2.
                holder.txt_taskName.setText(list.get(i-1).getTaskName());// 任务名称
                // Shows the remaining count, e.g. 12 becomes 剩12份.
                holder.txt_sum.setText("剩"+list.get(i-1).getAvailableTaskNum() + "份"); // 任务份数
                holder.txt_taskUserType.setText(list.get(i-1).getTaskUserTypeName());
                holder.txt_taskBonusType.setText(list.get(i-1).getTaskBonusTypeName());
                // Appending an empty string turns the value into text, so the CharSequence
                // overload of setText is used; an int passed directly would be taken as a resource
                // ID.
                holder.txt_reward.setText(list.get(i-1).getReward()+"");// 任务奖励
                // CenterCrop runs before GlideRoundTransform, so the image is cropped to the view
                // first and then rounded; the app icon shows until loading finishes.
                Glide.with(context).load(list.get(i-1).getTaskImgUrl())
                        .placeholder(R.mipmap.ic_zb)
                        .transform(new CenterCrop(context)
                                , new GlideRoundTransform(context, 5)).into(holder.img_state);// 任务图标

                // 跳转到任务详情
                holder.ll_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // i is the position captured at bind time, so the task ID comes from list
                        // index i-1 as the list stands when tapped.
                        context.startActivity(new Intent(context, TaskDetailsActivity.class).putExtra("taskId", list.get(i-1).getTaskId()));
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // One header row is added to the task count, e.g. 5 tasks give 6 rows; with a null list
        // the count is 0, so the header is not shown either.
        return (list != null ? list.size() + HEAD_COUNT : 0);
    }


    /**
     * Holds the views of one task row; each lookup runs once, when the row is created.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView txt_taskName;// 任务名称
        private TextView txt_sum;   // 剩多少分
        private TextView txt_taskUserType; //任务类型
        private TextView txt_taskBonusType; //赏金任务
        private TextView txt_reward;  //赏金
        private ImageView img_state; // 图标

        private LinearLayout ll_all;

        public ItemHolder(View itemView) {
            super(itemView);
            txt_taskName = (TextView) itemView.findViewById(R.id.txt_taskName);
            txt_sum = (TextView) itemView.findViewById(R.id.txt_sum);
            txt_taskUserType = (TextView) itemView.findViewById(R.id.txt_taskUserType);
            txt_taskBonusType = (TextView) itemView.findViewById(R.id.txt_taskBonusType);
            txt_reward = (TextView) itemView.findViewById(R.id.txt_reward);
            img_state = (ImageView) itemView.findViewById(R.id.img_state);
            ll_all = (LinearLayout) itemView.findViewById(R.id.ll_all);
        }
    }


    /**
     * Holds the header row's three clickable texts.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_taskhall,txt_withdrawal,txt_youxi;
        private LinearLayout ll_taskhall,ll_withdrawal;


        public ViewHolder(View itemView) {
            super(itemView);
            txt_taskhall = (TextView) itemView.findViewById(R.id.txt_taskhall);
            txt_withdrawal = (TextView) itemView.findViewById(R.id.txt_withdrawal);
            txt_youxi = (TextView) itemView.findViewById(R.id.txt_youxi);

        }
    }

    /**
     * Number of header rows ahead of the tasks; the i-1 offset in onBindViewHolder assumes it is
     * 1.
     */
    private static final int HEAD_COUNT = 1;
    private Context context;
    // head_data
    private MemberWithdrawDay memberWithdrawDay;
    private List<QueryTaskTask> list;
    /**
     * View type of the header row at position 0.
     */
    public static final int TYPE_UP_IMAGE = 0;
    /**
     * View type of every task row.
     */
    public static final int TYPE_LIST_IMAGE = 1;
    /**
     * User read in the latest onBindViewHolder; null means no stored user.
     */
    private User user;
}
