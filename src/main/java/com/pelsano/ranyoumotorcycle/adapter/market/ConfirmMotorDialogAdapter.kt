/*
 * Binds each MotorAvailable to one row of a motorcycle-picking list. The row shows the model name,
 * the plate number, and a picture loaded from a built URL. A border appears when the item is
 * chosen, and an error view's visibility follows hasBuy.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.MotorAvailable

class ConfirmMotorDialogAdapter: BaseQuickAdapter<MotorAvailable, BaseViewHolder>(R.layout.item_confirm_choose_motor) {
    override fun convert(helper: BaseViewHolder, data: MotorAvailable) {
        helper.setText(R.id.item_conform_choose_motor_name,data.modelName)
        helper.setText(R.id.item_conform_choose_motor_number,data.licensePlate)
        // A null or empty plate hides its TextView, so rows without a plate collapse that line.
        helper.setGone(R.id.item_conform_choose_motor_number,data.licensePlate.isNullOrEmpty())
        // HttpConstance.getImgUrl turns pic into the picture address. ic_market_motor is passed
        // for both drawable arguments.
        ImageLoader.load(HttpConstance.getImgUrl(data.pic),helper.getView<ImageView>(R.id.item_conform_choose_motor_icon),context,R.drawable.ic_market_motor,R.drawable.ic_market_motor)
        val linearLayout = helper.getView<LinearLayout>(R.id.item_conform_choose_motor_ll)
        if (data.isChoose) {
            linearLayout.setBackgroundResource(R.drawable.shape_border_262626_radius_4)
        } else {
            // The background is cleared so that a recycled row does not keep the chosen border
            // from an earlier item.
            linearLayout.background = null
        }
        // The error view is gone when hasBuy is true and shown when it is false.
        helper.setGone(R.id.item_conform_choose_motor_error,data.hasBuy)
    }
}
