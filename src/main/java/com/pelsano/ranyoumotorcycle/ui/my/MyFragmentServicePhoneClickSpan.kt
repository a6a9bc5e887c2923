/*
 * A clickable text span that places a call to the customer service number and draws the link
 * without an underline.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.brinonex.utillibrary.util.PhoneUtils
import com.pelsano.ranyoumotorcycle.app.Constants

/**
 * 我的界面点击客服电话
 */
class MyFragmentServicePhoneClickSpan internal constructor() : ClickableSpan() {
    override fun onClick(widget: View) {
        PhoneUtils.skipCall(Constants.Customer_Service_Phone);
    }

    override fun updateDrawState(ds: TextPaint) {
        // Keeps the span's normal text style while it stays clickable.
        ds.isUnderlineText = false
    }
}
