/*
 * Turns a text range into a link that calls FollowAndFansActivity.start with TYPE_FOLLOW, but only
 * when the account's focusType is 0. Other values ignore the tap, and no link styling is drawn.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo

class PersonalHomeActivityFollowsClickSpan(private val account: DynamicAccountInfo, private val activity: PersonalHomeActivity) : ClickableSpan() {

    override fun onClick(widget: View) {
        when(account.focusType) {
            0 -> {
                FollowAndFansActivity.start(activity, FollowAndFansActivity.TYPE_FOLLOW)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // 不调用super，去掉链接默认的颜色和下划线
    }
}
