/*
 * Handles pull-up paging for CircleDynamicListActivity. While the server total exceeds the items
 * covered by the pages already loaded, it requests the next page of dynamics; otherwise it
 * schedules a delayed task, shows a no-more-data toast and turns load-more off.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.os.Handler
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

internal class CircleDynamicListActivityLoadMoreListener(val activity: CircleDynamicListActivity):
    OnLoadMoreListener {
    override fun onLoadMore(it: RefreshLayout) {
        // If the page size were 10, a total of 25 with page 2 loaded gives 20 < 25, so page 3 is
        // requested.
        if(activity.totalSize > activity.nowPage * Constants.pageSize.toInt()){
            activity.nowPage += 1
            activity.mViewModel?.getDynamicList(activity.nowPage, 0L)
        }else{
            Handler().postDelayed(CircleDynamicListActivityFinishLoadMoreTask(this), 500)
            ToastUtils.show(activity.getString(R.string.no_more_data))
            activity.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        }
    }

}
