/*
 * Renders topics as selectable chips and exposes the chosen topics. The chip background, text
 * color and icon tint all follow each item's isChoose flag. Callers set isChoose and refresh the
 * adapter; getChooseTopic then returns the chosen Topic objects themselves, and getChooseTopicSize
 * counts them.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.CustomLinearLayout
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.Topic

class DynamicRecommendTopicAdapter : BaseQuickAdapter<Topic, BaseViewHolder>(R.layout.item_dynamic_recommend_topic) {

    override fun convert(holder: BaseViewHolder, item: Topic) {
        val clTopic = holder.getView<CustomLinearLayout>(R.id.item_dynamic_recommend_topic_bg)
        val topicTitle = holder.getView<TextView>(R.id.item_dynamic_recommend_topic_title)
        val ivIcon = holder.getView<ImageView>(R.id.item_dynamic_recommend_topic_icon)
        if (item.isChoose) {
            clTopic.setCustomColorBg(R.color._d7000f)
            topicTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
            // Both states load the same icon and differ only in tint: white here and font_medium
            // in the other branch, matching the title color of each state.
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_publish_dynamic_topic)
            val wrappedDrawable = DrawableCompat.wrap(drawable!!)
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.white))
            ivIcon.setImageDrawable(wrappedDrawable)
        } else {
            clTopic.setCustomColorBg(R.color.weight_bg_gray)
            topicTitle.setTextColor(ContextCompat.getColor(context, R.color.font_medium))
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_publish_dynamic_topic)
            val wrappedDrawable = DrawableCompat.wrap(drawable!!)
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.font_medium))
            ivIcon.setImageDrawable(wrappedDrawable)

        }
        holder.setText(R.id.item_dynamic_recommend_topic_title,item.name)
    }

    /**
     * Builds the full chosen list and returns its size, so each call scans every item.
     */
    fun getChooseTopicSize():Int{
        return getChooseTopic().size
    }

    /**
     * Returns the Topic objects in list order rather than their ids. The list holds the adapter's
     * own items, so changing their fields changes what the adapter shows after a refresh.
     */
    fun getChooseTopic():MutableList<Topic>{
        val list = mutableListOf<Topic>()
        for (t in data){
            if (t.isChoose){
                list.add(t)
            }
        }
        return list
    }

}
