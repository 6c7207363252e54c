/*
 * Shows the user's disciples, one FriendListBeen per row in a RecyclerView, with avatar, nickname,
 * bonus share, last activity and registration time. onCreateViewHolder inflates the shared
 * my-friends row and caches its views in the holder. onBindViewHolder fills them and makes the
 * whole row clickable. A tap opens FriendsDetailsActivity for that member, passing the member id
 * under the extra key "Id". getItemCount returns zero when the list is null.
 */
package com.ixvitia.zhongbao.Adapter.Recruit;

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
import com.ixvitia.zhongbao.Activity.Recruit.FriendsDetailsActivity;
import com.ixvitia.zhongbao.Bean.FriendListBeen;
import com.ixvitia.zhongbao.R;

import java.util.List;

/**
 * 师徒关系中的我的徒弟
 */
public class AdapterMyFriend extends RecyclerView.Adapter<AdapterMyFriend.ViewHolder> {

    private Context context;
    private List<FriendListBeen> list;

    public AdapterMyFriend(Context context, List<FriendListBeen> list) {

        this.context = context;

        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // Same row layout as AdapterFriendsDetails, so both adapters depend on the same view ids.
        View view = inflater.inflate(R.layout.item_adapter_my_friends,parent,false);

        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.img_head = view.findViewById(R.id.img_head);

        viewHolder.txt_lastLoginTime = view.findViewById(R.id.txt_lastLoginTime);

        viewHolder.txt_reward = view.findViewById(R.id.txt_reward);

        viewHolder.txt_nickName = view.findViewById(R.id.txt_nickName);

        viewHolder.txt_createTime = view.findViewById(R.id.txt_createTime);

        // ll_all is the row's outer container; onBindViewHolder attaches the click handler to it.
        viewHolder.ll_all = view.findViewById(R.id.ll_all);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (list != null) {

            Glide.with(context)
                    .load(list.get(position).getOtherImgUrl())
                    .centerCrop()
                    .into(holder.img_head);

            // Empty-string concatenation keeps a numeric bonus from being passed to setText(int)
            // as a resource id.
            holder.txt_reward.setText(list.get(position).getTeacherBonus() + ""); //师傅的分成

            holder.txt_nickName.setText(list.get(position).getNickName());

            // Both times are shown unchanged after fixed labels.
            holder.txt_lastLoginTime.setText("上次活跃：" + list.get(position).getLastLoginTime());

            holder.txt_createTime.setText("注册时间: " + list.get(position).getCreateTime());

            // A new listener is set on every bind, replacing the one left from the row's previous
            // data when the holder is recycled.
            holder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the details screen through the adapter's context with the member id
                    // under "Id"; the receiving activity has to read that same key. Starting an
                    // activity this way from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                    // so the context given to the constructor is expected to be an Activity.
                    context.startActivity(new Intent(context, FriendsDetailsActivity.class).putExtra("Id", list.get(position).getMemberId()));
                }
            });

        }

    }



    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Caches the row views; onCreateViewHolder fills these fields right after construction.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_head;
        private TextView txt_nickName;
        private TextView txt_reward;
        private TextView txt_lastLoginTime;
        private TextView txt_createTime;
        private LinearLayout ll_all;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
