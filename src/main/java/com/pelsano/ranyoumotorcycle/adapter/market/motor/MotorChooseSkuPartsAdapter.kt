/*
 * Shows each SKU rule as a titled section holding a nested list of its options. At most one option
 * per section is chosen, and tapping the chosen one again clears it. Every tap reports through
 * OnPartsSkuChooseChangeListener with the section index, a 1-based option index and the option.
 * When nothing is left chosen, it reports index 0 and a newly built item instead. The nested
 * adapter is created once per row view and refilled on each bind.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRule
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRuleItem

class MotorChooseSkuPartsAdapter(val listener: OnPartsSkuChooseChangeListener) :
    BaseQuickAdapter<MotorSkuRule, BaseViewHolder>(R.layout.item_motor_choose_sku_parts) {

    interface OnPartsSkuChooseChangeListener {
        /**
         * skuRuleIndex is the section's position, skuRuleItem is 0 for no choice or the chosen
         * option's index plus one, and chooseItem is the option itself.
         */
        fun onPartsSkuChooseChangeListener(skuRuleIndex: Int, skuRuleItem: Int, chooseItem: MotorSkuRuleItem)
    }

    override fun convert(holder: BaseViewHolder, item: MotorSkuRule) {
        // Taken once here and captured by the click listener below, so the listener reports the
        // section's position at bind time.
        val position = getItemPosition(item)
        holder.setText(R.id.item_motor_choose_sku_parts_title, item.name)
        val mRecyclerView = holder.getView<RecyclerView>(R.id.item_motor_choose_sku_parts_recycler)
        // A section with no options hides its list and returns early, leaving the nested adapter
        // and listener as they were from any earlier bind.
        if (item.detailList.isEmpty()) {
            mRecyclerView.visibility = View.GONE
            return
        } else {
            mRecyclerView.visibility = View.VISIBLE
        }
        // The nested adapter and layout manager are created only when the row's list has none yet,
        // and the cast below expects that adapter type.
        if (null == mRecyclerView.adapter) {
            mRecyclerView.adapter = MotorChooseSkuPartsChildAdapter()
            mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        }
        val mAdapter = mRecyclerView.adapter as MotorChooseSkuPartsChildAdapter
        mAdapter.setList(item.detailList)
        // Set on each bind, replacing the listener from the row's previous item; chooseSize stays
        // -1 unless the tap leaves an option chosen.
        mAdapter.setOnItemClickListener { _, _, adapterPosition ->
            var chooseSize = -1
            for ((index, value) in mAdapter.data.withIndex()) {
                if (index != adapterPosition) {
                    value.isChoose = false
                } else {
                    // Every other option is cleared and the tapped one toggled, so e.g. with
                    // options [a, b*] a tap on b leaves none chosen and chooseSize at -1.
                    value.isChoose = !value.isChoose
                    if (value.isChoose) {
                        chooseSize = adapterPosition
                    }
                }
                // Called inside the loop, so the whole nested list is redrawn once per option.
                mAdapter.notifyDataSetChanged()
            }
            // With nothing chosen, the listener gets option index 0 and a newly built
            // MotorSkuRuleItem carrying the section's name.
            if (chooseSize < 0) {
                listener.onPartsSkuChooseChangeListener(
                    position, 0, MotorSkuRuleItem(
                        "", "abcd", "", "无", "", item.name, true, true, ""
                    )
                )
            } else {
                // The index is shifted by one so 0 stays free for the empty choice; e.g. tapping
                // the third option reports 3 along with that option.
                listener.onPartsSkuChooseChangeListener(
                    position,
                    chooseSize + 1,
                    mAdapter.getItem(chooseSize)
                )
            }
        }
    }
}
