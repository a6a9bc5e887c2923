package com.pelsano.ranyoumotorcycle.adapter.car

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.NextMaintenanceProgram

/**
 * Next maintenance programs: the program name and its estimated price in yuan.
 */
class ScheduledMaintenanceAdapter :
    BaseQuickAdapter<NextMaintenanceProgram, BaseViewHolder>(R.layout.item_motor_inspection) {

    override fun convert(holder: BaseViewHolder, item: NextMaintenanceProgram) {
        holder.setText(R.id.item_motor_inspection_title, item.name)
        // The price goes in unformatted, e.g. 120 shows as "120元". The layout is the same one
        // CarStateAdapter uses.
        holder.setText(R.id.item_motor_inspection_value, "${item.price}元")
    }
}
