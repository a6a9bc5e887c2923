/*
 * Binds FinancingPlan chips. Each chip shows the plan name and gets an 8dp start margin unless it
 * sits at position 0. Its choose flag switches between two border drawables and two text colours.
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
import com.pelsano.ranyoumotorcycle.beans.FinancingPlan

class FinancingPlanAdapter: BaseQuickAdapter<FinancingPlan, BaseViewHolder>(R.layout.item_financing_scheme){
    override fun convert(helper: BaseViewHolder, item: FinancingPlan) {
        val planText = helper.getView<TextView>(R.id.item_financing_scheme_text)
        planText.text = item.name
        // every item after the first gets a start margin
        if (getItemPosition(item) != 0) {
            val ll = helper.getView<LinearLayoutCompat>(R.id.item_financing_scheme_ll)
            // The cast requires this LinearLayoutCompat to be the item's root view, since only the
            // root carries RecyclerView.LayoutParams. Reassigning layoutParams after
            // setMarginStart applies the new margin.
            val params = ll.layoutParams as RecyclerView.LayoutParams
            params.setMarginStart(SizeUtils.dp2px(8f))
            ll.layoutParams = params
        }

        // Chosen plans use shape_border_blod_8 with font_bold text. Others use
        // shape_border_medium_8 with font_medium text. Both branches set both properties, so
        // recycled chips never keep an earlier style.
        if (item.choose) {
            planText.setBackgroundResource(R.drawable.shape_border_blod_8)
            planText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.font_bold
                )
            )
        } else {
            planText.setBackgroundResource(R.drawable.shape_border_medium_8)
            planText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.font_medium
                )
            )
        }
    }
}
