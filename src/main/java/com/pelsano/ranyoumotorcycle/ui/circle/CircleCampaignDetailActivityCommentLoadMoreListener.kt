/*
 * Loads the next page of comments when the refresh layout asks for more, or stops the load-more
 * indicator once every item has been fetched.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.os.Handler

import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

internal class CircleCampaignDetailActivityCommentLoadMoreListener(val activity: CircleCampaignDetailActivity) : OnLoadMoreListener {
    override fun onLoadMore(it: RefreshLayout) {
        activity.apply {
            // Example with pageSize 10 and totalSize 25: nowPage 2 gives 25 > 20, so page 3 is
            // requested; at nowPage 3, 25 > 30 fails and loading stops.
            val r = totalSize > nowPage * Constants.pageSize.toInt()
            if (r) {
                nowPage++
                mViewModel?.getCommentReplyList(sid,suchType,nowPage)
            } else {
                Handler().postDelayed({ findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore() },500)
                ToastUtils.show(getString(R.string.no_more_data))
            }
        }
    }
}
