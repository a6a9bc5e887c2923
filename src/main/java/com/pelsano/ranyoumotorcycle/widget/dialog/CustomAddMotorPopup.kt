/*
 * Attached popup offering two add options. Tapping either one passes a fixed code to callBack and
 * closes the popup.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import com.lxj.xpopup.core.AttachPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.CustomAttachPopupAddMotorBinding

class CustomAddMotorPopup(context: Context) : AttachPopupView(context){

    private lateinit var mViewBinding : CustomAttachPopupAddMotorBinding

    override fun onCreate() {
        super.onCreate()

        mViewBinding = CustomAttachPopupAddMotorBinding.bind(popupImplView)

        // The motor option reports -1 and the bicycle option -2, so callers tell the two choices
        // apart by these values.
        mViewBinding.customAttachPopupAddMotorMotor.clickWithTrigger {
            callBack?.invoke(-1)
            dismiss()
        }
        mViewBinding.customAttachPopupAddMotorBicycle.clickWithTrigger {
            callBack?.invoke(-2)
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.custom_attach_popup_add_motor
    }

    /**
     * When left null, both options only dismiss.
     */
    var callBack : ((Int)->Unit?)? = null

}
