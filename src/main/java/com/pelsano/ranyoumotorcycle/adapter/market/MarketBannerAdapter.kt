/*
 * Feeds a banner with CommunityBannerBean pages. Each page inflates item_market_banner and loads
 * the bean's imgUrl into its image view. The class is open so it can be extended.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.CommunityBannerBean
import com.youth.banner.adapter.BannerAdapter

/**
 * @包路径 com.pelsano.ranyoumotorcycle.adapter.market
 */
open class MarketBannerAdapter(private val context: Context,bean: List<CommunityBannerBean>) : BannerAdapter<CommunityBannerBean, BaseViewHolder>(bean){


    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // Inflated with attachToRoot false, because the banner adds the view to the parent itself.
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_market_banner,parent,false)
        return BaseViewHolder(view)
    }

    override fun onBindView(holder: BaseViewHolder?, data: CommunityBannerBean?, position: Int, size: Int) {
        // A null holder is skipped. A null bean passes a null imgUrl on to getImgUrl.
        if (holder != null) {
            ImageLoader.load(
                HttpConstance.getImgUrl(data?.imgUrl),
                holder.getView(R.id.item_market_banner_image),
                context
            )
        }
    }
}
