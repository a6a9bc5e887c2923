/*
 * Shows each string in the list as an image, passing it to ImageLoader unchanged, without the
 * HttpConstance.getImgUrl step the other adapters here use.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R

class MotorGalleryListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_motor_gallery) {

    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoader.load(item, holder.getView<ImageView>(R.id.item_motor_gallery_image), context)
    }
}
