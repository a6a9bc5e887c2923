/*
 * Binds FinanceMotorConfig entries as chips. Each chip shows its userSideName and gets an 8dp
 * start margin unless it sits at position 0. Its choose flag switches the border drawable and the
 * text colour.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.FinanceMotorConfig

class FinancingConfigAdapter: BaseQuickAdapter<FinanceMotorConfig, BaseViewHolder>(R.layout.item_financing_config) {
    override fun convert(helper: BaseViewHolder, item: FinanceMotorConfig) {
        val configText = helper.getView<TextView>(R.id.item_financing_config_text)
        // A null or empty userSideName is shown as blank text.
        configText.text = if (item.userSideName
                .isNullOrEmpty()
        ) "" else item.userSideName
        // every item after the first gets a start margin
        if (getItemPosition(item) != 0) {
            val ll = helper.getView<LinearLayoutCompat>(R.id.item_financing_config_ll)
            // The cast holds only while this LinearLayoutCompat is the item's root view, since
            // RecyclerView supplies the root's params. The position comes from
            // getItemPosition(item), which looks the item up in the adapter's data.
            val params = ll.layoutParams as RecyclerView.LayoutParams
            // SizeUtils.dp2px converts the 8dp margin into pixels for the device's density.
            params.setMarginStart(SizeUtils.dp2px(8f))
            ll.layoutParams = params
        }

        // Chosen chips get the 000000 border with font_bold text. Others get the e5e5e5 border
        // with font_regular text. Both branches set both properties, so recycled chips never keep
        // an earlier style.
        if (item.choose) {
            configText.setBackgroundResource(R.drawable.shape_border_000000_radius)
            configText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.font_bold
                )
            )
        } else {
            configText.setBackgroundResource(R.drawable.shape_border_e5e5e5_radius)
            configText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.font_regular
                )
            )
        }
    }

}
