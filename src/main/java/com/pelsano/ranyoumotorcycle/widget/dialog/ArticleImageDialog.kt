/*
 * Bottom sheet offering cancel, full-size view and delete actions for one image path. Every action
 * dismisses first; viewing then opens BigImagePageActivity, deleting then runs deleteCallBack, and
 * mDismissCallBack fires on each close, whichever button caused it.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogArticleImageLookBinding
import com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity

/**
 *desc   : 动态里的图片
 */
class ArticleImageDialog(
    val context: FragmentActivity,
    private val imagePath: String,
    private val deleteCallBack: (() -> Unit)? = null,
) : BottomPopupView(context) {
    private lateinit var mViewBinding: DialogArticleImageLookBinding
    var mDismissCallBack: (() -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogArticleImageLookBinding.bind(popupImplView)
        mViewBinding.dialogArticleImageLookCancel.clickWithTrigger {
            dismiss()
        }
        mViewBinding.dialogArticleImageLookLook.clickWithTrigger {
            dismiss()
            lookBig(imagePath)
        }
        mViewBinding.dialogArticleImageLookDelete.clickWithTrigger {
            dismiss()
            // With no deleteCallBack supplied, the delete button only closes the sheet.
            deleteCallBack?.invoke()
        }
    }

    private fun lookBig(imagePath: String) {
        // Wraps the single path in a list, the form BigImagePageActivity.start takes.
        val list = mutableListOf<String>()
        list.add(imagePath)

        BigImagePageActivity.start(context, list, 0, 1)
    }

    override fun onDismiss() {
        super.onDismiss()
        mDismissCallBack?.invoke()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_article_image_look
    }
}
