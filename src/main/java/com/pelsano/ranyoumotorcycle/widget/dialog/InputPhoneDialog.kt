/*
 * Centered popup that asks for a phone number, prefilled from phone, and hands a valid entry to
 * callBack together with the dialog before dismissing itself. It checks only that the entry is not
 * empty and is exactly 11 characters long, not which characters it contains.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.CenterPopupView
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogInputPhoneBinding

class InputPhoneDialog(
    val fragmentActivity: FragmentActivity,
    val title: String
) : CenterPopupView(fragmentActivity) {

    private lateinit var mViewBinding: DialogInputPhoneBinding
    /**
     * Copied into the input field in onCreate, so it must be set before the popup is shown to
     * appear as the initial text.
     */
    var phone: String = ""

    override fun getImplLayoutId() = R.layout.dialog_input_phone

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogInputPhoneBinding.bind(getPopupImplView())
        mViewBinding.dialogInputPhoneTitle.text = title
        //确定
        mViewBinding.dialogInputPhoneSure.clickWithTrigger {
            val phoneNumber = mViewBinding.dialogInputPhoneEdit.text.toString()
            if (phoneNumber.isEmpty()) {
                ToastUtils.show("请输入手机号码")
                return@clickWithTrigger
            }
            // For example, a seven-character entry stops here with a toast, and the dialog neither
            // calls back nor dismisses.
            if (mViewBinding.dialogInputPhoneEdit.text.toString().length != 11) {
                ToastUtils.show("请核对手机号码长度是否正确")
                return@clickWithTrigger
            }
            callBack?.invoke(mViewBinding.dialogInputPhoneEdit.text.toString(), this)
            dismiss()
        }
        //取消
        mViewBinding.dialogInputPhoneCancel.clickWithTrigger { dismiss() }
        mViewBinding.dialogInputPhoneEdit.setText(phone)
        // Puts the cursor after the prefilled number.
        mViewBinding.dialogInputPhoneEdit.setSelection(mViewBinding.dialogInputPhoneEdit.text.toString().length)
        mViewBinding.dialogInputPhoneDelete.clickWithTrigger { mViewBinding.dialogInputPhoneEdit.setText("") }
    }

    var callBack: ((phone: String, dialog: InputPhoneDialog) -> Unit)? = null
}
