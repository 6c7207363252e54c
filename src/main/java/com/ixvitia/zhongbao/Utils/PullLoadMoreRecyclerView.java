/*
 * Builds its own SwipeRefreshLayout with a RecyclerView inside and adds it as its only child. Two
 * flags keep work from overlapping: isRefresh is set when the user pulls down and isLoadMore when
 * a downward scroll shows the last row, and while either is set no further load more fires. The
 * caller answers each onRefresh or onLoadMore by loading a page and then calling
 * setPullLoadMoreCompleted, which clears both flags.
 */
package com.ixvitia.zhongbao.Utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A RecyclerView inside a SwipeRefreshLayout: pulling down calls onRefresh, scrolling to the last
 * row calls onLoadMore while more pages may follow (setPushRefreshEnable).
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private PullLoadMoreListener mListener;
    private boolean pushRefreshEnable = true;
    private boolean isRefresh;
    private boolean isLoadMore;

    /**
     * This two-argument constructor is the one used when the view is inflated from XML.
     */
    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // The listener is used here directly, so it has to be set before the user can
                // pull.
                mListener.onRefresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // Upward scrolls (dy <= 0) are ignored, and the check needs a LinearLayoutManager,
                // so setLinearLayout or another linear manager must be in place for load more to
                // fire.
                if (dy <= 0 || !(manager instanceof LinearLayoutManager) || mListener == null
                        || !pushRefreshEnable || isRefresh || isLoadMore) {
                    return;
                }
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                // Example: with 20 items, load more fires once row 19 becomes visible.
                if (last >= manager.getItemCount() - 1) {
                    isLoadMore = true;
                    mListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
        // Clearing the refresh flag here leaves isLoadMore as it is; only setPullLoadMoreCompleted
        // clears both.
        if (!refreshing) {
            isRefresh = false;
        }
    }

    /**
     * 上拉加载更多是否可用（还有下一页时为 true）
     */
    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    /**
     * A page arrived: ends the refresh or the load more under way.
     */
    public void setPullLoadMoreCompleted() {
        isRefresh = false;
        isLoadMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
