/*
 * Shows topic labels with an icon and a text color chosen by type, marking activity entries apart
 * from ordinary topics.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.Topic

class DynamicTopicAdapter : BaseQuickAdapter<Topic, BaseViewHolder>(R.layout.item_dynamic_topic) {

    override fun convert(holder: BaseViewHolder, item: Topic) {
        val name = holder.getView<TextView>(R.id.item_dynamic_topic_title)
        // The name is prefixed with one space, so an item named Ride shows as " Ride".
        name.text = " "+item.name
        // Type -1 selects the activity icon and the _009042 color. Any other type, such as 0 or 1,
        // gets the topic icon and _cc9666.
        if (item.type == -1){
            holder.setImageResource(R.id.item_dynamic_topic_icon,R.drawable.ic_community_activity)
            name.setTextColor(ColorUtils.getColor(context,R.color._009042))
        }else{
            holder.setImageResource(R.id.item_dynamic_topic_icon,R.drawable.ic_community_topic)
            name.setTextColor(ColorUtils.getColor(context,R.color._cc9666))
        }
    }
}
