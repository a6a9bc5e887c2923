/*
 * Runnable that stops the load-more indicator of the listener's fragment, and does nothing once
 * that fragment has no view.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import kotlinx.android.synthetic.main.circle_campaign_fragment.view.*

internal class CircleCampaignFragmentFinishLoadMoreTask constructor(private val listener: CircleCampaignFragmentLoadMoreListener): Runnable {

    override fun run() {
        listener.fragment.view?.srl?.finishLoadMore()
    }
}
