// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a 1.x load-more listener,
// usable wherever the served 2.x kernel takes its own.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener extends com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);

    /**
     * Throws ClassCastException when the layout is a plain 2.x one rather than the 1.x subclass.
     */
    @Override
    default void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onLoadMore((RefreshLayout) refreshLayout);
    }
}
