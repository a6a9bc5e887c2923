/*
 * Adapter for the selectable chips inside a maintenance category, drawing each name on a
 * CustomTextView whose background and text colors follow the item's isChoose flag.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.baselib.customview.CustomTextView
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceTypeItem

class MaintenanceTypeItemAdapter : BaseQuickAdapter<MaintenanceTypeItem, BaseViewHolder>(R.layout.item_maintenance_type_list) {

    override fun convert(holder: BaseViewHolder, item: MaintenanceTypeItem) {
        val textView = holder.getView<CustomTextView>(R.id.item_maintenance_type_list_text)
        textView.text = item.name
        // Both branches set the background and the text color, so a recycled chip never keeps the
        // other state's colors; toggling isChoose happens in MaintenanceTypeAdapter, not here.
        if (item.isChoose){
            textView.setCustomBg(ColorUtils.getColor(context,R.color._d7000f))
            textView.setTextColor(ColorUtils.getColor(context,R.color.alpha_white))
        }else{
            textView.setCustomBg(ColorUtils.getColor(context,R.color.weight_bg_gray))
            textView.setTextColor(ContextCompat.getColor(context,R.color.font_regular))
        }
    }
}
