/*
 * Outer adapter for maintenance categories, where each row holds a nested list of
 * MaintenanceTypeItem drawn by MaintenanceTypeItemAdapter. Tapping a sub-item toggles it and
 * clears the choices in every other category, so selections stay within one category.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceType
import com.pelsano.ranyoumotorcycle.widget.TopicLayoutManager
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration

class MaintenanceTypeAdapter : BaseQuickAdapter<MaintenanceType, BaseViewHolder>(R.layout.item_maintenance_type) {

    override fun convert(holder: BaseViewHolder, item: MaintenanceType) {
        holder.setText(R.id.text_title,item.name)
        val recycler = holder.getView<RecyclerView>(R.id.recycler)
        // The nested adapter, layout manager and decoration are created only when the recycler has
        // no adapter yet, so a reused row keeps them and gains no extra decorations.
        if (recycler.adapter == null){
            val adapter = MaintenanceTypeItemAdapter()
            val topicLayoutManager = TopicLayoutManager()
            topicLayoutManager.isAutoMeasureEnabled = true
            recycler.adapter = adapter
            recycler.layoutManager = topicLayoutManager
            val itemDecoration = GridItemDecoration(0, 1, null)
            recycler.addItemDecoration(itemDecoration)
        }
        val adapter = recycler.adapter as MaintenanceTypeItemAdapter
        // The tap toggles the item, redraws that item, and then clears the other categories using
        // the row's current layoutPosition.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].isChoose = !adapter.data[position].isChoose
            adapter.notifyItemChanged(position)
            cleanOther(holder.layoutPosition)
        }
        adapter.setList(item.detailList)

    }

    /**
     * Clears isChoose for the sub-items of every category except the one at chooseIndex, then
     * rebinds all rows so each nested list reloads from the updated data.
     */
    fun cleanOther(chooseIndex: Int) {
            data.forEachIndexed { index, maintenanceType ->
                if (index != chooseIndex){
                    maintenanceType.detailList.forEach {
                        it.isChoose = false
                    }
                }
            }
            notifyDataSetChanged()
    }
}
