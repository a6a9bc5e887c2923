/*
 * Binds hot search topics into single-text rows and marks the top-ranked ones with a hot icon at
 * the end of the text.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.Topic

/**
 * 搜索页面 -> 搜索 热门话题 适配器
 */
class SearchHotTopicAdapter : BaseQuickAdapter<Topic, BaseViewHolder>(R.layout.item_search_hot_topic) {




    override fun convert(holder: BaseViewHolder, item: Topic) {
        val topic = holder.getView<TextView>(R.id.item_search_hot_topic_text)
        topic.text = item.name
        // Only positions 0, 1 and 2 get the icon, sized to its intrinsic bounds so it is drawn.
        // Other rows clear the drawables, because a recycled row may still carry the icon.
        if (item.position < 3) {
            val hotDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_topic_hot)
            hotDrawable?.setBounds(0, 0, hotDrawable.intrinsicWidth, hotDrawable.intrinsicHeight)
            topic.setCompoundDrawables(null, null, hotDrawable, null)
        } else {
            topic.setCompoundDrawables(null, null, null, null)
        }
    }
}
