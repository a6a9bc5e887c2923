/*
 * Shows a centered popup for editing a phone number, prefilled from phone, and passes the entered
 * text to callBack when confirmed. phone is read only in onCreate, so it must be set before the
 * popup is built. Cancel closes the popup without calling callBack.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.CenterPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.TipStr
import kotlinx.android.synthetic.main.dialog_input_help_phone.view.*

class InputHelpPhoneDialog(val activity: FragmentActivity) : CenterPopupView(activity) {
    // Gets the typed number and this dialog; confirm does not dismiss, so closing is left to the
    // callback.
    var callBack: ((phone:String,dialog:InputHelpPhoneDialog) -> Unit)? = null
    var phone = ""
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_input_help_phone
    }

    override fun onCreate() {
        super.onCreate()
        this.findViewById<TextView>(R.id.btSure).clickWithTrigger {
            // An empty field shows a toast and returns, so callBack never receives an empty
            // string.
            if (etKm.text.isNullOrEmpty()) {
                ToastUtils.show(TipStr.INPUNT_IS_NULL)
                return@clickWithTrigger
            }
            // clickWithTrigger wraps the handler, and the dialog instance is passed along with the
            // text.
            callBack?.invoke(if(!etKm.text.isNullOrEmpty()) etKm.text.toString() ?:"" else "",this@InputHelpPhoneDialog)
        }
        this.findViewById<TextView>(R.id.btCancel).clickWithTrigger {
            dismiss()
        }
        etKm.setText(phone)
        // Puts the cursor after the prefilled text, for example at 11 for an 11-digit number, or
        // at 0 when empty.
        etKm.setSelection(if(etKm.text.isNullOrEmpty()) 0 else etKm.text.toString().length)
    }

    override fun dismiss() {
        super.dismiss()
    }



}
