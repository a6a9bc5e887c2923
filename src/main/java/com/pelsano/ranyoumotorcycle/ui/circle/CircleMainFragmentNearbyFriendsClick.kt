/*
 * Asks the user to confirm sharing their location with friends before opening
 * CircleNearbyFriendsActivity. The dialog callback passes the user's answer, and only a true
 * answer starts the activity.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.widget.TextView

import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.utils.DialogUtils

/**
 * 分享我的位置 点击动作
 */
internal class CircleMainFragmentNearbyFriendsClick(private val fragment: CircleMainFragment) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        DialogUtils().noticeUserDialog(fragment.activity, R.string.note_user_share_location_to_friends) {
            // A false answer closes the dialog and leaves the screen as it was.
            if (it) {
                fragment.startActivity(
                    Intent(
                        fragment.context,
                        CircleNearbyFriendsActivity::class.java
                    )
                )
            }
        }
    }
}
