/*
 * Binds each information entry to a single image cell, loading the entry's url through
 * HttpConstance.getImgUrl, with the same placeholder shape for both drawable arguments and no text
 * or corner rounding.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation

class ServiceInfoItemAdapter :
    BaseQuickAdapter<SimpleInformation, BaseViewHolder>(R.layout.item_service_info_item) {
    override fun convert(holder: BaseViewHolder, item: SimpleInformation) {
        val mImage = holder.getView<ImageView>(R.id.item_service_info_item_image);
        ImageLoader.load(
            HttpConstance.getImgUrl(item.url), mImage, context,
            R.drawable.shape_image_placeholder, R.drawable.shape_image_placeholder
        )
    }
}
