/*
 * Binds dealer rows with name and address. The distance gets a km suffix and is shown only when
 * positive, and the choose marker is visible only for the chosen dealer.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew

class DealerListAdapter :BaseQuickAdapter<DealerInfo,BaseViewHolder>(R.layout.item_dealer_list) {
    override fun convert(holder: BaseViewHolder, item: DealerInfo) {
        holder.setText(R.id.item_dealer_list_name,item.dealerName)
        holder.setText(R.id.item_dealer_list_address,item.dealerAdd)
        if (item.distance>0){
            holder.setGone(R.id.item_dealer_list_distance,false)
            holder.setText(R.id.item_dealer_list_distance,"${MapUtilsNew.getSuitDistance(item.distance)}"+"km")
        }else{
            holder.setGone(R.id.item_dealer_list_distance,true)
        }
        // setVisible keeps the marker's space in the layout when it is hidden, unlike the setGone
        // calls above.
        holder.setVisible(R.id.item_dealer_list_choose,item.isChoose)
    }
}
