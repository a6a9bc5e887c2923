package com.pelsano.ranyoumotorcycle.adapter.car

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.Fault

/**
 * Vehicle state check rows: the checked item's name, and abnormal (red) when isFault, else normal.
 */
class CarStateAdapter : BaseQuickAdapter<Fault, BaseViewHolder>(R.layout.item_motor_inspection) {

    override fun convert(holder: BaseViewHolder, item: Fault) {
        // The code is shown when there is no name, and an empty text when there is neither.
        holder.setText(R.id.item_motor_inspection_title, item.name ?: item.code ?: "")
        val value = holder.getView<TextView>(R.id.item_motor_inspection_value)
        // Both branches set the text and the colour because rows are recycled. Leaving either out
        // would show the previous row's state.
        if (item.isFault) { // 异常
            value.text = ContextCompat.getString(context, R.string.vehicle_health_abnormal)
            value.setTextColor(ContextCompat.getColor(context, R.color._e6302e))
        } else { // 正常
            value.text = ContextCompat.getString(context, R.string.vehicle_health_normal)
            value.setTextColor(ContextCompat.getColor(context, R.color._53B275))
        }
    }
}
