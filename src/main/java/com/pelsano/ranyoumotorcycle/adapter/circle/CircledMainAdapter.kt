/*
 * Feeds a banner carousel. Each page inflates the circle banner layout and loads the banner's
 * image URL. The bundled banner picture is set first and is also passed as both fallback images.
 */
package com.pelsano.ranyoumotorcycle.adapter.circle

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.Banner
import com.youth.banner.adapter.BannerAdapter

class CircledMainAdapter(private val context:Context) : BannerAdapter<Banner, BaseViewHolder>(null) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Inflated with attachToRoot false because the pager attaches the holder's view itself.
        val inflate = LayoutInflater.from(context).inflate(R.layout.circle_baner_item, parent, false)
        return BaseViewHolder(inflate)
    }

    override fun onBindView(holder: BaseViewHolder?, data: Banner?, position: Int, size: Int) {
        holder?.setImageResource(R.id.ivBanner, R.mipmap.img_circle_banner01)
        if (holder != null) {
            ImageLoader.load(HttpConstance.getImgUrl(data?.imgUrl), holder.getView(R.id.ivBanner), context,
                R.mipmap.img_circle_banner01, R.mipmap.img_circle_banner01)
        }
    }
    

    /**
     * Replaces rather than appends: the existing pages are cleared before the new list is copied
     * in and the carousel is refreshed.
     */
    fun addData(banners: MutableList<Banner>) {
        mDatas.clear()
        for (banner in banners) {
            mDatas.add(banner)
        }

        notifyDataSetChanged()


    }

}
