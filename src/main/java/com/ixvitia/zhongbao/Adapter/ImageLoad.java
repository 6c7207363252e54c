/*
 * Image loading that CommonAdapterHelper.setImageUrl delegates to; without one, URLs are ignored.
 */
package com.ixvitia.zhongbao.Adapter;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoad {

    void load(Context mContext, ImageView imageView, String imageUrl);
}
