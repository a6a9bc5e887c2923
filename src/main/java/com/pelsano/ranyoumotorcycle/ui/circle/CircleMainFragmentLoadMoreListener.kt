/*
 * Decides, on each load-more pull, whether another page remains by comparing totalSize with the
 * items covered by nowPage pages. If one remains, it requests the next page. Otherwise it posts
 * FinishLoadMoreRunnable to end the spinner after 500 ms, shows a no-more-data toast and turns off
 * load-more.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.os.Handler

import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/**
 * 车友圈界面的 公共条件下滑加载更多的监听器
 */
internal class CircleMainFragmentLoadMoreListener(val fragment: CircleMainFragment) : OnLoadMoreListener {

    override fun onLoadMore(it: RefreshLayout) {
        // For example, with a pageSize of 10, nowPage 2 and totalSize 25, 25 > 20, so page 3 is
        // fetched; with a totalSize of 20, loading stops.
        if (fragment.totalSize > fragment.nowPage * Constants.pageSize.toInt()) {
            fragment.nowPage++
            fragment.getDateByNowType()
        } else {//加载完成
            Handler().postDelayed(
                FinishLoadMoreRunnable(this),
                500L
            )
            ToastUtils.show(fragment.getString(R.string.no_more_data))
           // Load-more stays disabled on srl until other code enables it again.
           fragment.view!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        }
    }

}
