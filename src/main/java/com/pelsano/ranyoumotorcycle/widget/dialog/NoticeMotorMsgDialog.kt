/*
 * Shows a positioned one-button notice whose button always reports true through callBack before
 * dismissing. Set title and content before the popup is created, since onCreate reads them only
 * once.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import com.lxj.xpopup.core.PositionPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogNoticeMotorMsgBinding

class NoticeMotorMsgDialog(context: Context) : PositionPopupView(context) {

    private lateinit var mViewBinding: DialogNoticeMotorMsgBinding
    var callBack: ((Boolean) -> Unit)? = null
    /**
     * Default heading, used unless it is replaced before onCreate runs.
     */
    var title: String = "温馨提醒"
    var content: String = ""

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogNoticeMotorMsgBinding.bind(this.popupImplView)

        mViewBinding.dialogNoticeMotorMsgTitle.text = title
        mViewBinding.dialogNoticeMotorMsgContext.text = content

        mViewBinding.dialogNoticeMotorMsgBtn.clickWithTrigger {
            callBack?.invoke(true)
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_notice_motor_msg
    }
}
