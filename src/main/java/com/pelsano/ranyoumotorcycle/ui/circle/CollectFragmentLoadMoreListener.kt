/*
 * Decides whether a pull-to-load-more on the collection list fetches another page. If the
 * fragment's total count exceeds the items covered by the pages loaded so far, it advances the
 * fragment's page and asks the view model for it. Otherwise it shows a no-more-data toast and
 * turns load-more off.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.os.Handler

import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

internal class CollectFragmentLoadMoreListener(
    private val fragment: CollectFragment,
) : OnLoadMoreListener {
    override fun onLoadMore(it: RefreshLayout) {
        val total =
            fragment.totalSize
        val nowPage = fragment.nowPage
        val pageSizeForRequest = Constants.pageSize.toInt()
        var flag = false
        // Example: a total of 25 with page size 10 at page 2 gives 25 > 20, so page 3 is
        // requested; at page 3, 25 > 30 fails.
        if (total > nowPage * pageSizeForRequest) {
            flag = true
        }

        if (flag) {
            // load more data
            fragment.nowPage = fragment.nowPage + 1
            fragment.mViewModel?.getTraceCollectionList(
                fragment.typeForFragment,
                fragment.nowPage
            )
        } else {
            // The lookup inside the delayed task is null-safe because the fragment may have lost
            // its view by the time it runs.
            Handler().postDelayed( {
                fragment.view?.findViewById<SmartRefreshLayout>(
                    R.id.srl
                )
                    ?.finishLoadMore()
            }, 500)
            ToastUtils.show(fragment.getString(R.string.no_more_data))
            fragment.view!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        }
    }
}
