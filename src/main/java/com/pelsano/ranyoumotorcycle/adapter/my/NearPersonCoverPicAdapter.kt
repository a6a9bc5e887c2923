/*
 * Binds a list of cover picture strings to image rows through ImageLoader.
 */
package com.pelsano.ranyoumotorcycle.adapter.my

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R

class NearPersonCoverPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_near_person_cover_pic) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // The string is passed as the image address unchanged, with no getImgUrl step as in the
        // other adapters.
        ImageLoader.load(
            item,
            holder.getView<ImageView>(R.id.item_near_person_cover_pic_image),
            context
        )
    }
}
