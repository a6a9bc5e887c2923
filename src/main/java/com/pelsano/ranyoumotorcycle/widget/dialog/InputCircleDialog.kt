/*
 * Shows a centered popup for entering a circle range as a whole number, starting from oldScope,
 * and returns the text through callBack on confirm. A TextWatcher rewrites the field while the
 * user types: values above 9999 become 9999 and leading zeros are dropped. Shortly after onCreate
 * the field is focused and the soft keyboard is raised, and onDismiss hides it again. Empty input
 * on confirm shows a toast and keeps the popup open.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.CenterPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.TipStr

class InputCircleDialog(val activity:FragmentActivity) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int  = R.layout.dialog_input_circle
    /**
     * Written into the field at the end of onCreate, so it must be set before showing; the default
     * shows "0".
     */
    var oldScope : Long = 0
    var callBack:((num:String)->Unit)? = null
    override fun onCreate() {
        super.onCreate()
        findViewById<EditText>(R.id.etKm).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Parses the whole current text on every change; blank text is skipped so the field
            // can be cleared.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                p0?.let {
                    if (it.isBlank()) return@let
                    // e.g. typing "12345" shows the toast and replaces the text with "9999".
                    if (p0.toString().toInt() > 9999){
                        ToastUtils.show("圈子范围限制为0-9999")
                        // The watcher is removed before setText and added back afterwards, because
                        // setText would otherwise call onTextChanged again from inside this call.
                        findViewById<EditText>(R.id.etKm).removeTextChangedListener(this)
                        findViewById<EditText>(R.id.etKm).setText("9999")
                        findViewById<EditText>(R.id.etKm).setSelection(findViewById<EditText>(R.id.etKm).text.toString().length)
                        findViewById<EditText>(R.id.etKm).addTextChangedListener(this)
                    }else if (p0.toString().toInt() < 0){
                        ToastUtils.show("圈子范围限制为0-9999")
                        findViewById<EditText>(R.id.etKm).removeTextChangedListener(this)
                        findViewById<EditText>(R.id.etKm).setText("0")
                        findViewById<EditText>(R.id.etKm).setSelection(findViewById<EditText>(R.id.etKm).text.toString().length)
                        findViewById<EditText>(R.id.etKm).addTextChangedListener(this)
                    }else if (p0.toString().startsWith("0")){
                        findViewById<EditText>(R.id.etKm).removeTextChangedListener(this)
                        findViewById<EditText>(R.id.etKm).setText("${p0.toString().toInt()}")
                        findViewById<EditText>(R.id.etKm).setSelection(findViewById<EditText>(R.id.etKm).text.toString().length)
                        findViewById<EditText>(R.id.etKm).addTextChangedListener(this)
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })
        findViewById<TextView>(R.id.btSure).clickWithTrigger {
            val nums = findViewById<EditText>(R.id.etKm).text.toString()
            if (nums.isEmpty()){
                ToastUtils.show(TipStr.INPUNT_IS_NULL)
                return@clickWithTrigger
            }
            callBack?.invoke(findViewById<EditText>(R.id.etKm).text.toString())
            dismiss()
        }
        findViewById<TextView>(R.id.btCancel).clickWithTrigger {
            dismiss()
        }
        // Runs 100 ms later on the creating thread's looper, focusing the field and asking the
        // input method to show the keyboard.
        Handler().postDelayed({
            findViewById<EditText>(R.id.etKm).requestFocus()
            val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(findViewById<EditText>(R.id.etKm), InputMethodManager.SHOW_FORCED)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        },100)
        // Set after the watcher is attached, so oldScope passes through the same rewriting, e.g.
        // 12000 becomes "9999"; the cursor then moves to the end.
        findViewById<EditText>(R.id.etKm).setText("$oldScope")
        findViewById<EditText>(R.id.etKm).setSelection(findViewById<EditText>(R.id.etKm).text.toString().length)
    }

    /**
     * Hides the keyboard using the field's window token before the base class handles the
     * dismissal.
     */
    override fun onDismiss() {
        /**隐藏软键盘**/
        val imm:InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.etKm).windowToken,0)
        super.onDismiss()
    }
}
