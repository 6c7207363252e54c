/*
 * Fills a ListView with one row per task step. Each row shows the step's name and content from a
 * TaskDetail step list passed in at construction. Rows are reused through a ViewHolder kept in the
 * view's tag, so findViewById runs only when a row is first inflated.
 */
package com.ixvitia.zhongbao.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvitia.zhongbao.Bean.TaskDetail;
import com.ixvitia.zhongbao.R;

import java.util.List;

/**
 * 任务详情--任务步骤适配：每行一个步骤的名称和内容
 */
public class AdapterTaskDetails extends BaseAdapter {

    private Context context;
    private List<TaskDetail.TaskStepBean> list;

    public AdapterTaskDetails(Context context, List<TaskDetail.TaskStepBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The detail answer may carry no steps at all.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // This assumes a non-null list. getCount reports 0 when the list is null, so a ListView
        // never asks for an item in that case.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available. The row is inflated, and its
        // holder is stored in the tag for later reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated without a parent, so the root layout params from
            // item_task_details are not applied against the list.
            convertView = View.inflate(context, R.layout.item_task_details, null);
            viewHolder.txt_taskStepName = (TextView) convertView.findViewById(R.id.txt_taskStepName);
            viewHolder.txt_taskStepContent = (TextView) convertView.findViewById(R.id.txt_taskStepContent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, new or recycled. This makes sure a reused row never
        // keeps the previous step's name or content.
        viewHolder.txt_taskStepName.setText(list.get(position).getTaskStepName()); //步骤名称
        viewHolder.txt_taskStepContent.setText(list.get(position).getTaskStepContent()); //步骤内容
        return convertView;
    }

    static class ViewHolder {
        private TextView txt_taskStepName;
        private TextView txt_taskStepContent;
    }
}
