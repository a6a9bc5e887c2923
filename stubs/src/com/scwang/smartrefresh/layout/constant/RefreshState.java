// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the 1.x names of the
// states, which are the served 2.x states (SmartRefreshLayout.getState() returns those).
package com.scwang.smartrefresh.layout.constant;

/**
 * Unlike the 1.x enum, this holds only nine states and has no values().
 */
public final class RefreshState {
    private RefreshState() { }

    public static final com.scwang.smart.refresh.layout.constant.RefreshState
            None = com.scwang.smart.refresh.layout.constant.RefreshState.None,
            PullDownToRefresh = com.scwang.smart.refresh.layout.constant.RefreshState.PullDownToRefresh,
            PullUpToLoad = com.scwang.smart.refresh.layout.constant.RefreshState.PullUpToLoad,
            ReleaseToRefresh = com.scwang.smart.refresh.layout.constant.RefreshState.ReleaseToRefresh,
            ReleaseToLoad = com.scwang.smart.refresh.layout.constant.RefreshState.ReleaseToLoad,
            Refreshing = com.scwang.smart.refresh.layout.constant.RefreshState.Refreshing,
            Loading = com.scwang.smart.refresh.layout.constant.RefreshState.Loading,
            RefreshFinish = com.scwang.smart.refresh.layout.constant.RefreshState.RefreshFinish,
            LoadFinish = com.scwang.smart.refresh.layout.constant.RefreshState.LoadFinish;
}
