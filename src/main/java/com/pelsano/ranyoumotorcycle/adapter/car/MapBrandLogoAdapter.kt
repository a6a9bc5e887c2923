/*
 * Adapter for brand tags on a dealer map entry, where each item is a dealer code string mapped to
 * a background shape and a display name.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.dealer.DealerBrandCode

class MapBrandLogoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_map_dealer_brand_logo) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Codes matching QJMOTOR or BINARY get their own shape, while any other code, including
        // unknown ones, gets the generic shape; the name still comes from getDealerBrandName.
        when(item){
            DealerBrandCode.QJMOTOR.dealerCode -> {
                holder.setBackgroundResource(R.id.item_map_dealer_brand_logo_ll,R.drawable.shape_motor_logo_qj)
            }
            DealerBrandCode.BINARY.dealerCode ->{
                holder.setBackgroundResource(R.id.item_map_dealer_brand_logo_ll,R.drawable.shape_motor_logo_bnl)
            }
            else->{
                holder.setBackgroundResource(R.id.item_map_dealer_brand_logo_ll,R.drawable.shape_motor_logo_other)
            }
        }
        holder.setText(R.id.item_map_dealer_brand_logo_text,DealerBrandCode.getDealerBrandName(item))
    }
}
