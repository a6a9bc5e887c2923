/*
 * Shows a bottom sheet with two publish options. Tapping an option stores its code in chooseType
 * and dismisses the sheet. onDismiss then reports chooseType through callBack.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogDetailPublishBinding

class DetailPublishDialog(private val mContext: Context) : BottomPopupView(mContext) {

    companion object {
        const val Default = 0//未选
        const val Dynamic = 1//动态
        const val Article = 2//攻略
    }

    private lateinit var mViewBinding: DialogDetailPublishBinding

    /**
     * Holds Default until an option is tapped; it is set before dismiss so that onDismiss sees it.
     */
    private var chooseType = 0

    var callBack: ((Int) -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_detail_publish
    }

    override fun onCreate() {
        super.onCreate()

        mViewBinding = DialogDetailPublishBinding.bind(getPopupImplView())

        mViewBinding.llDynamic.clickWithTrigger {
            chooseType = Dynamic
            dismiss()
        }
        mViewBinding.llArticle.clickWithTrigger {
            chooseType = Article
            dismiss()
        }
        mViewBinding.imageClose.clickWithTrigger {
            dismiss()
        }
    }

    /**
     * Runs on every dismissal, including the close button, so callBack gets Default (0) when
     * nothing was chosen.
     */
    override fun onDismiss() {
        callBack?.invoke(chooseType)
        super.onDismiss()
    }
}
