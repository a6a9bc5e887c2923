/*
 * Shows a centered popup with phone and reports the user's choice through callBack: true for the
 * confirm button, false for cancel. Either button then closes the popup.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R

/**
 * 拨打电话对话框
 */
class CallPhoneDialog(val activity:Activity) : CenterPopupView(activity) {
    /**
     * Optional; when null, either button only dismisses the popup.
     */
    var callBack: ((call: Boolean) -> Unit)? = null
    /**
     * Read once in onCreate, so it must be set before the popup is shown; later changes do not
     * update the text.
     */
    var phone = ""
    override fun getImplLayoutId(): Int  = R.layout.dialog_call_phone

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvPhoneNum).text = phone
        findViewById<TextView>(R.id.btSure).clickWithTrigger {
            callBack?.invoke(true)
            dismiss()
        }
        findViewById<TextView>(R.id.btCancel).clickWithTrigger {
            callBack?.invoke(false)
            dismiss()
        }

    }
}
