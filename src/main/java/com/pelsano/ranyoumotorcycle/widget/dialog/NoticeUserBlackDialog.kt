/*
 * Shows a centered confirm-or-cancel popup whose text, icon and callback are plain properties read
 * once in onCreate, so they must be set before the popup is first shown. The sure button reports
 * true and the cancel button false through callBack, and each then dismisses the popup; callBack
 * is not cleared afterwards.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogNoticeUserBlackBinding

class NoticeUserBlackDialog(context: Context) :
    CenterPopupView(context) {

    private lateinit var mViewBinding: DialogNoticeUserBlackBinding

    var callBack: ((Boolean) -> Unit)? = null
    var icon: Int? = null
    var title: String = "温馨提醒"
    var content: String = ""
    /**
     * Zero means no string resource; any other value replaces content and leaves the layout's own
     * title text in place.
     */
    var stringId: Int = 0
    var cancelText: String = "取消"
    var sureText: String = "确认"

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogNoticeUserBlackBinding.bind(popupImplView)

        // A string resource takes precedence; the title is only applied for plain-text content
        if (stringId != 0) {
            mViewBinding.dialogNoticeUserBlackContent.setText(stringId)
        } else {
            mViewBinding.dialogNoticeUserBlackContent.text = content
            mViewBinding.dialogNoticeUserBlackTitle.text = title
        }
        mViewBinding.dialogNoticeUserBlackCancel.text = cancelText
        mViewBinding.dialogNoticeUserBlackSure.text = sureText

        // With a null icon the image view keeps whatever visibility the layout gives it.
        icon?.let {
            mViewBinding.dialogNoticeUserBlackIcon.visibility = View.VISIBLE
            mViewBinding.dialogNoticeUserBlackIcon.setImageResource(it)
        }
        // An empty cancelText hides the cancel button, so the sure button is then the only one
        // that can report a result.
        mViewBinding.dialogNoticeUserBlackCancel.visibility =
            if (cancelText.isNotEmpty()) View.VISIBLE else View.GONE

        mViewBinding.dialogNoticeUserBlackSure.clickWithTrigger {
            callBack?.invoke(true)
            dismiss()
        }
        mViewBinding.dialogNoticeUserBlackCancel.clickWithTrigger {
            callBack?.invoke(false)
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_notice_user_black
    }
}
