/*
 * Shows an attached popup with four sort options, bolding the one that matches the given sortType
 * and greying the rest. Tapping an option reports its sort code and label text through callBack,
 * then dismisses the popup, and the dismissal fires dismissCallBack. The codes do not follow view
 * order: the first option gives 0, the second 2, the third 1 and the fourth 3.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import com.lxj.xpopup.core.AttachPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogMaterialSortBinding

/**
 *@param: context                   上下文
 *@param: sortType                  排序类型
 *@param: callBack                  回调
 *@param: dismissCallBack           关闭后的回调
 */
class MaterialSortDialog(context: Context,
                         private val sortType: Int,
                         var callBack: ((sortType: Int, cur: String) -> Unit)? = null,
                         var dismissCallBack: (() -> Unit)? = null) : AttachPopupView(context) {
    /**
     * Bound in onCreate; reading it before then throws, because a lateinit property has no value
     * until it is assigned.
     */
    private lateinit var mViewBinding: DialogMaterialSortBinding
    // 设置布局
    override fun getImplLayoutId(): Int = R.layout.dialog_material_sort

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogMaterialSortBinding.bind(popupImplView)

        // Runs after binding so the option views exist; it only sets their styles and attaches no
        // listeners.
        chooseType()

        mViewBinding.dialogMaterialSort1.clickWithTrigger {
            // callBack is nullable: with none set, the tap still dismisses the popup but reports
            // nothing.
            callBack?.invoke(0, mViewBinding.dialogMaterialSort1.text.toString())
            dismiss()
        }
        // The second option reports code 2, not 1; chooseType bolds this same view for sortType 2,
        // so both mappings must change together.
        mViewBinding.dialogMaterialSort2.clickWithTrigger {
            callBack?.invoke(2, mViewBinding.dialogMaterialSort2.text.toString())
            dismiss()
        }
        mViewBinding.dialogMaterialSort3.clickWithTrigger {
            callBack?.invoke(1, mViewBinding.dialogMaterialSort3.text.toString())
            dismiss()
        }
        mViewBinding.dialogMaterialSort4.clickWithTrigger {
            callBack?.invoke(3, mViewBinding.dialogMaterialSort4.text.toString())
            dismiss()
        }
    }

    // 排序类型选择
    private fun chooseType() {
        // Every option is reset to the light colour and regular weight first, so only the selected
        // one ends up bold.
        mViewBinding.dialogMaterialSort1.setTextColor(ContextCompat.getColor(context, R.color.font_light))
        mViewBinding.dialogMaterialSort1.typeface = Typeface.DEFAULT

        mViewBinding.dialogMaterialSort2.setTextColor(ContextCompat.getColor(context, R.color.font_light))
        mViewBinding.dialogMaterialSort2.typeface = Typeface.DEFAULT

        mViewBinding.dialogMaterialSort3.setTextColor(ContextCompat.getColor(context, R.color.font_light))
        mViewBinding.dialogMaterialSort3.typeface = Typeface.DEFAULT

        mViewBinding.dialogMaterialSort4.setTextColor(ContextCompat.getColor(context, R.color.font_light))
        mViewBinding.dialogMaterialSort4.typeface = Typeface.DEFAULT

        // Codes outside 0..3 match no branch and leave all four options unhighlighted; for
        // example, sortType 1 bolds the third view.
        when (sortType) {
            0 -> {
                mViewBinding.dialogMaterialSort1.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
                mViewBinding.dialogMaterialSort1.typeface = Typeface.DEFAULT_BOLD
            }
            1 -> {
                mViewBinding.dialogMaterialSort3.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
                mViewBinding.dialogMaterialSort3.typeface = Typeface.DEFAULT_BOLD
            }
            2 -> {
                mViewBinding.dialogMaterialSort2.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
                mViewBinding.dialogMaterialSort2.typeface = Typeface.DEFAULT_BOLD
            }
            3 -> {
                mViewBinding.dialogMaterialSort4.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
                mViewBinding.dialogMaterialSort4.typeface = Typeface.DEFAULT_BOLD
            }
        }
    }

    /**
     * Calls super first, then notifies the caller, whether the popup closed through a choice or in
     * some other way.
     */
    override fun onDismiss() {
        super.onDismiss()
        dismissCallBack?.invoke()
    }
}
