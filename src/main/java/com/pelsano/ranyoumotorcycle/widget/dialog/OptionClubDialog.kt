/*
 * Shows a bottom sheet with an exit action and a cancel action. Exit passes true and cancel passes
 * false to callBack, and either one then dismisses the sheet.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogOptionClubBinding

class OptionClubDialog(private val mContext: Context) : BottomPopupView(mContext) {

    private lateinit var mViewBinding: DialogOptionClubBinding
    /**
     * Should be set before the user taps; if it is null, both buttons still dismiss the sheet
     * without reporting a result.
     */
    var callBack: ((Boolean) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogOptionClubBinding.bind(popupImplView)

        mViewBinding.textExit.clickWithTrigger {
            callBack?.invoke(true)
            dismiss()
        }
        mViewBinding.textCancel.clickWithTrigger {
            callBack?.invoke(false)
            dismiss()
        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_option_club
    }
}
