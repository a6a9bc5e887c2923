/*
 * Adapter for vehicle inspection results that shows each check's localized name with a normal or
 * abnormal label in green or red.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.VehicleInspection
import com.pelsano.ranyoumotorcycle.beans.car.VehicleInspectionSetEnum

class MotorInspectionAdapter : BaseQuickAdapter<VehicleInspection, BaseViewHolder>(R.layout.item_motor_inspection) {

    override fun convert(holder: BaseViewHolder, item: VehicleInspection) {
        val title = holder.getView<TextView>(R.id.item_motor_inspection_title)
        val value = holder.getView<TextView>(R.id.item_motor_inspection_value)
        // The check code is uppercased before the lookup, so codes that differ only in letter case
        // map to the same description.
        title.text = VehicleInspectionSetEnum.getDescString(context, item.checkCode.uppercase())
        // Both branches set the text and its color, so a reused row never keeps the other result's
        // color.
        if (item.checkResult){ // 异常
            value.text = ContextCompat.getString(context,R.string.vehicle_health_abnormal)
            value.setTextColor(ContextCompat.getColor(context,R.color._e6302e))
        }else{ // 正常
            value.text = ContextCompat.getString(context,R.string.vehicle_health_normal)
            value.setTextColor(ContextCompat.getColor(context,R.color._53B275))
        }
    }
}
