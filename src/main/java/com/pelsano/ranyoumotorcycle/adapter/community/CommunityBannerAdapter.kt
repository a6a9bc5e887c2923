/*
 * Feeds community banner entries to a carousel. Each page inflates item_community_banner and loads
 * the entry's image path through HttpConstance.getImgUrl into a rounded-corner image.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.CommunityBannerBean
import com.youth.banner.adapter.BannerAdapter

open class CommunityBannerAdapter(
    private val context: Context,
    bean: List<CommunityBannerBean>
) :
    BannerAdapter<CommunityBannerBean, BaseViewHolder>(bean) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // Inflated against the parent for correct layout params but not attached, because the
        // carousel adds page views itself.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_community_banner, parent, false)
        return BaseViewHolder(view!!)
    }

    override fun onBindView(
        holder: BaseViewHolder?,
        data: CommunityBannerBean?,
        position: Int,
        size: Int
    ) {
        // A null holder skips binding. The corner size is 6 dp converted to pixels, and the same
        // placeholder shape is passed for both fallback drawables.
        holder?.apply {
            ImageLoader.loadCorners(
                HttpConstance.getImgUrl(data?.imgUrl)
                ,holder.getView<ImageView>(R.id.item_community_banner_image)
                ,context, SizeUtils.dp2px(6f)
                ,R.drawable.shape_image_placeholder,R.drawable.shape_image_placeholder
            )
        }
    }
}
