/*
 * Banner adapter that passes each string through HttpConstance.getImgUrl and loads the image with
 * a placeholder into the holder's item view, which must be an ImageView.
 */
package com.pelsano.ranyoumotorcycle.adapter

import android.content.Context
import android.widget.ImageView
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

open class ComBannerImageAdapter(val context: Context, list: MutableList<String>) : BannerImageAdapter<String>(list) {

    override fun onBindView(holder: BannerImageHolder?, data: String?, position: Int, size: Int) {
        ImageLoader.loadWithBeforePlaceholder(context, HttpConstance.getImgUrl(data), holder?.itemView as ImageView)
    }

}
