/*
 * Binds SKU gallery thumbnails. The background is bordered or plain according to isChoose, and the
 * margins depend on the item's place in the list. The cover is passed to ImageLoader without the
 * HttpConstance.getImgUrl step.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ViewUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuGallery

class MotorSkuGalleryListAdapter : BaseQuickAdapter<MotorSkuGallery, BaseViewHolder>(R.layout.item_motor_sku_gallery) {

    override fun convert(holder: BaseViewHolder, item: MotorSkuGallery) {
        ImageLoader.load(item.cover, holder.getView<ImageView>(R.id.item_motor_sku_gallery_image), context)
        val llImg: LinearLayout = holder.getView(R.id.item_motor_sku_gallery_ll)
        if (item.isChoose) {
            llImg.setBackgroundResource(R.drawable.shape_border_1a1a1a_0a001133_radius_8)
        } else {
            llImg.setBackgroundResource(R.drawable.shape_solid_0a001133_radius_8)
        }

        // The position is found by looking the item up in data rather than taken from the holder.
        val position = getItemPosition(item)

        // Example with 3 items: index 0 gets (0, 16, 8, 0), index 1 gets (0, 0, 8, 0) and index 2
        // gets (0, 0, 16, 0). With a single item, index 0 matches the first branch, so it gets the
        // first-item margins.
        when (position) {

            0 -> {
                ViewUtils.setViewMargin(holder.getView(R.id.item_motor_sku_gallery_ll), 0, 16, 8, 0)
            }

            data.size - 1 -> {
                ViewUtils.setViewMargin(holder.getView(R.id.item_motor_sku_gallery_ll), 0, 0, 16, 0)
            }

            else -> {
                ViewUtils.setViewMargin(holder.getView(R.id.item_motor_sku_gallery_ll), 0, 0, 8, 0)
            }
        }

    }

}
