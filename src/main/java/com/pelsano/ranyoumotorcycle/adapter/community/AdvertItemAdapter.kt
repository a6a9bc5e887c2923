/*
 * Shows each CommunityAdvert as a recommend-advert row. The title goes into the text view, and the
 * image address is built by HttpConstance.getImgUrl from the item's url and loaded into the image
 * view, with the same placeholder drawable passed for both drawable arguments.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.CommunityAdvert

class AdvertItemAdapter: BaseQuickAdapter<CommunityAdvert, BaseViewHolder>(R.layout.item_recommend_advert_item) {
    override fun convert(holder: BaseViewHolder, item: CommunityAdvert) {
        holder.setText(R.id.item_recommend_advert_item_title, item.title)
        val imageView = holder.getView<ImageView>(R.id.item_recommend_advert_item_image)
        ImageLoader.load(HttpConstance.getImgUrl(item.url), imageView, context, R.drawable.shape_image_placeholder, R.drawable.shape_image_placeholder)
    }
}
