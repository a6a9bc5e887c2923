/*
 * Shows each CommunityChildChannel as a CustomTextView chip whose text is the channel title and
 * whose text and background colors depend on the item's isChoose flag.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.CustomTextView
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.CommunityChildChannel

class CircleChannelAdapter: BaseQuickAdapter<CommunityChildChannel, BaseViewHolder>(R.layout.item_circle_channel) {
    override fun convert(holder: BaseViewHolder, item: CommunityChildChannel) {
        val customTextView = holder.getView<CustomTextView>(R.id.item_circle_channel_text)
        customTextView.text = item.title
        // Both branches set the text color and the background, so a recycled row never keeps the
        // previous item's selected colors. To change the highlight, update isChoose and rebind the
        // row.
        if (item.isChoose) {
            customTextView.setTextColor(ContextCompat.getColor(context, R.color.main_text_enable))
            customTextView.setCustomBg(ContextCompat.getColor(context, R.color.main_btn_enable))
        } else {
            customTextView.setTextColor(ContextCompat.getColor(context, R.color.font_regular))
            customTextView.setCustomBg(ContextCompat.getColor(context, R.color.weight_bg_gray))
        }
    }

}
