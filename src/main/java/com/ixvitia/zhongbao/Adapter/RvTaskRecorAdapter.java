/*
 * Binds each task record to a row showing its image, name, reward, status label and, for status 6
 * only, a refusal-reason block, and opens the task details screen when the row is tapped.
 * onCreateViewHolder inflates the row and caches its views in the holder once, and
 * onBindViewHolder fills them on every bind. Each bind first resets the status background and
 * hides the reason block, because a recycled holder keeps whatever the previous row set. A null
 * list yields zero rows.
 */
package com.ixvitia.zhongbao.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.ixvitia.zhongbao.Bean.ReceiveByTmid;
import com.ixvitia.zhongbao.R;

import java.util.List;

/**
 * 我的任务—任务记录适配
 */

public class RvTaskRecorAdapter extends RecyclerView.Adapter<RvTaskRecorAdapter.ViewHolder> {

    /**
     * Used for inflating rows, loading images through Glide and starting the details activity.
     */
    private Context context;
    /**
     * Assigned straight from the constructor; may be null, in which case getItemCount returns 0
     * and binding does nothing.
     */
    private List<ReceiveByTmid> list;

    public RvTaskRecorAdapter(Context context, List<ReceiveByTmid> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_adapter_recor_task, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.img_task = (ImageView) view.findViewById(R.id.img_task);
        viewHolder.txt_taskName = (TextView) view.findViewById(R.id.txt_taskName);
        viewHolder.txt_reward = (TextView) view.findViewById(R.id.txt_reward);
        viewHolder.txt_TaskStatus = (TextView) view.findViewById(R.id.txt_TaskStatus);
        viewHolder.txt_refuseReason = (TextView) view.findViewById(R.id.txt_refuseReason);
        viewHolder.ll_all = (LinearLayout) view.findViewById(R.id.ll_all); //整个条item跳转详情
        viewHolder.ll_visibility = (LinearLayout) view.findViewById(R.id.ll_visibility); //拒绝原因布局
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (list != null) {
            // The image is center-cropped first and then given corners of radius 5, so the
            // rounding applies to the cropped bitmap; the placeholder shows until loading
            // finishes.
            Glide.with(context).load(list.get(position).getTaskImgUrl()).
                    placeholder(R.mipmap.img_bz_big).
                    transform(new CenterCrop(context), new GlideRoundTransform(context, 5)).
                    into(holder.img_task);
            // Concatenating with an empty string makes setText take the String overload; an int
            // passed directly would be looked up as a resource id.
            holder.txt_reward.setText(list.get(position).getReward() + ""); //设置得到报酬
            // Three leading spaces indent the reason; string concatenation turns a null remark
            // into the text "null".
            holder.txt_refuseReason.setText( "   " + list.get(position).getRemark()); //设置拒绝原因
            holder.txt_taskName.setText(list.get(position).getTaskName());  //设置任务名称
            holder.txt_TaskStatus.setText(list.get(position).getMemberTaskStatusName()); //设置任务状态
            // Hidden on every bind so a recycled holder that last showed a status-6 row does not
            // keep the reason block.
            holder.ll_visibility.setVisibility(View.GONE);
            //设置任务状态的颜色
            holder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_grey); //复用的行先恢复布局的灰色
            // The status is a numeric string: 1 and 5 get the blue background, 2 to 7 grey, and
            // any other number keeps the grey set just above; a non-numeric string makes parseInt
            // throw NumberFormatException. For example "6" parses to 6, sets grey and shows the
            // refusal reason.
            if (!TextUtils.isEmpty(list.get(position).getMemberTaskStatus())) { //空校验
                switch (Integer.parseInt(list.get(position).getMemberTaskStatus())) {
                    case 1:
                        holder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_blue_bg); //蓝色
                        break;
                    case 2:
                        holder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_grey); //灰色
                        break;
                    case 3:
                        holder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_grey);//灰色
                        break;
                    case 4:
                        holder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_grey); //灰色
                        break;
                    case 5:
                        holder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_blue_bg); //蓝色
                        break;
                    case 6:
                        holder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_grey); //灰色
                        holder.ll_visibility.setVisibility(View.VISIBLE);  //只有状态6显示原因
                        break;
                    case 7:
                        holder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_grey); //灰色
                        break;
                }
            }
            // A new listener replaces the old one on each bind; it keeps the bound position and
            // reads the task id from the list only when clicked.
            holder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, TaskDetailsActivity.class).putExtra("taskId", list.get(position).getTaskId()));  //传任务Id
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Caches the row's views, filled in onCreateViewHolder so binding needs no findViewById
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_task; //任务icon
        private TextView txt_taskName; //任务名字
        private TextView txt_reward; //得到报酬
        private TextView txt_TaskStatus; //任务状态
        private TextView txt_refuseReason; //任务拒绝理由
        private LinearLayout ll_all; //整个条item跳转详情
        private LinearLayout ll_visibility;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
