/*
 * Shows a bottom sheet notice with a title, an optional icon, up to two content lines and
 * sure/cancel buttons, and reports the user's choice through callBack when it closes. Constructor
 * values are read once in onCreate to fill the views and to show or hide them. The click handlers
 * set isSure and dismiss, and onDismiss passes isSure on. With isTimer set, the sure button starts
 * disabled with a ten-second countdown, and it only becomes clickable, with sureText, when the
 * timer finishes.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import androidx.core.content.ContextCompat
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogNoticeIconBinding

@SuppressLint("ViewConstructor")
class NoticeIconDialog(
    private val mContext: Context,
    val title: String,
    val content: String,
    val secondContent: String = "",
    val icon: Int?,
    val sureText: String = "",
    val cancelText: String = "",
    val isTimer: Boolean = false
) : BottomPopupView(mContext) {
    private var isCountdown = false // 计时器状态 true-正在计时 false-计时结束
    /**
     * Stays false unless the sure button is clicked, so closing the dialog by any other route also
     * reports false.
     */
    private var isSure =
        false // true-点击了确认按钮  false-点击了取消按钮
    private

    lateinit var mViewBinding: DialogNoticeIconBinding
    /**
     * Receives isSure from onDismiss, so it must be assigned before the dialog closes to be called
     * at all.
     */
    var callBack: ((Boolean) -> Unit)? = null
    private var mTimer: CountDownTimer? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogNoticeIconBinding.bind(this.popupImplView)
        mViewBinding.dialogNoticeUserCancel.clickWithTrigger {
            isSure = false
            dismiss()
        }
        mViewBinding.dialogNoticeUserSure.clickWithTrigger {
            isSure = true
            dismiss()
        }

        if (icon != null) {
            mViewBinding.dialogNoticeUserIcon.visibility = View.VISIBLE
            mViewBinding.dialogNoticeUserIcon.setImageResource(icon)
        } else {
            mViewBinding.dialogNoticeUserIcon.visibility = View.GONE
        }

        // A blank cancelText hides the cancel button and leaves a single-button dialog; the same
        // blank test below hides each content line.
        if (cancelText.isNotBlank()) {
            mViewBinding.dialogNoticeUserCancel.text = cancelText
            mViewBinding.dialogNoticeUserCancel.visibility = View.VISIBLE
        } else {
            mViewBinding.dialogNoticeUserCancel.visibility = View.GONE
        }

        if (content.isNotBlank()) {
            mViewBinding.dialogNoticeUserContent.text = content
            mViewBinding.dialogNoticeUserContent.visibility = View.VISIBLE
        } else {
            mViewBinding.dialogNoticeUserContent.visibility = View.GONE
        }

        if (secondContent.isNotBlank()) {
            mViewBinding.dialogNoticeUserContentSecond.text = secondContent
            mViewBinding.dialogNoticeUserContentSecond.visibility = View.VISIBLE
        } else {
            mViewBinding.dialogNoticeUserContentSecond.visibility = View.GONE
        }

        mViewBinding.dialogNoticeUserTitle.text = title

        if (isTimer) {
            mViewBinding.dialogNoticeUserSure.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.text_un_enable
                )
            )
            mViewBinding.dialogNoticeUserSure.setCustomColorBg(R.color.btn_un_enable)
            // This starting label matches the 10000 ms total passed to CountDownTimer in
            // startTimer, so the two must change together.
            mViewBinding.dialogNoticeUserSure.text = "10s"
            mViewBinding.dialogNoticeUserSure.isEnabled = false
            startTimer()
        } else {
            // The sure button's visibility is never changed here, so with the default empty
            // sureText it shows no label.
            mViewBinding.dialogNoticeUserSure.text = sureText
        }
    }


    override fun onDismiss() {
        // Runs before super.onDismiss and reports true only when the sure button caused the
        // dismissal.
        callBack?.invoke(isSure)
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_notice_icon
    }

    private fun startTimer() {
        // Ticks every 1000 ms over 10000 ms, and the label uses integer division, so 4300 ms
        // remaining shows "4s".
        mTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                isCountdown = true
                mViewBinding.dialogNoticeUserSure.isEnabled = false
                mViewBinding.dialogNoticeUserSure.text = "${millisUntilFinished / 1000}s"
            }

            // Re-enables the sure button and swaps in the enabled colours and sureText, undoing
            // the disabled setup from onCreate.
            override fun onFinish() {
                isCountdown = false
                mViewBinding.dialogNoticeUserSure.isEnabled = true
                mViewBinding.dialogNoticeUserSure.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.main_text_enable
                    )
                )
                mViewBinding.dialogNoticeUserSure.setCustomColorBg(R.color.main_btn_enable)
                mViewBinding.dialogNoticeUserSure.text = sureText
            }
        }.start()
    }

}
