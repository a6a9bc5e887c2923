/*
 * Shows a bottom sheet reporting a failed sound-recognition result, whose single confirm button
 * just dismisses it.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogBottomSoundFailureBinding

/**
 * 声浪训练⾳浪识别失败
 */

class BottomSoundFailureDialog(context: Context) : BottomPopupView(context) {
    private lateinit var mViewBinding: DialogBottomSoundFailureBinding
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_sound_failure
    }

    override fun onCreate() {
        super.onCreate()
        // Binds to popupImplView, the view inflated from getImplLayoutId, before the confirm
        // button is wired.
        mViewBinding = DialogBottomSoundFailureBinding.bind(popupImplView)
        mViewBinding.textSure.clickWithTrigger {
            dismiss()
        }
    }
}
