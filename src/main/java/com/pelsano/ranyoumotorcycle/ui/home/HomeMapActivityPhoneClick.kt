/*
 * Handles taps on the phone field of HomeMapActivity by showing a confirmation dialog with the
 * number from tvPhone and, on confirmation, opening the dialer with that number. The text is read
 * from the view again inside the callback, so the dialled number is whatever tvPhone shows when
 * the user confirms.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.utils.DialogUtils

internal class HomeMapActivityPhoneClick(private val activity: HomeMapActivity) : Function1<TextView, Unit> {

    override fun invoke(it: TextView) {
        DialogUtils.noticeUserDialog(
            activity, "拨打电话",
            if (activity.findViewById<TextView>(R.id.tvPhone).text.isNullOrEmpty()) {
                ""
            } else {
                activity.findViewById<TextView>(R.id.tvPhone).text
                    .toString()
            }, "呼叫",
            callBack = {
                if (it) {
                    // ACTION_DIAL only prefills the dialer and places no call itself; an empty
                    // field yields the bare URI tel:.
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse(
                        "tel:" + if (activity.findViewById<TextView>(R.id.tvPhone)
                                .text
                                .isNullOrEmpty()
                        ) {
                            ""
                        } else {
                            activity.findViewById<TextView>(R.id.tvPhone)
                                .text
                                .toString()
                        }
                    )
                    activity.startActivity(intent)
                }
            }
        )
    }
}
