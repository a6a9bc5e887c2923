/*
 * Binds motorcycle-type chips with each channel's name, reusing the brand chip layout and the same
 * selected and unselected colours keyed on isChoose.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.CustomTextView
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.InformationChannel

/**
 * 选择摩托类型
 */
class InformationMotorTypeAdapter :
    BaseQuickAdapter<InformationChannel, BaseViewHolder>(R.layout.item_information_brand) {

    override fun convert(holder: BaseViewHolder, item: InformationChannel) {
        val textView = holder.getView<CustomTextView>(R.id.item_information_brand_text)
        textView.text = item.name
        // Both branches set both colours, so a recycled chip is always fully repainted for its own
        // selection state.
        if (item.isChoose) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.main_text_enable))
            textView.setCustomBg(ContextCompat.getColor(context, R.color.main_btn_enable))
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.font_regular))
            textView.setCustomBg(ContextCompat.getColor(context, R.color.weight_bg_gray))
        }
    }
}
