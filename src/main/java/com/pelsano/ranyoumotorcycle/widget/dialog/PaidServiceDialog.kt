/*
 * Shows a centered popup with a remotely loaded image. Tapping the image opens CarInternetActivity
 * for the given motorId and closes the popup, and the close view only closes it.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.content.Intent
import com.lxj.xpopup.core.CenterPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogPaidServiceBinding
import com.pelsano.ranyoumotorcycle.ui.car.CarInternetActivity

class PaidServiceDialog(context: Context, val motorId: String) : CenterPopupView(context) {
    /**
     * Assigned in onCreate; because it is lateinit, reading it earlier throws.
     */
    private lateinit var mViewBinding: DialogPaidServiceBinding
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_paid_service
    }

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogPaidServiceBinding.bind(popupImplView)
        ImageLoader.load(
            "https://oss.assets.example/native/smartservice_alter.png",
            mViewBinding.dialogPaidServiceImg, context
        )
        mViewBinding.dialogPaidServiceImg.clickWithTrigger {
            // Passes motorId as a String extra under the key "motorId"; the popup is dismissed
            // right after the launch is requested.
            val intent = Intent(context, CarInternetActivity::class.java)
            intent.putExtra("motorId", motorId)
            context.startActivity(intent)
            dismiss()
        }
        mViewBinding.dialogPaidServiceClose.clickWithTrigger {
            dismiss()
        }
    }
}
