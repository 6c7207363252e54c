package com.ixvitia.zhongbao.widgets.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView with a LoadingFooter below its rows; setState shows Idle, Loading or TheEnd there.
 */
public class AutoLoadListView extends ListView {
    private LoadingFooter mLoadingFooter;

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingFooter = new LoadingFooter(context);
        addFooterView(mLoadingFooter.getView());
    }

    public void setState(LoadingFooter.State state) {
        mLoadingFooter.setState(state);
    }
}
