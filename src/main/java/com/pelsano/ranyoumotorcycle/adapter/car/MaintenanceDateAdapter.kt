/*
 * Adapter for a strip of dates that shows a weekday label and either "今天" or the two-digit day of
 * month, highlighting the chosen date.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceDate

class MaintenanceDateAdapter : BaseQuickAdapter<MaintenanceDate, BaseViewHolder>(R.layout.item_week_date) {

    override fun convert(holder: BaseViewHolder, item: MaintenanceDate) {
        // Drops the first character of the weekday string returned by TimeUtils before it is
        // displayed.
        val week = TimeUtils.getChineseWeek(item.date).substring(1)
        holder.setText(R.id.item_week_date_week, week)
        val textViewDate = holder.getView<TextView>(R.id.item_week_date_date)
        if (TimeUtils.isToday(item.date)){
            textViewDate.text = "今天"
        }else{
            textViewDate.text = TimeUtils.date2String(item.date,"dd")
        }
        // Background and text color are reset first because holders are reused; the chosen state
        // then overrides them with a red dot and white text.
        textViewDate.background = null
        textViewDate.setTextColor(ContextCompat.getColor(context,R.color.font_bold))
        if (item.isChoose){
            textViewDate.setBackgroundResource(R.drawable.shape_point_d7000f)
            textViewDate.setTextColor(ContextCompat.getColor(context,R.color.white))
        }
    }
}
