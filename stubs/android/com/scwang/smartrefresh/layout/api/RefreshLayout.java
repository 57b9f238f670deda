// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    /**
     * Void here; the library's methods return RefreshLayout.
     */
    void setOnRefreshListener(OnRefreshListener listener);

    /** Ends the refresh after delayMs. */
    void finishRefresh(int delayMs);

    /** Turns load-more on or off. */
    void setEnableLoadMore(boolean enabled);
}
