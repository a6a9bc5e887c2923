/*
 * Bottom sheet with a wheel picker over list, headed by title. defaultIndex starts as the
 * preselected position, is overwritten by the picker listener as the user scrolls, and is passed
 * to callBack when the confirm view is tapped. The close icon dismisses without calling back.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogBottomChooseCusBinding

class CusBottomChooseDialog(private val mContext: Context,
                            private val title: String = "请选择",
                            private var defaultIndex : Int = 0,
                            private val list : List<String>) : BottomPopupView(mContext) {

    private lateinit var mViewBinding : DialogBottomChooseCusBinding

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogBottomChooseCusBinding.bind(popupImplView)

        mViewBinding.title.text = title
        mViewBinding.icClose.clickWithTrigger { dismiss() }
        mViewBinding.dialogBottomChooseCusSure.clickWithTrigger{
            callBack?.invoke(defaultIndex)
            dismiss()
        }
        // The position is applied after the items are set, so defaultIndex indexes into list; e.g.
        // three entries with defaultIndex 1 start on the middle one.
        mViewBinding.dialogBottomChooseCusLoop.apply {
            setItems(list)
            setCenterTextColor(ColorUtils.getColor(mContext,R.color.font_bold))
            setOuterTextColor(ColorUtils.getColor(mContext,R.color.font_medium))
            setDividerColor(ColorUtils.getColor(mContext,R.color.line))
            setCurrentPosition(defaultIndex)
            // Each change overwrites defaultIndex, so confirm reports the last position the picker
            // reported, not the initial one.
            setListener {  index -> defaultIndex = index }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_choose_cus
    }

    /**
     * When left null, confirming only dismisses.
     */
    var  callBack: ((Int) -> Unit)? = null
}
