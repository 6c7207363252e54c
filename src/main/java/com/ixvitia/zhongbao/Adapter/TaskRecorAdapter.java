/*
 * Fills ListView rows from task records with the image, name, reward, status label and refusal
 * remark, and sets no click handling. getView reuses convertView when one is given, keeping its
 * ViewHolder as the view's tag, so findViewById runs only when a row is first inflated. The status
 * background is reset to grey before the per-status colour is applied, because a reused view keeps
 * the last row's background.
 */
package com.ixvitia.zhongbao.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvitia.zhongbao.Bean.ReceiveByTmid;
import com.ixvitia.zhongbao.R;

import java.util.List;

/**
 * 我的任务—任务记录适配
 */

public class TaskRecorAdapter extends BaseAdapter {


    private Context context;
    /**
     * Must not be null: getCount, getItem and getView all call it directly.
     */
    private List<ReceiveByTmid> list;

    public TaskRecorAdapter(Context context, List<ReceiveByTmid> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available: inflate a new one and store its
        // holder as the tag; otherwise read the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so layout params on the item layout's root are not applied.
            convertView = View.inflate(context, R.layout.item_adapter_recor_task, null);
            viewHolder.img_task = (ImageView) convertView.findViewById(R.id.img_task);
            viewHolder.txt_taskName = (TextView) convertView.findViewById(R.id.txt_taskName);
            viewHolder.txt_reward = (TextView) convertView.findViewById(R.id.txt_reward);
            viewHolder.txt_TaskStatus = (TextView) convertView.findViewById(R.id.txt_TaskStatus);
            viewHolder.txt_refuseReason = (TextView) convertView.findViewById(R.id.txt_refuseReason);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The record's image path is appended to a fixed base address before loading, with a
        // placeholder shown until the image arrives.
        Glide.with(context).load("https://assets.app-host.example/images/" + list.get(position).getTaskImgUrl()).
                placeholder(R.mipmap.img_bz_big).into(viewHolder.img_task);
         // The remark is set on every row whatever the status; nothing here shows or hides the
         // reason view.
         viewHolder.txt_refuseReason.setText(list.get(position).getRemark()); //设置审核不通过原因
        viewHolder.txt_reward.setText(list.get(position).getReward() + ""); //设置得到报酬
        viewHolder.txt_taskName.setText(list.get(position).getTaskName());  //设置任务名称
        viewHolder.txt_TaskStatus.setText(list.get(position).getMemberTaskStatusName()); //设置任务状态
        //设置任务状态的颜色
        viewHolder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_grey); //复用的行先恢复布局的灰色
        // Statuses 1 and 5 get the blue background, 2 to 6 grey, and any other number keeps the
        // grey reset above; a non-numeric string makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(list.get(position).getMemberTaskStatus())) { //空校验
            switch (Integer.parseInt(list.get(position).getMemberTaskStatus())) {
                case 1:
                    viewHolder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_blue_bg); //蓝色
                    break;
                case 2:
                    viewHolder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_grey); //灰色
                    break;
                case 3:
                    viewHolder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_grey);//灰色
                    break;
                case 4:
                    viewHolder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_grey); //灰色
                    break;
                case 5:
                    viewHolder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_blue_bg); //蓝色
                    break;
                case 6:
                    viewHolder.txt_TaskStatus.setBackgroundResource(R.drawable.bg_corner_grey); //灰色
                    break;
            }
        }
        return convertView;
    }


    /**
     * Static, so it holds no reference to the adapter; it only caches one row's views and travels
     * with the row as its tag.
     */
    static class ViewHolder {
        private ImageView img_task; //任务icon
        private TextView txt_taskName; //任务名字
        private TextView txt_reward; //得到报酬
        private TextView txt_TaskStatus; //任务状态
        private TextView txt_refuseReason; //任务拒绝理由
    }

}
