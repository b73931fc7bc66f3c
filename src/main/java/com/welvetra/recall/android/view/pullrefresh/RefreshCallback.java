package com.welvetra.recall.android.view.pullrefresh;

/**
 * Called by PullRefreshView when the user pulls far enough and lets go, or on autoRefresh().
 */
public interface RefreshCallback {
    /**
     * The header stays open and spinning until stopRefresh() or finishRefresh() is called.
     */
    void onRefresh();
}
