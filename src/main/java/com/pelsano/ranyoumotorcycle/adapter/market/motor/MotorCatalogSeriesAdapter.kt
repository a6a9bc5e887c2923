/*
 * Shows motorcycle series as chips coloured by their isChoose flag, with chooseSeries as the way
 * to move the single selection.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.CustomTextView
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.MotorSeries

class MotorCatalogSeriesAdapter :
    BaseQuickAdapter<MotorSeries, BaseViewHolder>(R.layout.item_information_brand) {
    override fun convert(holder: BaseViewHolder, item: MotorSeries) {
        val mContainer = holder.getView<CustomTextView>(R.id.item_information_brand_text)
        mContainer.text = item.name
        // Both branches set text and background colours so a recycled chip never carries the other
        // state.
        if (item.isChoose) {
            mContainer.setTextColor(ContextCompat.getColor(context, R.color.main_text_enable))
            mContainer.setCustomBg(ContextCompat.getColor(context, R.color.main_btn_enable))
        } else {
            mContainer.setTextColor(ContextCompat.getColor(context, R.color.font_regular))
            mContainer.setCustomBg(ContextCompat.getColor(context, R.color.weight_bg_gray))
        }
    }

    /**
     * Marks only the item at index chooseSeries as chosen and clears every other, then redraws all
     * rows; an index outside the list, such as -1, leaves nothing chosen.
     */
    fun chooseSeries(chooseSeries: Int) {
        for ((p, item) in data.withIndex()) {
            item.isChoose = p == chooseSeries
        }
        notifyDataSetChanged()
    }
}
