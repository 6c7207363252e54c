/*
 * Feeds task rows to a ListView-style widget through BaseAdapter. Each row shows the task name,
 * the remaining count, the user-type and bonus-type names, the reward and a task image. getView
 * inflates a row only when no recycled view is offered. It stores the looked-up views in a
 * ViewHolder tag and reuses them on later calls. The list must not be null, because getCount calls
 * size() on it directly.
 */
package com.ixvitia.zhongbao.Adapter.Task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvitia.zhongbao.Bean.QueryTaskTask;
import com.ixvitia.zhongbao.R;

import java.util.List;

public class QueryTaskTaskAdapter extends BaseAdapter {

    private Context context;
    private List<QueryTaskTask> list;

    public QueryTaskTaskAdapter(Context context, List<QueryTaskTask> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {

        // No null check, so the constructor's list has to be non-null before the widget asks for
        // the count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions are used as ids, so an id follows the slot rather than the task when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available: inflate one and look its views up
        // once. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root's layout_ attributes are ignored and the list
            // supplies default layout params.
            convertView = View.inflate(context, R.layout.item_adapter_query_task, null);
            viewHolder.txt_taskName = convertView.findViewById(R.id.txt_taskName);

            viewHolder.txt_sum = convertView.findViewById(R.id.txt_sum);

            viewHolder.txt_taskUserType = convertView.findViewById(R.id.txt_taskUserType);

            viewHolder.txt_taskBonusType = convertView.findViewById(R.id.txt_taskBonusType);

            viewHolder.txt_reward = convertView.findViewById(R.id.txt_reward);

            viewHolder.img_state = convertView.findViewById(R.id.img_state);

            // Keeping the holder in the tag lets recycled rows skip the findViewById calls.
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        viewHolder.txt_taskName.setText(list.get(position).getTaskName());

        // The remaining count is wrapped in fixed text; for example, availableTaskNum 5 gives
        // "剩5份".
        viewHolder.txt_sum.setText("剩" + list.get(position).getAvailableTaskNum() + "份");

        viewHolder.txt_taskUserType.setText(list.get(position).getTaskUserTypeName());


        viewHolder.txt_taskBonusType.setText(list.get(position).getTaskBonusTypeName());


        // Concatenation makes the reward display as text instead of being taken as a resource id.
        viewHolder.txt_reward.setText(list.get(position).getReward() + "");


        // An empty image path shows the bundled icon. Any other path is appended to a fixed server
        // base and loaded with that icon as the placeholder. Both branches set the image, so a
        // recycled row is given a new picture for the current task.
        if (list.get(position).getTaskImgUrl().equals("")) {

            viewHolder.img_state.setImageResource(R.mipmap.ic_zb);

        } else {

            Glide.with(context)
                    .load("https://www.appserver.example/app/" + list.get(position).getTaskImgUrl())
                    .placeholder(R.mipmap.ic_zb)
                    .into(viewHolder.img_state);
        }

        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter; it holds only the six row views
     * found on inflation.
     */
    static class ViewHolder {

        private TextView txt_taskName;
        private TextView txt_sum;
        private TextView txt_taskUserType;
        private TextView txt_taskBonusType;
        private TextView txt_reward;

        private ImageView img_state;

    }

}
