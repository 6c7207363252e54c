package com.ixvitia.zhongbao.widgets.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with a LoadingFooter: scrolled to its last row while the footer is Idle, it shows
 * Loading and asks its OnLoadNextListener for the next page. setState(Idle/TheEnd) ends it.
 */
public class AutoLoadListView extends ListView {
    private LoadingFooter mLoadingFooter;
    private OnLoadNextListener mLoadNextListener;

    public interface OnLoadNextListener {
        void onLoadNext();
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingFooter = new LoadingFooter(context);
        addFooterView(mLoadingFooter.getView());
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mLoadingFooter.getState() != LoadingFooter.State.Idle || mLoadNextListener == null) {
                    return;
                }
                // Only the footer on screen: nothing to page yet.
                if (totalItemCount > getFooterViewsCount() + getHeaderViewsCount()
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    setState(LoadingFooter.State.Loading);
                    mLoadNextListener.onLoadNext();
                }
            }
        });
    }

    public void setOnLoadNextListener(OnLoadNextListener listener) {
        mLoadNextListener = listener;
    }

    public void setState(LoadingFooter.State state) {
        mLoadingFooter.setState(state);
    }
}
