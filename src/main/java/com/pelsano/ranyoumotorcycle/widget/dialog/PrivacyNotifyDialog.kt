/*
 * Shows a centered privacy-consent popup whose body text carries two tappable links, one for the
 * privacy policy page and one for the user agreement page, each opened in ComWebActivity. Tapping
 * either button reports the user's choice through callBack.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import com.brinonex.utillibrary.util.SpanUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.databinding.DialogNoticeUserBinding
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity

class PrivacyNotifyDialog(private val mContext: Context) : CenterPopupView(mContext) {

    /**
     * Receives true when the user taps the agree button and false when they tap the decline
     * button. It stays null-safe, so the popup works even if no callback is set.
     */
    var callBack: ((state: Boolean) -> Unit)? = null

    private lateinit var mViewBinding: DialogNoticeUserBinding

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_notice_user
    }

    override fun onCreate() {
        super.onCreate()
        // The binding can only be made once the popup view has been inflated from getImplLayoutId,
        // which is why it is set here in onCreate and not in the constructor.
        mViewBinding = DialogNoticeUserBinding.bind(popupImplView)
        mViewBinding.title.text = "隐私政策"
        mViewBinding.sure.text = "同意"
        mViewBinding.cancel.text = "暂不同意"

        mViewBinding.sure.clickWithTrigger {
            callBack?.invoke(true)
            dismiss()
        }

        // Unlike the agree path, this handler does not call dismiss, so the popup stays shown
        // after a refusal unless the callback's handler closes it.
        mViewBinding.cancel.clickWithTrigger {
            callBack?.invoke(false)
        }

        val color = Color.parseColor("#00AF98")
        // Each setClickSpan and setForegroundColor call in this chain applies to the segment
        // appended just before it, so only the two bracketed titles become colored links. create()
        // then puts the built text into content.
        SpanUtils.with(mViewBinding.content)
            .append("请您务必审慎阅读、充分理解“隐私条款”的内容，包括但不限于：为了向您提供地图等服务，我们需要收集您的位置信息等个人信息，您可阅读")
            .append("《隐私条款》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ComWebActivity.start(context, H5Config.privacyPolicyUrl)
                    // Clearing the highlight color after the tap keeps the pressed span from
                    // staying tinted once the web page is opened.
                    mViewBinding.content.highlightColor = Color.TRANSPARENT
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Super is not called here, so the span keeps the colour set by
                    // setForegroundColor and only drops the underline.
                    ds.isUnderlineText = false
                }
            }).setForegroundColor(color)
            .append("和").append("《用户条款》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ComWebActivity.start(context, H5Config.userAgreementUrl)
                    mViewBinding.content.highlightColor = Color.TRANSPARENT
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }).setForegroundColor(color)
            .append("了解详细信息。如您同意，请点击“同意”开始接受我们的服务。")
            .create()
    }

}
