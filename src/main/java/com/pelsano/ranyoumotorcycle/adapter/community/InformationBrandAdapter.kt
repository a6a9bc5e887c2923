/*
 * Binds brand filter chips, showing each title and colouring the chip by its isChoose selection
 * state.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.CustomTextView
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.InformationBrand

class InformationBrandAdapter : BaseQuickAdapter<InformationBrand, BaseViewHolder>(R.layout.item_information_brand) {

    override fun convert(holder: BaseViewHolder, item: InformationBrand) {
        val textView = holder.getView<CustomTextView>(R.id.item_information_brand_text)
        textView.text = item.title
        // Both branches set text and background colours, so a recycled chip never keeps the
        // previous item's selected look.
        if (item.isChoose) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.main_text_enable))
            textView.setCustomBg(ContextCompat.getColor(context, R.color.main_btn_enable))
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.font_regular))
            textView.setCustomBg(ContextCompat.getColor(context, R.color.weight_bg_gray))
        }
    }
}
