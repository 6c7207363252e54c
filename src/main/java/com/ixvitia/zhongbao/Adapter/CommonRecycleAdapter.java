/*
 * Generic RecyclerView adapter for a single row layout: it keeps the items in its own ArrayList,
 * creates each row as a CommonAdapterHelper and leaves filling the row to the subclass's bindView.
 * The layout resource ID doubles as the view type, which is how onCreateViewHolder learns which
 * layout to inflate. The add, set, remove, replaceAll and clear methods change the list and then
 * send the matching RecyclerView notification.
 */
package com.ixvitia.zhongbao.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecycleAdapter<T> extends RecyclerView.Adapter implements IAdapterData<T>,IAdapter<T> {

    private Context mContext;
    private IItemClickView mItemClickView;
    private List<T> mDatas;
    private int mlayoutResId;

    public CommonRecycleAdapter(Context context, int layoutResId) {
        // Without a click callback, taps do nothing and long presses are not consumed.
        this(context,null,layoutResId);
    }

    public CommonRecycleAdapter(Context context,IItemClickView itemClickView, int layoutResId) {
        this.mlayoutResId = layoutResId;
        this.mContext = context;
        this.mItemClickView = itemClickView;
        // Starts empty; rows appear only through the IAdapterData methods.
        mDatas = new ArrayList<>();
    }

    public class RecyclerViewHolder extends  RecyclerView.ViewHolder{

        CommonAdapterHelper adapterHelper;

        public RecyclerViewHolder(View itemView, CommonAdapterHelper adapterHelper) {
            super(itemView);
            this.adapterHelper = adapterHelper;
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout ID from getItemViewType; a null convertView always inflates a new
        // row and leaves the helper at position -1, so bindView must use its position argument,
        // not helper.getPosition().
        CommonAdapterHelper adapterHelper = CommonAdapterHelper.get(mContext,null,parent,viewType);
        return  new RecyclerViewHolder(adapterHelper.getView(),adapterHelper);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CommonAdapterHelper adapterHelper = ((RecyclerViewHolder)holder).adapterHelper;
        // Listeners are set again on every bind and report the row's position at the time of the tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickView != null)
                    mItemClickView.onItemClick(v,holder.getAdapterPosition());

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The long press counts as handled only when a callback exists.
                boolean flag = false;
                if (mItemClickView != null) {
                    mItemClickView.onItemLongClick(v, holder.getAdapterPosition());
                    flag = true;
                }
                return flag;
            }
        });

        bindView(adapterHelper,getItem(position),position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    // 视图类型即布局资源ID
    @Override
    public int getItemViewType(int position) {

        return mlayoutResId ;
    }


    @Override
    public T getItem(int position) {
        // An index at or past the end gives null instead of an exception; a negative index still
        // reaches List.get.
        if (position >= mDatas.size())
            return null;
        else

            return mDatas.get(position);
    }

    @Override
    public void add(T t) {

        mDatas.add(t);
        // The new item is last, so its index is size - 1 after the add.
        notifyItemInserted(mDatas.size() - 1);
    }

    @Override
    public void addAll(List<T> lists) {
        // Appends after the rows already held; replaceAll replaces them.
        mDatas.addAll(lists);
        notifyDataSetChanged();
    }


    @Override
    public void set(T oldT, T newT) {
        set(mDatas.indexOf(oldT),newT);
    }

    @Override
    public void set(int index, T t) {
        mDatas.set(index,t);
        notifyItemChanged(index);
    }

    @Override
    public void remove(T t) {
        // The index is taken before removing, because notifyItemRemoved needs the item's old
        // position.
        int position = mDatas.indexOf(t);
        mDatas.remove(t);
        notifyItemRemoved(position);
    }

    @Override
    public void remove(int index) {
        mDatas.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public void replaceAll(List<T> lists) {
        // Clearing first makes the new items replace the current rows instead of extending them;
        // one full refresh follows.
        mDatas.clear();
        mDatas.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public boolean contains(T t) {

        return mDatas.contains(t);
    }

    @Override
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }



}
