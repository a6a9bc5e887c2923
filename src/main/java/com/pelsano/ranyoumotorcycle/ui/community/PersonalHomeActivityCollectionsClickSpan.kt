/*
 * Turns a text range into a link that opens CollectActivity when tapped, but only when the
 * account's focusType is 0. Any other value ignores the tap, and the text is drawn without link
 * styling.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo

class PersonalHomeActivityCollectionsClickSpan(private val account: DynamicAccountInfo, private val activity: PersonalHomeActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        when(account.focusType) {
            0 -> {
                activity.startActivity(Intent(activity, CollectActivity::class.java))
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // 不调用super，去掉链接默认的颜色和下划线
    }
}
