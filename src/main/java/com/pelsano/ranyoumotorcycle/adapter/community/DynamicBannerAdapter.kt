/*
 * Shows a list of image keys as banner pages with a page counter. Each key is turned into a full
 * URL by HttpConstance.getImgUrl and loaded into the page's image, using the placeholder drawable
 * both while loading and on error. addData swaps in a new list and refreshes every page.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.youth.banner.adapter.BannerAdapter

class DynamicBannerAdapter(private val context: Context) : BannerAdapter<String, BaseViewHolder>(arrayListOf()) {
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        return BaseViewHolder(layoutInflater.inflate(R.layout.item_dynamic_detail_banner, parent, false))
    }

    override fun onBindView(holder: BaseViewHolder?, data: String?, position: Int, size: Int) {
        if (holder == null) return
        ImageLoader.load(HttpConstance.getImgUrl(data),holder.getView<ImageView>(R.id.item_dynamic_detail_banner_image),context,
            R.drawable.shape_image_placeholder,R.drawable.shape_image_placeholder)
        val tvBannerNum = holder.getView<TextView>(R.id.item_dynamic_detail_banner_number)
        // The counter is one-based, so the third page of five reads 3/5.
        tvBannerNum.text = "${position+1}/${size}"
    }

    /**
     * Replaces rather than appends: the old items are cleared first, so passing an empty list
     * leaves the banner with no pages.
     */
    fun addData(banners: List<String>) {
        mDatas.clear()
        for (banner in banners) {
            mDatas.add(banner)
        }
        notifyDataSetChanged()
    }
}
