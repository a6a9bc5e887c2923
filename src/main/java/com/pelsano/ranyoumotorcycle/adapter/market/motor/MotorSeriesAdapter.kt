/*
 * Binds series names, coloring the chosen one always_white and the rest _b3ffffff. Unlike the
 * model list, the text size stays the same.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.MotorSeries

class MotorSeriesAdapter : BaseQuickAdapter<MotorSeries, BaseViewHolder>(R.layout.item_motor_mall_series) {

    override fun convert(holder: BaseViewHolder, item: MotorSeries) {
        val textView: TextView = holder.getView(R.id.item_motor_mall_series_text)
        textView.text = item.name
        // Color is set in both branches, so a recycled row drops an earlier chosen color.
        if (item.isChoose){
            textView.setTextColor(ContextCompat.getColor(context, R.color.always_white))
        } else {
            textView.setTextColor(ColorUtils.getColor(context, R.color._b3ffffff))
        }
    }
}
