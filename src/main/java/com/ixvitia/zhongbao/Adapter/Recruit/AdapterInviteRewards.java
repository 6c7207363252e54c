/*
 * Lists revenue records as invite-reward rows in a RecyclerView. Each row shows an avatar, the
 * amount, the receive time and a sentence that starts with the member's nickname.
 * onCreateViewHolder caches the row views in the holder. onBindViewHolder fills them and styles
 * only the nickname part of the sentence. getItemCount returns zero for a null list.
 */
package com.ixvitia.zhongbao.Adapter.Recruit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvitia.zhongbao.Bean.RevenueRecordBeen;
import com.ixvitia.zhongbao.R;

import java.util.List;

public class AdapterInviteRewards extends RecyclerView.Adapter<AdapterInviteRewards.ViewHolder> {

    private Context context;
    private List<RevenueRecordBeen> list;

    public AdapterInviteRewards(Context context, List<RevenueRecordBeen> list) {

        this.context = context;

        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated against the parent without attaching, so the RecyclerView adds the row and the
        // parent's layout params apply.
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

            Glide.with(context)
                    .load(list.get(position).getOtherImgUrl())
                    .centerCrop()
                    .into(holder.img_head);

            // Concatenation turns the amount into a string, so a number is shown as its digits
            // rather than resolved as a resource id.
            holder.txt_reward.setText(list.get(position).getMoney() + "");

            holder.txt_receiveTime.setText(list.get(position).getReceiveTime());

            /**
             * 前面名字是黑色加粗部分
             */
            Spannable str = new SpannableString(list.get(position).getNickName()
                    + " 完成了任务，您获得邀请奖励");

            // Both spans cover indices 0 up to the nickname length, which is exactly the name
            // before the space. For example, the nickname "Ann" styles characters 0–2 and leaves
            // the rest in the TextView's default style. rgb(51, 51, 51) is #333333.
            str.setSpan(new ForegroundColorSpan(Color.rgb(51, 51, 51)),0,
                    list.get(position).getNickName().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A second span on the same range adds bold on top of the colour; exclusive flags keep
            // later edits at either edge from extending the style.
            str.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    list.get(position).getNickName().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.txt_nickName.setText(str);

        }

    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Holds the avatar, nickname, amount and time views set by onCreateViewHolder.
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
