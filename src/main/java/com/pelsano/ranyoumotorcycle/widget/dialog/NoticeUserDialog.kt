/*
 * Shows a bottom sheet with a title, optional content and sure and cancel buttons, set up from
 * properties that onCreate reads once, so they must be assigned before the sheet is first shown.
 * Each button passes true or false to callBack, clears it and dismisses.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogNoticeUserBinding

class NoticeUserDialog(private val mContext: Context) :
    BottomPopupView(mContext) {

    private lateinit var mViewBinding: DialogNoticeUserBinding

    var callBack: ((Boolean) -> Unit)? = null
    var content: String = ""
    var title: String = ""
    var cancelText: String = "取消"
    var sureText: String = "确认"


    override fun onCreate() {
        super.onCreate()

        mViewBinding = DialogNoticeUserBinding.bind(popupImplView)
        mViewBinding.title.text = title
        // Empty content collapses the content view with GONE rather than leaving a blank gap.
        if (content.isEmpty()) {
            mViewBinding.content.visibility = View.GONE
        } else {
            mViewBinding.content.visibility = View.VISIBLE
            mViewBinding.content.text = content
        }
        mViewBinding.cancel.text = cancelText
        mViewBinding.sure.text = sureText

        mViewBinding.sure.clickWithTrigger {
            callBack?.invoke(true)
            // With the callback cleared, a second tap before the dismissal finishes reports
            // nothing.
            callBack = null
            dismiss()
        }
        mViewBinding.cancel.visibility = if (cancelText.isNotEmpty()) View.VISIBLE else View.GONE
        mViewBinding.cancel.clickWithTrigger {
            callBack?.invoke(false)
            callBack = null
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_notice_user
    }
}
