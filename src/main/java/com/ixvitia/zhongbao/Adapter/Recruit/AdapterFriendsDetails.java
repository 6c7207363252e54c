/*
 * Shows the grand-disciple entries of a FriendsDetailsBeen in a RecyclerView, one row per entry,
 * using the same row layout as the my-friends list. onCreateViewHolder inflates a row and stores
 * its child views in the holder once. onBindViewHolder then fills those stored views from the
 * entry at the requested position. getItemCount reports zero rows for a null list, so binding only
 * runs when there is data. The list reference is kept as passed in, so the caller's later changes
 * appear after the adapter is notified.
 */
package com.ixvitia.zhongbao.Adapter.Recruit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvitia.zhongbao.Bean.FriendsDetailsBeen;
import com.ixvitia.zhongbao.R;

import java.util.List;

public class AdapterFriendsDetails extends RecyclerView.Adapter<AdapterFriendsDetails.ViewHolder> {

    private Context context;
    /**
     * Backing rows; may be null, which getItemCount treats as an empty list.
     */
    private List<FriendsDetailsBeen.GrandDiscipleBean> list;

    public AdapterFriendsDetails(Context context, List<FriendsDetailsBeen.GrandDiscipleBean> list) {

        this.context = context;

        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // Passing the parent with attachToRoot false keeps the row's layout params from the
        // parent, and lets the RecyclerView attach the row itself.
        View view = inflater.inflate(R.layout.item_adapter_my_friends,parent,false);

        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.img_head = view.findViewById(R.id.img_head);

        viewHolder.txt_lastLoginTime = view.findViewById(R.id.txt_lastLoginTime);

        viewHolder.txt_reward = view.findViewById(R.id.txt_reward);

        viewHolder.txt_nickName = view.findViewById(R.id.txt_nickName);

        viewHolder.txt_createTime = view.findViewById(R.id.txt_createTime);

        viewHolder.ll_all = view.findViewById(R.id.ll_all);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (list != null) {

            // Glide loads the avatar asynchronously and center-crops it into the recycled
            // ImageView, so a reused row shows the new entry's picture once loading completes.
            Glide.with(context)
                    .load(list.get(position).getOtherImgUrl())
                    .centerCrop()
                    .into(holder.img_head);

            // Concatenating with an empty string hands setText a CharSequence, so a numeric bonus
            // shows as its digits instead of going to the setText(int) overload that expects a
            // string resource id.
            holder.txt_reward.setText(list.get(position).getTeacherBonus() + ""); //师傅的分成

            holder.txt_nickName.setText(list.get(position).getNickName());

            // Both times are displayed as the bean returns them, only prefixed with fixed labels.
            holder.txt_lastLoginTime.setText("上次活跃:" + list.get(position).getLastLoginTime());

            holder.txt_createTime.setText("注册时间:" + list.get(position).getCreateTime());

        }

    }



    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Holds the row's child views; onCreateViewHolder assigns them right after construction, so
     * each view is looked up once per inflated row.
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
