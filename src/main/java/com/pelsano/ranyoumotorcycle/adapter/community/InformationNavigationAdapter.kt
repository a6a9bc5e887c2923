/*
 * Binds navigation entries, each showing a rounded image loaded from a full URL, a name and a
 * description.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.InformationNavigation

class InformationNavigationAdapter :
    BaseQuickAdapter<InformationNavigation, BaseViewHolder>(R.layout.item_fg_information_head) {
    override fun convert(holder: BaseViewHolder, item: InformationNavigation) {
        val img = holder.getView<ImageView>(R.id.item_fg_information_head_icon)
        val url = HttpConstance.getImgUrl(item.url)
        // The 8dp radius is converted to pixels, and the same placeholder shape is passed for both
        // drawable arguments.
        ImageLoader.loadCorners(url, img, context, SizeUtils.dp2px(8), R.drawable.shape_image_placeholder, R.drawable.shape_image_placeholder)
        holder.setText(R.id.item_fg_information_head_title, item.name)
        holder.setText(R.id.item_fg_information_head_desc, item.desc)
    }
}
