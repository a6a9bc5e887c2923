/*
 * Ends the load-more animation on its owner listener's activity's refresh layout when run.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import kotlinx.android.synthetic.main.circle_share_list_activity.*

internal class CircleDynamicListActivityFinishLoadMoreTask(val owner: CircleDynamicListActivityLoadMoreListener) : Runnable {
    override fun run() {
        owner.activity.srl.finishLoadMore()
    }

}
