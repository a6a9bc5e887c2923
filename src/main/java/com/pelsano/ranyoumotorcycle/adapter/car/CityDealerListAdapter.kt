/*
 * Binds one dealer row per DealerInfo: name and address always, a distance label only for positive
 * distances, a bordered background for the chosen dealer and a map icon only when both coordinates
 * exist.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew

class CityDealerListAdapter:BaseQuickAdapter<DealerInfo,BaseViewHolder>(R.layout.item_city_dealer) {
    override fun convert(holder: BaseViewHolder, item: DealerInfo) {
        holder.setText(R.id.item_city_dealer_name, item.dealerName)
        // A zero or negative distance hides the label. Both branches set visibility because rows
        // are recycled and must not keep the previous dealer's state.
        if (item.distance>0){
            holder.setText(R.id.item_city_dealer_distance,"距您:${MapUtilsNew.getSuitDistance(item.distance)}km")
            holder.setGone(R.id.item_city_dealer_distance,false)
        }else{
            holder.setGone(R.id.item_city_dealer_distance,true)
        }
        holder.setText(R.id.item_city_dealer_address,item.dealerAdd)
        if (item.isChoose) {
            holder.setBackgroundResource(R.id.item_city_dealer_ll, R.drawable.shape_border_1a1a1a_radius_2)
        } else {
            holder.setBackgroundResource(R.id.item_city_dealer_ll, R.drawable.shape_solid_fff_radius)
        }
        if (item.latitude == null || item.longitude == null) {
            holder.setGone(R.id.item_city_dealer_map, true)
        }else{
            holder.setGone(R.id.item_city_dealer_map, false)

        }
    }


}
