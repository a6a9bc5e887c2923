/*
 * Shows a centered update prompt filled from an AppUpdateBean and reports the user's choice
 * through callBack. onCreate binds the views, hides cancel for forced updates and wires both
 * buttons; updateProgress then writes a percentage into the progress bar and label and closes the
 * popup once it reaches 100.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.AppUpdateBean
import com.pelsano.ranyoumotorcycle.databinding.DialogAppUpdateBinding

class AppUpdateDialog(private val mContext: Context,private val updateBean: AppUpdateBean) : CenterPopupView(mContext) {
    private lateinit var mViewBinding: DialogAppUpdateBinding
    var callBack: ((isSure: Boolean) -> Unit)? = null//true点击确定,false点击取消
    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogAppUpdateBinding.bind(popupImplView)
        //是否强制升级
        if (updateBean.isForcedUpdate != null && updateBean.isForcedUpdate!!) {
            mViewBinding.dialogAppUpdateCancel.visibility = View.GONE
        } else {
            mViewBinding.dialogAppUpdateCancel.visibility = View.VISIBLE
        }
        mViewBinding.dialogAppUpdateContent.movementMethod = ScrollingMovementMethod.getInstance()//可以滑动
        // Null or blank values leave the layout's own text in place.
        if (!updateBean.version.isNullOrBlank()) {
            mViewBinding.dialogAppUpdateVersion.text = "版本：${updateBean.version}"
        }
        if (!updateBean.updateWords.isNullOrBlank()) {
            mViewBinding.dialogAppUpdateContent.text = updateBean.updateWords
        }
        mViewBinding.dialogAppUpdateSure.clickWithTrigger {
            callBack?.invoke(true)
            // Confirm does not dismiss; it swaps the first view group for the second and keeps the
            // popup open.
            mViewBinding.dialogAppUpdateLl1.visibility = View.GONE
            mViewBinding.dialogAppUpdateLl2.visibility = View.VISIBLE
        }
        mViewBinding.dialogAppUpdateCancel.clickWithTrigger {
            callBack?.invoke(false)
            dismiss()
        }
    }

    /**
     * Calling this before onCreate has bound the views fails on the lateinit binding; any value of
     * 100 or more, such as 105, updates the views and then dismisses.
     */
    fun updateProgress(progress: Int) {
        mViewBinding.dialogAppUpdateProgress.progress = progress
        mViewBinding.dialogAppUpdateProgressText.text = "已更新${progress}%"
        if (progress >= 100) {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_app_update
    }

}
