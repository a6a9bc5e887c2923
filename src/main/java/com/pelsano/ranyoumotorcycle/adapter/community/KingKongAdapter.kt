/*
 * Binds each KingKong item to a grid cell showing a rounded image loaded from a URL built by
 * HttpConstance.getImgUrl, with the item's text below it.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.KingKong

class KingKongAdapter :
    BaseQuickAdapter<KingKong, BaseViewHolder>(R.layout.item_recommend_kingkong) {
    override fun convert(holder: BaseViewHolder, item: KingKong) {
        // The corner radius is 8dp converted to pixels, and the same placeholder shape is passed
        // for both drawable arguments.
        ImageLoader.loadCorners(
            HttpConstance.getImgUrl(item.url),
            holder.getView<ImageView>(R.id.item_recommend_kingkong_image),
            context,
            SizeUtils.dp2px(8f),
            R.drawable.shape_image_placeholder,
            R.drawable.shape_image_placeholder
        )
        holder.getView<TextView>(R.id.item_recommend_kingkong_content).text = item.content
    }
}
