/*
 * Renders content tags as selectable chips and reads back which ones are selected. Each item's
 * isChoose flag sets the chip colors in convert, and getChooseTag collects the ids of the chosen
 * items. Callers flip isChoose and refresh the adapter before reading the result.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.CustomRelativeLayout
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.ContentTags

/**
 * isTheme only affects unselected chips, which get a white background when true and a gray one
 * otherwise; selected chips look the same either way.
 */
class DynamicContentAdapter(val isTheme: Boolean = false) : BaseQuickAdapter<ContentTags, BaseViewHolder>(R.layout.item_dynamic_recommend_content) {

    override fun convert(holder: BaseViewHolder, item: ContentTags) {
        val rlContent = holder.getView<CustomRelativeLayout>(R.id.item_dynamic_recommend_content_rl)
        val title = holder.getView<TextView>(R.id.item_dynamic_recommend_content_title)
        if (item.isChoose) {
            rlContent.setCustomColorBg(R.color._d7000f)
            title.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            if (isTheme) {
                rlContent.setCustomColorBg(R.color.weight_bg_white)
                title.setTextColor(ContextCompat.getColor(context, R.color.font_medium))
            } else {
                rlContent.setCustomColorBg(R.color.weight_bg_gray)
                title.setTextColor(ContextCompat.getColor(context, R.color.font_medium))
            }
        }
        holder.setText(R.id.item_dynamic_recommend_content_title,item.content)
    }

    /**
     * Returns ids in list order; an empty adapter or no chosen tag gives an empty list.
     */
    fun getChooseTag():MutableList<Long>{
        val list = mutableListOf<Long>()
        if (data.isNotEmpty()){
            for (t in data){
                if (t.isChoose){
                    list.add(t.id)
                }
            }
        }
        return list
    }
}
