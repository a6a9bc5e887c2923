/*
 * Shows RoadsideService entries as selectable tags. Chosen tags get one background and text color
 * pair, and the rest get a gray background with the regular font color. Calling
 * chooseService(position) leaves only that index chosen and redraws the list, and the
 * chooseService property reads the choice back.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.CustomRelativeLayout
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.RoadsideService

class RoadsideServiceTagAdapter : BaseQuickAdapter<RoadsideService, BaseViewHolder>(R.layout.item_roadside_service_tag) {
    override fun convert(holder: BaseViewHolder, item: RoadsideService) {
        holder.setText(R.id.text_tag_title, item.name)
        val rl = holder.getView<CustomRelativeLayout>(R.id.rl_tag_bg)
        val tv = holder.getView<TextView>(R.id.text_tag_title)
        if (item.isChoose) {
            rl.setCustomColorBg(R.color._fee6e8)
            tv.setTextColor(ContextCompat.getColor(context, R.color._ff0011))
        } else {
            rl.setCustomColorBg(R.color.weight_bg_gray)
            tv.setTextColor(ContextCompat.getColor(context, R.color.font_regular))
        }
    }

    fun chooseService(position: Int) {
        // Every entry is rewritten, so an out-of-range position such as -1 clears all choices.
        data.forEachIndexed { index, roadsideService ->
            roadsideService.isChoose = index == position
        }
        // A full refresh is needed because the previously chosen row changes too.
        notifyDataSetChanged()
    }

    /**
     * Returns the first chosen entry in list order, or null when the list is empty or nothing is
     * chosen.
     */
    val chooseService: RoadsideService? get() {
        for (roadsideService in data) {
            if (roadsideService.isChoose) {
                return roadsideService
            }
        }
        return null
    }
}
