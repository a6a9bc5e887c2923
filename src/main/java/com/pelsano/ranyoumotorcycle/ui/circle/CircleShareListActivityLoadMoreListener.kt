/*
 * Serves load-more requests for the share list: either ends paging when every item is loaded, or
 * asks the view model for the next page.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.os.Handler

import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

internal class CircleShareListActivityLoadMoreListener(
    val activity: CircleShareListActivity
) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Paging ends once the loaded pages cover the total, e.g. totalSize 25, nowPage 3, page
        // size 10 gives 25 <= 30.
        if (activity.totalSize <= activity.nowPage * Constants.pageSize.toInt()) {
            Handler().postDelayed(
                CircleShareListActivityFinishLoadMoreTask(this),
                500L
            )
            ToastUtils.show(activity.getString(R.string.no_more_data))
            // Turns off load-more on the layout, so this listener is not called again unless
            // something turns it back on.
            activity.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        } else {
            // The page number is raised before the request, so the view model is asked for the
            // next page.
            activity.nowPage++
            activity.mViewModel?.getTraceList(activity.nowPage, -99L, 2)
        }
    }
}
