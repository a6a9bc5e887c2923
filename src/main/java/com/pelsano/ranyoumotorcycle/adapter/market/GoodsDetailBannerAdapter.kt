/*
 * Feeds the product detail banner with image URLs. Each page is a full-size, center-cropped
 * ImageView built in code, and onBindView loads that page's URL into it.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * @包路径 com.pelsano.ranyoumotorcycle.adapter.market
 * @描述 商品展示的主题图
 */
class GoodsDetailBannerAdapter(val context: Context,data: MutableList<String>) : BannerAdapter<String, BannerImageHolder>(data){


    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
        val imageView = ImageView(parent.context).apply {
            // MATCH_PARENT in both directions makes the image fill the whole banner page.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return BannerImageHolder(imageView)
    }

    /**
     * A null holder, or an itemView that is not an ImageView, is skipped. The placeholder drawable
     * is shown while loading and on error.
     */
    override fun onBindView(holder: BannerImageHolder?, data: String?, position: Int, size: Int) {
        if (holder?.itemView is ImageView) {
            ImageLoader.load(HttpConstance.getImgUrl(data),
                holder.itemView as ImageView,
                context,
                R.drawable.shape_image_placeholder,
                R.drawable.shape_image_placeholder
            )
        }
    }
}
