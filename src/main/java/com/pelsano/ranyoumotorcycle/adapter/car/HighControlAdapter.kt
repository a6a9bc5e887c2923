/*
 * Binds high-level control tiles with a name, an icon loaded from item.url and a disabled overlay
 * controlled by isEnableMode.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.ControlType

class HighControlAdapter : BaseQuickAdapter<ControlType,BaseViewHolder>(R.layout.item_motor_control_high_one) {
    var isEnableMode: Boolean = true

    override fun convert(holder: BaseViewHolder, item: ControlType) {
        holder.setText(R.id.item_motor_control_high_one_title, item.name)
        ImageLoader.load(item.url, holder.getView<ImageView>(R.id.item_motor_control_common_image),context)
        
        // OTA-usable items never show the overlay. Others show it only while isEnableMode is
        // false, and a change to the flag takes effect on the next bind.
        if(item.isCanUseWithOta){
            holder.setGone(R.id.item_motor_control_common_disable, true)
        }else{
            holder.setGone(R.id.item_motor_control_common_disable, isEnableMode)
        }

    }
}
