/*
 * Saves ListView rows from being inflated again. The first call for a position inflates the layout
 * and stores the holder in the view's tag. Later calls with a recycled convertView return that
 * stored holder, and getConvertView gives the row view to return.
 */
package com.ixvitia.zhongbao.Base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView 复用：首次 inflate 条目布局并把自己存进 tag，之后从 convertView 取回。
 */
public class BaseViewHolder {

    private View convertView;

    private BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing parent with attachToRoot false lets the layout's params be resolved without
        // adding the view to the list.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * position is not used here. Reuse depends only on whether convertView is null.
     */
    public static BaseViewHolder getViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new BaseViewHolder(context, parent, layoutId);
        }
        // This assumes every recycled convertView was made by this class, so its tag is a
        // BaseViewHolder.
        return (BaseViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }
}
