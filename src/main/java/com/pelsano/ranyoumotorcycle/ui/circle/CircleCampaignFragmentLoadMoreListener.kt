/*
 * Pages the campaign list. It asks the view model for the next page while items remain; otherwise
 * it ends loading after a delay and switches load-more off.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.os.Handler
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

internal class CircleCampaignFragmentLoadMoreListener(val fragment: CircleCampaignFragment) : OnLoadMoreListener {
    override fun onLoadMore(it: RefreshLayout) {
        // For example, with pageSize 10 and totalSize 25, page 2 leads to page 3 (25 > 20), and
        // page 3 stops (25 > 30 fails).
        if (fragment.totalSize > fragment.nowPage * Integer.parseInt(Constants.pageSize)) {
            fragment.nowPage += 1
            fragment.mViewModel?.getActivityInfo(
                fragment.arguments?.getInt(
                    "type",
                    0
                )!!, fragment.nowPage
            )
        } else {
            // Load-more is switched off at once, and the finish task runs 500 ms later.
            Handler().postDelayed(CircleCampaignFragmentFinishLoadMoreTask(this@CircleCampaignFragmentLoadMoreListener), 500)
            val string = fragment.getString(R.string.no_more_data)
            ToastUtils.show(string)
            fragment.view!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        }
    }
}
