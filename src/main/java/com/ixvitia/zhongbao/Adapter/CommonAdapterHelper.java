/*
 * Wraps one inflated item layout for adapter views. It inflates the layout, tags the root view
 * with itself so a recycled row can find the same helper again, and caches each child looked up by
 * ID. The static get methods either build a fresh helper or reuse the one on a convertView with
 * the same layout ID. Each setter looks up a child through retrieveView, applies one change and
 * returns this so calls can be chained. Image URLs load only through an ImageLoad set beforehand
 * with setImageLoad.
 */
package com.ixvitia.zhongbao.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

public class CommonAdapterHelper {
    private final Context mContext;
    /**
     * Child views by ID, filled lazily by retrieveView so findViewById runs once per ID that is
     * found.
     */
    private final SparseArray<View> mViews;
    /**
     * Row position, or -1 when the caller gave none; getPosition refuses -1.
     */
    private int mPosition;
    /**
     * Root of the inflated layout; its tag points back to this helper.
     */
    private View mConvertView;
    /**
     * Layout this helper inflated; get compares it to decide whether a recycled view can be
     * reused.
     */
    private int mLayoutId;
    /**
     * Loader used by setImageUrl; null until setImageLoad is called.
     */
    private ImageLoad mImageLoad;

    protected CommonAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.mContext = context;
        this.mPosition = position;
        this.mLayoutId = layoutId;
        this.mViews = new SparseArray<>();

