/*
 * Keeps one shared helper that stops the refresh spinner of a SwipeRefreshLayout and sets the
 * footer state of an AutoLoadListView when a load ends. getInstance binds the single instance to
 * the caller's pair of views on every call, so the views passed in most recently are the ones the
 * other methods act on. onComplete, onError and both closeLoadMore variants only touch views that
 * are still bound. destroy unbinds a view only if it is the one currently held.
 */
package com.ixvitia.zhongbao.Utils;

import android.support.v4.widget.SwipeRefreshLayout;

import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.widgets.autoload.AutoLoadListView;
import com.ixvitia.zhongbao.widgets.autoload.LoadingFooter;

public class SwipeHelper {

    /**
     * Created on the first getInstance call and shared by every caller after that; its two view
     * fields are overwritten on each later call.
     */
    private static SwipeHelper instance;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AutoLoadListView listView;

    public static SwipeHelper getInstance(SwipeRefreshLayout swipeRefreshLayout, AutoLoadListView listView) {
        if (instance == null) {
            instance = new SwipeHelper();
        }
        instance.swipeRefreshLayout = swipeRefreshLayout;
        instance.listView = listView;
        // Calls a method on the passed layout, so swipeRefreshLayout must not be null here.
        instance.swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.red, R.color.colorAccent);
        return instance;
    }

    public void onComplete() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (listView != null) {
            listView.setState(LoadingFooter.State.Idle);
        }
    }

    public void onError() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (listView != null) {
            listView.setState(LoadingFooter.State.TheEnd);
        }
    }

    /**
     * index times size is the number of rows loaded so far. For example, size 10 and total 25 give
     * Idle at index 2 (20 < 25) and TheEnd at index 3 (30 >= 25).
     */
    public void closeLoadMore(int index, int size, int total) {
        if (listView != null) {
            if (index * size >= total) {
                listView.setState(LoadingFooter.State.TheEnd);
            } else if (index * size < total) {
                listView.setState(LoadingFooter.State.Idle);
            }
        }
    }

    public void closeLoadMore() {
        if (listView != null) {
            listView.setState(LoadingFooter.State.TheEnd);
        }
    }

    /**
     * Compares by reference, so a screen that is closing clears only the views it bound itself,
     * not views that another screen bound later.
     */
    public void destroy(SwipeRefreshLayout swipeRefreshLayout, AutoLoadListView listView) {
        if (instance.swipeRefreshLayout != null && instance.swipeRefreshLayout == swipeRefreshLayout) {
            instance.swipeRefreshLayout = null;
        }
        if (instance.listView != null && instance.listView == listView) {
            instance.listView = null;
        }
    }

}
