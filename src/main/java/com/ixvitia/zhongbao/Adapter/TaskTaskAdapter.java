/*
 * Lists queryable tasks as rows with name, remaining count, user type, bonus type, reward and a
 * rounded image, and opens the task details screen when a row is tapped. Holder views are looked
 * up once in onCreateViewHolder. onBindViewHolder fills every field on each bind and sets a fresh
 * click listener that reads the task id at click time. A null list produces no rows.
 */
package com.ixvitia.zhongbao.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixvitia.zhongbao.Activity.GlideRoundTransform;
import com.ixvitia.zhongbao.Activity.TaskDetailsActivity;
import com.ixvitia.zhongbao.Bean.QueryTaskTask;
import com.ixvitia.zhongbao.R;

import java.util.List;

/**
 * 查询任务列表的界面
 */

public class TaskTaskAdapter extends RecyclerView.Adapter<TaskTaskAdapter.ViewHolder> {

    private Context context;
    /**
     * Assigned straight from the constructor and may be null; binding and getItemCount both check
     * for that.
     */
    private List<QueryTaskTask> list;
    private IItemClickView iItemClickView;

    public TaskTaskAdapter(Context context, List<QueryTaskTask> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_adapter_query_task, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.txt_taskName = (TextView) view.findViewById(R.id.txt_taskName);
        viewHolder.txt_sum = (TextView) view.findViewById(R.id.txt_sum);
        viewHolder.txt_taskUserType = (TextView) view.findViewById(R.id.txt_taskUserType);
        viewHolder.txt_taskBonusType = (TextView) view.findViewById(R.id.txt_taskBonusType);
        viewHolder.txt_reward = (TextView) view.findViewById(R.id.txt_reward);
        viewHolder.img_state = (ImageView) view.findViewById(R.id.img_state);
        viewHolder.ll_all = (LinearLayout) view.findViewById(R.id.ll_all); //整个条目
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (list != null) {
            holder.txt_taskName.setText(list.get(position).getTaskName()); //任务名称
            // Wraps the available count, e.g. 12 shows as "剩12份".
            holder.txt_sum.setText("剩" + list.get(position).getAvailableTaskNum() + "份"); //剩余份数
            holder.txt_taskUserType.setText(list.get(position).getTaskUserTypeName());//任务用户类型
            holder.txt_taskBonusType.setText(list.get(position).getTaskBonusTypeName());//任务奖励类型
            // The empty-string concatenation forces the String overload of setText; an int passed
            // directly would be taken as a resource id.
            holder.txt_reward.setText(list.get(position).getReward() + "");  //任务奖励
            // Center-cropped first, then corners of radius 5 are applied to the cropped bitmap;
            // ic_zb shows until loading finishes.
            Glide.with(context).load(list.get(position).getTaskImgUrl()).
                    placeholder(R.mipmap.ic_zb).
                    transform(new CenterCrop(context), new GlideRoundTransform(context, 5)).
                    into(holder.img_state);  //圆角，等比例缩放
            holder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the id under "taskId", the same key RvTaskRecorAdapter uses when
                    // opening TaskDetailsActivity.
                    context.startActivity(new Intent(context, TaskDetailsActivity.class).putExtra("taskId", list.get(position).getTaskId()));
                }
            });
        }
    }

    private Resources getResources() {
        return context.getResources();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return list != null ? list.size() : 0;
    }

    /**
     * Caches the row's views, filled in onCreateViewHolder so binding needs no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_taskName; //任务名称
        private TextView txt_sum; //剩余任务量
        private TextView txt_taskUserType; //任务用户类型
        private TextView txt_taskBonusType; //任务奖励类型
        private TextView txt_reward;  //任务金额
        private ImageView img_state; //任务图片 圆角，比例显示
        private LinearLayout ll_all; //整个条目

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
