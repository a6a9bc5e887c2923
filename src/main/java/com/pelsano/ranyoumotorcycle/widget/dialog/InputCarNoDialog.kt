/*
 * Shows a centered popup with a text field, prefilled from nowCarNo, and returns the entered text
 * through callBack when confirm is pressed. Empty input shows a toast and keeps the popup open;
 * cancel closes it without calling callBack.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.CenterPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.TipStr

class InputCarNoDialog(val activity:FragmentActivity) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int  = R.layout.dialog_input_carno
    /**
     * Must be set before showing; null or empty leaves the field blank.
     */
    var nowCarNo : String? = null
    var callBack:((num:String)->Unit)? = null
    override fun onCreate() {
        super.onCreate()
        if (!nowCarNo.isNullOrEmpty()){
            findViewById<EditText>(R.id.etKm).setText(nowCarNo)
            // Moves the cursor after the prefilled text, e.g. "ABC123" puts it at index 6.
            findViewById<EditText>(R.id.etKm).setSelection(findViewById<EditText>(R.id.etKm).text.toString().length)
        }
        findViewById<TextView>(R.id.btSure).clickWithTrigger {
            val carNo = findViewById<EditText>(R.id.etKm).text.toString()
            // Only an empty string is rejected; input made only of spaces is passed on.
            if (carNo.isEmpty()){
                ToastUtils.show(TipStr.INPUNT_CARNO_NULL)
                return@clickWithTrigger
            }
            callBack?.invoke(findViewById<EditText>(R.id.etKm).text.toString())
            dismiss()
        }
        findViewById<TextView>(R.id.btCancel).clickWithTrigger {
            dismiss()
        }
    }
}
