/*
 * Binds short information entries into item_fg_information rows: a rounded thumbnail, title,
 * subhead and a release time shown relative to now.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation

class SimpleInformationAdapter :
    BaseQuickAdapter<SimpleInformation, BaseViewHolder>(R.layout.item_fg_information) {

    override fun convert(holder: BaseViewHolder, item: SimpleInformation) {
        // The url goes through HttpConstance.getImgUrl before loading, and the 8 dp corner radius
        // is converted to pixels by SizeUtils.dp2px.
        ImageLoader.loadCorners(
            HttpConstance.getImgUrl(item.url),
            holder.getView(R.id.item_fg_information_icon),
            context, SizeUtils.dp2px(8), R.drawable.shape_image_placeholder, R.drawable.shape_image_placeholder
        )
        holder.setText(R.id.item_fg_information_title, item.title)
        holder.setText(R.id.item_fg_information_desc, item.subhead)
        // TimeUtil.getCommunityDistanceNow turns releaseTime into the text shown for the time.
        holder.setText(
            R.id.item_fg_information_time,
            TimeUtil.getCommunityDistanceNow(item.releaseTime)
        )
    }
}
