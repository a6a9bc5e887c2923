/*
 * A Runnable that finds the srl SmartRefreshLayout through the listener's activity and ends its
 * load-more animation.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import com.pelsano.ranyoumotorcycle.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

internal class CircleShareListActivityFinishLoadMoreTask(private val listener: CircleShareListActivityLoadMoreListener) : Runnable {
    override fun run() {
        listener.activity.findViewById<SmartRefreshLayout>(R.id.srl)
            .finishLoadMore()
    }

}
