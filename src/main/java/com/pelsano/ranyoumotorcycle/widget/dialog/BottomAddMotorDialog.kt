/*
 * Bottom sheet letting the user pick between two kinds of entry; each choice passes one of the
 * negative constants below to chooseCallBack and then closes, while cancel closes without calling
 * it.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogAddMotorBinding

class BottomAddMotorDialog(val mActivity: Activity) : BottomPopupView(mActivity) {
    private lateinit var mViewBinding: DialogAddMotorBinding
    /**
     * Receives Type_Motor or Type_Bicycle; if left null, the choice buttons only close the sheet.
     */
    var chooseCallBack: ((modelId: Int) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogAddMotorBinding.bind(popupImplView)
        mViewBinding.textCancel.clickWithTrigger {
            dismiss()
        }
        mViewBinding.textMotor.clickWithTrigger {
            // The callback runs before dismiss is requested.
            chooseCallBack?.invoke(Type_Motor)
            dismiss()
        }
        mViewBinding.textBicycle.clickWithTrigger {
            chooseCallBack?.invoke(Type_Bicycle)
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_add_motor
    }

    companion object {
        const val Type_Motor = -1//摩旅
        const val Type_Bicycle = -2//骑行
    }

}
