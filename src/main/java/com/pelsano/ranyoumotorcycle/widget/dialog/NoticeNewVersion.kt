/*
 * Shows a centered new-version notice whose confirm button reports true through callBack and then
 * closes the popup.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R

class NoticeNewVersion(val activity: Activity) : CenterPopupView(activity) {
    /**
     * Only ever invoked with true in this class, so no false value ever comes from here.
     */
    var callBack: ((agree:Boolean) -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_notice_new_version
    }

    override fun onCreate() {
        super.onCreate()
        this.findViewById<TextView>(R.id.btSure).clickWithTrigger {
            // The callback runs before dismiss, while the popup is still open.
            callBack?.invoke(true)
            dismiss()
        }

    }




}
