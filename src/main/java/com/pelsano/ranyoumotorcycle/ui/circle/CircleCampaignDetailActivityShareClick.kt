/*
 * Opens the share dialog and forwards the option the user picks to the detail screen's share
 * method.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.widget.TextView

import com.pelsano.ranyoumotorcycle.utils.DialogUtils

internal class CircleCampaignDetailActivityShareClick(val activity: CircleCampaignDetailActivity) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        DialogUtils().showShare(activity) { activity.share(it) }
    }
}
