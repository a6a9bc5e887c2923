/*
 * Shows a bubble menu attached to a comment with two buttons. The first reports Delete to listener
 * when isMy is true and Report otherwise, and the copy button reports Copy. Each click forwards
 * one companion code to listener.onClick and then dismisses the popup.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.lxj.xpopup.core.BubbleAttachPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.PopupCommentMoreBinding

/**
 * Description：帖子详情、文章详情里面评论的更多弹窗
 */
@SuppressLint("ViewConstructor")
class CommentMorePopup(
    context: Context,
    private val isMy: Boolean,
    val listener: OnCommentMorePopupListener,
) :
    BubbleAttachPopupView(context) {
    /**
     * Codes passed to OnCommentMorePopupListener.onClick; this popup sends only these three
     * values.
     */
    companion object {
        //举报
        const val Report = 0

        //复制
        const val Copy = 1

        //删除
        const val Delete = 2
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_comment_more
    }

    private lateinit var mViewBinding: PopupCommentMoreBinding

    override fun onCreate() {
        super.onCreate()
        mViewBinding = PopupCommentMoreBinding.bind(popupImplView)
        //设置三角形的属性
        setBubbleBgColor(Color.parseColor("#262626"))
        setBubbleShadowSize(XPopupUtils.dp2px(context, 10f))
        setBubbleShadowColor(Color.parseColor("#262626"))
        //去掉自己的背景
        popupImplView.setBackgroundResource(0)
        // One button serves both actions, and its label and its click code both follow isMy.
        if (isMy) {
            mViewBinding.popupCommentMoreReport.text = "删除"
        } else {
            mViewBinding.popupCommentMoreReport.text = "举报"
        }
        mViewBinding.popupCommentMoreReport.setOnClickListener {
            if (isMy) {
                listener.onClick(Delete)
            } else {
                listener.onClick(Report)
            }
            dismiss()
        }
        mViewBinding.popupCommentMoreCopy.setOnClickListener {
            listener.onClick(Copy)
            dismiss()
        }
    }

    /**
     * moreType is one of Report, Copy or Delete.
     */
    interface OnCommentMorePopupListener {
        fun onClick(moreType: Int)
    }
}
