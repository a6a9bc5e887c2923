/*
 * Bottom sheet popup that asks for text, with a configurable title, prefill, hint and button
 * labels. The public fields are read only in onCreate, so set them before the popup is shown.
 * Confirm with an empty field shows a toast and stays open. Confirm with text passes that text to
 * callBack and dismisses. Cancel passes "" and dismisses, and close dismisses without calling
 * callBack.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogBottomInputBinding

/**
 * 描述:底部输入框弹窗
 */
class BottomInputDialog(context: Context) : BottomPopupView(context) {
    private lateinit var mViewBinding: DialogBottomInputBinding

    var title = "温馨提醒"
    var content = ""
    var hint = "请输入"
    var cancelText = "取消"
    var sureText = "确认"
    var callBack: ((content: String) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogBottomInputBinding.bind(popupImplView)

        mViewBinding.apply {
            dialogBottomInputTitle.text = title
            dialogBottomInputEdit.setHint(hint)
            // Empty content leaves the field blank, so the hint shows.
            if (content.isNotEmpty()) {
                dialogBottomInputEdit.setText(content)
            }
            dialogBottomInputCancel.text = cancelText
            dialogBottomInputSure.text = sureText

            dialogBottomInputClose.clickWithTrigger {
                dismiss()
            }

            dialogBottomInputSure.clickWithTrigger {
                if (dialogBottomInputEdit.text.isNullOrEmpty()) {
                    ToastUtils.show("请输入内容")
                } else {
                    callBack?.invoke(if (dialogBottomInputEdit.text.isNullOrEmpty()) "" else dialogBottomInputEdit.text.toString())
                    dismiss()
                }
            }

            dialogBottomInputCancel.clickWithTrigger {
                // Confirm never reports "", so callers can tell a cancel from a confirm.
                callBack?.invoke("")
                dismiss()
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_input
    }
}
