/*
 * Lists revenue records as game-reward rows in a RecyclerView, reusing the invite-rewards row
 * layout. onCreateViewHolder inflates a row and stores the avatar, time, amount and text views in
 * the holder. onBindViewHolder fills those views from the record at each position. getItemCount
 * returns zero for a null list, so no row is bound without data.
 */
package com.ixvitia.zhongbao.Adapter.Recruit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvitia.zhongbao.Bean.RevenueRecordBeen;
import com.ixvitia.zhongbao.R;

import java.util.List;

public class AdapterGameRewards extends RecyclerView.Adapter<AdapterGameRewards.ViewHolder> {

    private Context context;
    private List<RevenueRecordBeen> list;

    public AdapterGameRewards(Context context, List<RevenueRecordBeen> list) {

        this.context = context;

        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // Shares the invite-rewards row layout, so the ids looked up below must exist in that
        // layout.
        View view = inflater.inflate(R.layout.item_adapter_invite_rewards, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.img_head = view.findViewById(R.id.img_head);

        viewHolder.txt_receiveTime = view.findViewById(R.id.txt_receiveTime);

        viewHolder.txt_reward = view.findViewById(R.id.txt_reward);

        viewHolder.txt_nickName = view.findViewById(R.id.txt_nickName);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (list != null) {

            // The avatar is loaded asynchronously and center-cropped; reusing a holder retargets
            // the same ImageView to the new record's image.
            Glide.with(context)
                    .load(list.get(position).getOtherImgUrl())
                    .centerCrop()
                    .into(holder.img_head);

            // The empty-string concatenation makes a numeric amount display as text rather than
            // being taken as a string resource id by setText(int).
            holder.txt_reward.setText(list.get(position).getMoney() + "");

            holder.txt_receiveTime.setText(list.get(position).getReceiveTime());

            // The nickname is placed inside a fixed sentence; no spans are set on this
            // SpannableString, so it renders in the TextView's own style throughout.
            Spannable str = new SpannableString("完成了" + list.get(position).getNickName()
                    + "任务，您获得游戏奖励");

            holder.txt_nickName.setText(str);

        }

    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Caches the four row views that onCreateViewHolder assigns directly after construction.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_head;
        private TextView txt_nickName;
        private TextView txt_reward;
        private TextView txt_receiveTime;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
