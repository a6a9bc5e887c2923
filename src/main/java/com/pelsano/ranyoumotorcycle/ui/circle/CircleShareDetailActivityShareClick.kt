/*
 * Opens the share dialog on tap and passes the chosen share target p to the activity's share
 * method.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.widget.ImageView
import com.pelsano.ranyoumotorcycle.utils.DialogUtils

class CircleShareDetailActivityShareClick(val activity: CircleShareDetailActivity) : (ImageView) -> Unit {
    override fun invoke(v: ImageView) {
        DialogUtils().showShare(activity = activity, share = { p ->
            //分享至p
            activity.share(p)
        })
    }
}
