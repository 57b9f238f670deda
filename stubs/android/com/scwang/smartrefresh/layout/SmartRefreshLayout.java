// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), built on the support SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Refreshing here uses SwipeRefreshLayout's pull gesture and circle, not the library's own header
 * views.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private boolean loadMore = true;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener l) {
        super.setOnRefreshListener(l == null ? null : () -> l.onRefresh(this));
    }

    @Override
    public void finishRefresh(int delayMs) {
        postDelayed(() -> setRefreshing(false), delayMs);
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        loadMore = enabled; // there is no load-more here; the flag is only kept
    }
}
