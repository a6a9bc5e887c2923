package com.pelsano.ranyoumotorcycle.ui.circle

import com.pelsano.ranyoumotorcycle.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 结束加载更多任务
 */
internal class FinishLoadMoreRunnable(private val listener: CircleMainFragmentLoadMoreListener) : Runnable {

    override fun run() {
       // Runs 500 ms after it is posted; once the fragment's view is gone there is nothing to
       // finish.
       listener.fragment.view?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
    }
}
