/*
 * Clickable text span that starts a call to Constants.Customer_Service_Phone through
 * PhoneUtils.skipCall. updateDrawState removes the underline and skips the base class, so the
 * default link color is not applied either.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.brinonex.utillibrary.util.PhoneUtils
import com.pelsano.ranyoumotorcycle.app.Constants

class ServicePhoneSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        PhoneUtils.skipCall(Constants.Customer_Service_Phone)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false

    }
}
