/*
 * Renders circle tags as selectable chips, using the same item layout as the content tag list, and
 * reports which circles are selected. Selection lives in each item's isChoose flag. convert reads
 * that flag to set the colors, and getChooseCircleId reads it to collect ids.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.CustomRelativeLayout
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.CircleTags

class DynamicRecommendCircleAdapter : BaseQuickAdapter<CircleTags, BaseViewHolder>(R.layout.item_dynamic_recommend_content) {

    override fun convert(holder: BaseViewHolder, item: CircleTags) {
        val rlContent = holder.getView<CustomRelativeLayout>(R.id.item_dynamic_recommend_content_rl)
        val title = holder.getView<TextView>(R.id.item_dynamic_recommend_content_title)
        if (item.isChoose) {
            rlContent.setCustomColorBg(R.color._d7000f)
            title.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            rlContent.setCustomColorBg(R.color.weight_bg_gray)
            title.setTextColor(ContextCompat.getColor(context, R.color.font_medium))
        }

        holder.setText(R.id.item_dynamic_recommend_content_title,item.name)
    }

    /**
     * Walks the whole list and collects the ids of chosen circles in list order, giving an empty
     * list when none are chosen.
     */
    fun getChooseCircleId():MutableList<Long>{
        val list = mutableListOf<Long>()
        for (t in data){
            if (t.isChoose){
                list.add(t.id)
            }
        }
        return list
    }
}
