// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the 1.x name of the
// refresh layout API; the work is done by the served 2.x kernel.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
