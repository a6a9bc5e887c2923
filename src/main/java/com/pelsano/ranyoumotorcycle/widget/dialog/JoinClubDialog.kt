/*
 * Bottom sheet that asks the user to confirm joining a club, with the title and confirm button
 * text supplied by the caller. callBack is invoked only from the two buttons: true from confirm
 * and false from cancel. Both buttons then dismiss the popup.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.SpanUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.databinding.DialogJoinClubBinding
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity

class JoinClubDialog(
    private val mContext: Context,
    private val title: String,
    private val sureText: String
) : BottomPopupView(mContext) {

    private lateinit var mViewBinding: DialogJoinClubBinding

    override fun getImplLayoutId() = R.layout.dialog_join_club

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogJoinClubBinding.bind(getPopupImplView())
        mViewBinding.title.text = title
        mViewBinding.sure.text = sureText
        val selfColor = ContextCompat.getColor(context, R.color._cc9666)
        // Builds the content line from a plain prompt followed by a coloured phrase. Tapping the
        // phrase opens the club guidelines page in ComWebActivity, and updateDrawState removes the
        // underline a ClickableSpan would otherwise draw.
        SpanUtils.with(mViewBinding.content)
            .append("点击阅读")
            .append("加入俱乐部须知")
            .setForegroundColor(selfColor)
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ComWebActivity.start(mContext, H5Config.club_Guidelines)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .create()
        //确定
        mViewBinding.sure.clickWithTrigger {
            callBack?.invoke(true)
            dismiss()
        }
        //取消
        mViewBinding.cancel.clickWithTrigger {
            callBack?.invoke(false)
            dismiss()
        }
    }

    var callBack: ((Boolean) -> Unit)? = null
}
