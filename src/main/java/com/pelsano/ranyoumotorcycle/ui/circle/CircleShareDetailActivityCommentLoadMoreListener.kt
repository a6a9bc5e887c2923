/*
 * Loads further pages of comments for CircleShareDetailActivity when the refresh layout asks for
 * more. It reads and advances the activity's shared nowPage and passes sid and suchType to the
 * view model.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.os.Handler
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class CircleShareDetailActivityCommentLoadMoreListener(private val activity: CircleShareDetailActivity) : OnLoadMoreListener {
    override fun onLoadMore(it: RefreshLayout) {

        // With a page size of 10 and totalSize 25, page 2 passes because 25 > 20, and page 3 is
        // requested. At page 3 the test fails because 25 < 30.
        if (activity.totalSize > activity.nowPage * Integer.parseInt(Constants.pageSize)) {
            activity.nowPage += 1
            activity.mViewModel?.getCommentReplyList(
                activity.sid,
                activity.suchType,
                activity.nowPage
            )
        } else {
            // The load-more indicator is closed after 500 ms and a no-more-data toast is shown.
            Handler().postDelayed({
                activity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
            }, 500)
            ToastUtils.show(activity.getString(R.string.no_more_data))

        }
    }
}
