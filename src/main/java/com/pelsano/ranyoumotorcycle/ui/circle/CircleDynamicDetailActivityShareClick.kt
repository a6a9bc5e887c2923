/*
 * Opens the share dialog from a text view tap and passes the chosen option to the activity's share
 * method.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.widget.TextView
import com.pelsano.ranyoumotorcycle.utils.DialogUtils

class CircleDynamicDetailActivityShareClick(val activity: CircleDynamicDetailActivity) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        DialogUtils().showShare(activity) { activity.share(it) }
    }
}