        // attachToRoot is false so the parent supplies layout params without the view being added
        // to it here; the adapter view adds it later.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag lets get() recover this helper from a recycled convertView.
        mConvertView.setTag(this);
    }

    public static CommonAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // Passes -1 as the position, so getPosition throws on helpers made through this overload.
        return get(context, convertView, parent, layoutId, -1);
    }

    public static CommonAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        CommonAdapterHelper adapterHelper;
        // A non-null convertView must be one this class inflated, since its tag is cast to
        // CommonAdapterHelper and read without a check.
        if (convertView == null) {
            adapterHelper = new CommonAdapterHelper(context, parent, layoutId, position);
        } else {
            adapterHelper = (CommonAdapterHelper) convertView.getTag();
            // A recycled view from another layout cannot be reused, so a new layout is inflated;
            // with the same layout only the position changes and the cached child views stay
            // valid.
            if (adapterHelper.mLayoutId != layoutId) {// 类型不一样
                adapterHelper = new CommonAdapterHelper(context, parent, layoutId, position);
            } else {
                adapterHelper.mPosition = position;
            }
        }
        return adapterHelper;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned.
     */
    public <T extends View> T getView(int viewId) {
        return retrieveView(viewId);
    }

    /**
     * 设置TextView文本
     *
     * @param viewId
     * @param text
     * @return
     */
    public CommonAdapterHelper setText(int viewId, String text) {
        final TextView tv = retrieveView(viewId);
        // Null or empty text is shown as an empty string.
        tv.setText(replaceEmpty(text));
        return this;
    }

    /**
     * 设置对应ImageView资源
     *
     * @param viewId
     * @param imgResId
     * @return
     */
    public CommonAdapterHelper setImageResource(int viewId, int imgResId) {
        final ImageView iv = retrieveView(viewId);
        iv.setImageResource(imgResId);
        return this;
    }

    /**
     * 设置背景颜色
     *
     * @param viewId
     * @param color
     * @return
     */
    public CommonAdapterHelper setBackgroundColor(int viewId, int color) {
        View view = retrieveView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * 设置背景资源
     *
     * @param viewId
     * @param backgroundRes
     * @return
     */
    public CommonAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        View view = retrieveView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * 设置文本颜色
     *
     * @param viewId
     * @param textColor
     * @return
     */
    public CommonAdapterHelper setTextColor(int viewId, int textColor) {
        TextView view = retrieveView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * 设置文本颜色
     *
     * @param viewId
     * @param textColorRes
     * @return
     */
    public CommonAdapterHelper setTextColorRes(int viewId, int textColorRes) {
        TextView view = retrieveView(viewId);
        // textColorRes is a colour resource ID, turned into a colour value through the context's
        // Resources; use setTextColor for a colour value.
        view.setTextColor(mContext.getResources().getColor(textColorRes));
        return this;
    }

    /**
     * 6.0及以后
     *
     * @param viewId
     * @param textColorRes
     * @param theme
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public CommonAdapterHelper setTextColorRes(int viewId, int textColorRes, Resources.Theme theme) {
        TextView view = retrieveView(viewId);
        // Resolves the colour against the given theme; this Resources.getColor overload exists
        // only from API 23, hence the annotation.
        view.setTextColor(mContext.getResources().getColor(textColorRes, theme));
        return this;
    }

    /**
     * 设置ImageView的drawable
     *
     * @param viewId
     * @param drawable
     * @return
     */
    public CommonAdapterHelper setImageDrawable(int viewId, Drawable drawable) {
        // A null drawable is ignored, so the view keeps its current image; in a reused row that is
        // the image of an earlier item.
        if (drawable != null) {
            ImageView view = retrieveView(viewId);
            view.setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * 通过图片地址加载ImageView
     *
     * @param viewId
     * @param imageUrl
     * @return
     */
    public CommonAdapterHelper setImageUrl(int viewId, String imageUrl) {
        // The view is looked up even without a loader; unless setImageLoad was called first, the
        // URL is dropped.
        ImageView view = retrieveView(viewId);
        if (mImageLoad != null) {
            mImageLoad.load(mContext, view, imageUrl);
        }
        return this;
    }

    /**
     * 设置加载方式
     *
     * @param imageLoad
     * @return
     */
    public CommonAdapterHelper setImageLoad(ImageLoad imageLoad) {
        // Must come before setImageUrl; the loader stays on this helper for later binds of the
        // same row.
        this.mImageLoad = imageLoad;
        return this;
    }

    /**
     * 设置ImageView的Bitmap
     *
     * @param viewId
     * @param bitmap
     * @return
     */
    public CommonAdapterHelper setImageBitmap(int viewId, Bitmap bitmap) {
        // Same rule as setImageDrawable: a null bitmap leaves the current image in place.
        if (bitmap != null) {
            ImageView view = retrieveView(viewId);
            view.setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * 设置透明度
     *
     * @param viewId
     * @param alpha
     * @return
     */
    public CommonAdapterHelper setAlpha(int viewId, float alpha) {
        // From API 11 the view's own alpha is set; older versions use a zero-length AlphaAnimation
        // whose fillAfter keeps the alpha applied after it ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            retrieveView(viewId).setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            retrieveView(viewId).startAnimation(alphaAnimation);
        }
        return this;
    }

    /**
     * 设置View的visible
     *
     * @param viewId
     * @param visible
     * @return
     */
    public CommonAdapterHelper setVisible(int viewId, boolean visible) {
        View view = retrieveView(viewId);
        // false uses GONE, not INVISIBLE, so the view also stops taking layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 为TextView添加所有类型的链接
     *
     * @param viewId
     * @return
     */
    public CommonAdapterHelper linkify(int viewId) {
        TextView view = retrieveView(viewId);
        // Works on the text already in the view, so call it after setText.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /**
     * 根据mask 关联
     *
     * @param viewId
     * @param mask
     * @return
     */
    public CommonAdapterHelper addLinks(int viewId, int mask) {
        TextView view = retrieveView(viewId);
        // mask is a combination of Linkify flags, e.g. Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES.
        Linkify.addLinks(view, mask);
        return this;
    }

    /***
     * 设置字体并开启亚像素文字渲染
     *
     * @param viewId
     * @param typeface
     * @return
     */
    public CommonAdapterHelper setTypeface(int viewId, Typeface typeface) {
        TextView view = retrieveView(viewId);
        view.setTypeface(typeface);
        // ORs the subpixel flag into the current paint flags so the other flags stay set.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        return this;
    }

    /**
     * 为多个TextView设置字体并开启亚像素文字渲染
     *
     * @param typeface
     * @param viewIds
     * @return
     */
    public CommonAdapterHelper setTypeface(Typeface typeface, int... viewIds) {
        TextView view;
        // Applies the same typeface and flag to each ID in turn; an empty ID list does nothing.
        for (int viewId : viewIds) {
            view = retrieveView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * 进度条
     *
     * @param viewId
     * @param progress
     * @return
     */
    public CommonAdapterHelper setProgress(int viewId, int progress) {
        ProgressBar view = retrieveView(viewId);
        view.setProgress(progress);
        return this;
    }

    /**
     * 进度条 修改
     *
     * @param viewId
     * @param progress
     * @param max
     * @return
     */
    public CommonAdapterHelper setProgress(int viewId, int progress, int max) {
        ProgressBar view = retrieveView(viewId);
        // Max is set first so the new progress is not clamped to the old one: with max 100,
        // setProgress(id, 150, 200) would otherwise stop at 100.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    /**
     * 设置最大的数
     *
     * @param viewId
     * @param max
     * @return
     */
    public CommonAdapterHelper setMax(int viewId, int max) {
        ProgressBar view = retrieveView(viewId);
        view.setMax(max);
        return this;
    }

    /**
     * 设置等级 评分
     *
     * @param viewId
     * @param rating
     * @return
     */
    public CommonAdapterHelper setRating(int viewId, float rating) {
        RatingBar view = retrieveView(viewId);
        view.setRating(rating);
        return this;
    }

    /**
     * 设置评分 根据最大的数
     *
     * @param viewId
     * @param rating
     * @param max
     * @return
     */
    public CommonAdapterHelper setRating(int viewId, float rating, int max) {
        RatingBar view = retrieveView(viewId);
        // Max is set before the rating for the same reason as in setProgress(viewId, progress,
        // max).
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /**
     * 设置点击事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public CommonAdapterHelper setOnClickListener(int viewId,
                                                  View.OnClickListener listener) {
        View view = retrieveView(viewId);
        // On a reused row this replaces the listener set by the previous bind.
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置触屏事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public CommonAdapterHelper setOnTouchListener(int viewId,
                                                  View.OnTouchListener listener) {
        View view = retrieveView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    /**
     * 长按事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public CommonAdapterHelper setOnLongClickListener(int viewId,
                                                      View.OnLongClickListener listener) {
        View view = retrieveView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    /**
     * Item中ListView的点击事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public CommonAdapterHelper setOnItemClickListener(int viewId,
                                                      AdapterView.OnItemClickListener listener) {
        // viewId must name an AdapterView, such as a nested ListView; any other type fails the
        // unchecked cast.
        AdapterView view = retrieveView(viewId);
        view.setOnItemClickListener(listener);
        return this;
    }

    /**
     * Item中ListView的长按事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public CommonAdapterHelper setOnItemLongClickListener(int viewId,
                                                          AdapterView.OnItemLongClickListener listener) {
        AdapterView view = retrieveView(viewId);
        view.setOnItemLongClickListener(listener);
        return this;
    }

    /**
     * Item中Listview的选中事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public CommonAdapterHelper setOnItemSelectedClickListener(int viewId,
                                                              AdapterView.OnItemSelectedListener listener) {
        AdapterView view = retrieveView(viewId);
        view.setOnItemSelectedListener(listener);
        return this;
    }

    /**
     * 设置view的tag（Object）
     *
     * @param viewId
     * @param tag
     * @return
     */
    public CommonAdapterHelper setTag(int viewId, Object tag) {
        // A null tag is skipped, so the view keeps whatever tag it had.
        if (tag != null) {
            View view = retrieveView(viewId);
            view.setTag(tag);
        }
        return this;
    }

    /**
     * 按key设置view的tag（Object）
     *
     * @param viewId
     * @param key
     * @param tag
     * @return
     */
    public CommonAdapterHelper setTag(int viewId, int key, Object tag) {
        if (tag != null) {
            View view = retrieveView(viewId);
            // key goes to View.setTag(int, Object), which needs an ID resource as the key.
            view.setTag(key, tag);
        }
        return this;
    }

    /**
     * 设置CompoundButton或CheckedTextView的选中状态
     *
     * @param viewId
     * @param checked
     * @return
     */
    public CommonAdapterHelper setChecked(int viewId, boolean checked) {
        View view = retrieveView(viewId);
        // Only CompoundButton and CheckedTextView are handled; for any other view the call has no
        // effect.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        } else if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setChecked(checked);
        }

        return this;
    }

    /**
     * listView 设置Adapter
     *
     * @param viewId
     * @param adapter
     * @return
     */
    public CommonAdapterHelper setAdapter(int viewId, Adapter adapter) {
        // A null adapter is ignored, leaving any adapter already set.
        if (adapter != null) {
            AdapterView view = retrieveView(viewId);
            view.setAdapter(adapter);
        }
        return this;
    }

    /**
     * Root view to return from an adapter's getView or hand to a ViewHolder.
     */
    public View getView() {
        return mConvertView;
    }

    public int getPosition() {
        // -1 marks a helper created without a position.
        if (mPosition == -1) {
            throw new IllegalStateException(
                    "Use CommonAdapterHelper constructor "
                            + "with mPosition if you need to retrieve the mPosition.");
        }
        return mPosition;
    }

    /**
     * 查找View并缓存，便于复用
     *
     * @param viewId
     * @param <T>
     * @return
     */
    protected <T extends View> T retrieveView(int viewId) {
        // On a cache miss findViewById runs and the result is stored; an ID missing from the
        // layout stores null and is searched again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    private String replaceEmpty(String params) {
        return TextUtils.isEmpty(params) ? "" : params;
    }
}
