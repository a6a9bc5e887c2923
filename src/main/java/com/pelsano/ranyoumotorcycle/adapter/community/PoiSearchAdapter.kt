/*
 * Lists POI search results with a single selection: convert shows a box on the chosen item, and
 * choosePoiItem moves the choice and redraws only the old and new rows. Rows with id "1" show the
 * city name and never a snippet.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.MyPoiItem

class PoiSearchAdapter(var choosePoiItemIndex: Int = 0):
    BaseQuickAdapter<MyPoiItem, BaseViewHolder>(R.layout.item_poi_search) {

    override fun convert(holder: BaseViewHolder, item: MyPoiItem) {
        val position = getItemPosition(item)
        // Row 0 starts with the content hidden and the line shown, and other rows the reverse. The
        // title branch below then resets content visibility from the snippet, so only the id "1"
        // branch keeps it hidden for certain.
        if (position == 0) {
            holder.setGone(R.id.item_poi_search_content, true)
            holder.setGone(R.id.item_poi_search_line, false)
        } else {
            holder.setGone(R.id.item_poi_search_content, false)
            holder.setGone(R.id.item_poi_search_line, true)
        }
        if (item.id == "1") {
            holder.setText(R.id.item_poi_search_title, item.poiItem.cityName)
            holder.setGone(R.id.item_poi_search_content, true)
        } else {
            holder.setText(R.id.item_poi_search_title, item.poiItem.title)
            holder.setGone(R.id.item_poi_search_content, item.poiItem.snippet.isNullOrBlank())
            holder.setText(R.id.item_poi_search_content, item.poiItem.snippet)
        }
        holder.setVisible(R.id.item_poi_search_box, item.choose)
    }

    fun choosePoiItem(targetIndex: Int) {
        // Stays 0 when nothing was chosen, so row 0 is redrawn too. Every chosen flag is cleared,
        // so only the target ends up chosen, and a target out of range leaves none chosen.
        var oldChooseIndex = 0
        data.forEachIndexed { index, myPoiItem ->
            if (myPoiItem.choose) {
                oldChooseIndex = index
                myPoiItem.choose = false
            }
            if (index == targetIndex) {
                myPoiItem.choose = true
            }
        }
        choosePoiItemIndex = targetIndex
        notifyItemChanged(oldChooseIndex)
        notifyItemChanged(targetIndex)
    }

}
