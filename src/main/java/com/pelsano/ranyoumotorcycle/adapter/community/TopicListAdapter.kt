/*
 * Binds topics into item_choose_topic rows for choosing a topic: a hash-prefixed name, a
 * description, a heat count, a rounded topic image and an optional badge image taken from
 * identification.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.Topic

class TopicListAdapter  : BaseQuickAdapter<Topic,BaseViewHolder>(R.layout.item_choose_topic) {
    override fun convert(holder: BaseViewHolder, item: Topic) {
        // The name is prefixed with #, so a topic named Ride shows as #Ride; the heat line appends
        // the heat label to the number.
        holder.setText(R.id.item_choose_topic_title, "#" + item.name)
        holder.setText(R.id.item_choose_topic_desc, item.content.toString())
        holder.setText(R.id.item_choose_topic_hot, item.heat.toString() + "热度")
        //话题图片
        ImageLoader.loadCorners(
            HttpConstance.getImgUrl(item.url),
            holder.getView(R.id.item_choose_topic_icon),
            context, SizeUtils.dp2px(8), R.drawable.shape_image_placeholder, R.drawable.shape_image_placeholder
        )
        // Both branches set the badge's visibility, so a recycled row shows or hides it for the
        // current topic only; an empty identification counts as no badge.
        if (item.identification.isNullOrEmpty()) {
            holder.setGone(R.id.item_choose_topic_hot_image,true)
        } else {
            holder.setGone(R.id.item_choose_topic_hot_image,false)
            ImageLoader.load(
                HttpConstance.getImgUrl(item.identification),
                holder.getView(R.id.item_choose_topic_hot_image),context
            )
        }
    }
}
