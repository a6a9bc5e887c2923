/*
 * Binds FinancingMonth chips. Each chip shows its month text and gets an 8dp start margin unless
 * it sits at position 0. Its choose flag switches between two border drawables and two text
 * colours.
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
import com.pelsano.ranyoumotorcycle.beans.FinancingMonth

class FinancingMonthAdapter: BaseQuickAdapter<FinancingMonth, BaseViewHolder>(R.layout.item_financing_month) {
    override fun convert(helper: BaseViewHolder, item: FinancingMonth) {
        val monthText = helper.getView<TextView>(R.id.item_financing_month_text)
        monthText.text = item.month
        // every item after the first gets a start margin
        if (getItemPosition(item) != 0) {
            val ll = helper.getView<LinearLayoutCompat>(R.id.item_financing_month_ll)
            // The cast is valid only while this LinearLayoutCompat is the item's root, because
            // RecyclerView supplies the root's LayoutParams. The margin is written back through
            // layoutParams so the view picks up the change.
            val params = ll.layoutParams as RecyclerView.LayoutParams
            // dp2px turns 8dp into pixels for the current screen density.
            params.setMarginStart(SizeUtils.dp2px(8f))
            ll.layoutParams = params
        }

        // Chosen months get the 000000 border with font_bold text. Others get the e5e5e5 border
        // with font_regular text. Both branches set background and colour, so a recycled chip
        // never keeps the previous month's chosen style.
        if (item.choose) {
            monthText.setBackgroundResource(R.drawable.shape_border_000000_radius)
            monthText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.font_bold
                )
            )
        } else {
            monthText.setBackgroundResource(R.drawable.shape_border_e5e5e5_radius)
            monthText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.font_regular
                )
            )
        }
    }
}
