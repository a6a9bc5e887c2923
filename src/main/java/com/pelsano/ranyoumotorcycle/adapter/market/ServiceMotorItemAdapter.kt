/*
 * Binds each motorcycle service to a tile with its name and icon.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.MotorService

class ServiceMotorItemAdapter :
    BaseQuickAdapter<MotorService, BaseViewHolder>(R.layout.item_service_motor_item) {
    override fun convert(holder: BaseViewHolder, item: MotorService) {
        holder.setText(R.id.item_service_motor_item_title, item.name);
        val mIcon = holder.getView<ImageView>(R.id.item_service_motor_item_icon);
        // iconUrl is loaded as given, without HttpConstance.getImgUrl as the other market adapters
        // use, and with no placeholder arguments.
        ImageLoader.load(item.iconUrl, mIcon, context)
    }
}
