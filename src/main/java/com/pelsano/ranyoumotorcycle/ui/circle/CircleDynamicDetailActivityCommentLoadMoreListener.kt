/*
 * Drives pull-up paging of the comment list on the dynamic detail screen: it either asks the
 * activity's view model for the next page or ends the loading state with a notice.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.os.Handler
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class CircleDynamicDetailActivityCommentLoadMoreListener(val activity: CircleDynamicDetailActivity) : OnLoadMoreListener {
    override fun onLoadMore(it: RefreshLayout) {
        // More pages remain while the loaded pages don't cover totalSize; e.g. with page size 10
        // and totalSize 25, nowPage 2 gives 25 > 20 so page 3 is requested, while on page 3, 25 >
        // 30 fails.
        if (activity.totalSize > activity.nowPage * Constants.pageSize.toInt()) {
            // nowPage is advanced before the request, so the view model receives the page now
            // being loaded.
            activity.nowPage++
            activity.mViewModel?.getCommentReplyList(activity.mDynamicId, activity.suchType, activity.nowPage)
        } else {
            // No further pages: end the loading animation shortly and tell the user
            Handler().postDelayed({
                activity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
            }, 500)
            ToastUtils.show(activity.getString(R.string.no_more_data))
        }
    }
}
