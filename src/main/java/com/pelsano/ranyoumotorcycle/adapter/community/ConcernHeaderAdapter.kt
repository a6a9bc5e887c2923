/*
 * Fills a row of followed people, each cell showing a circular avatar and a nickname.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson

class ConcernHeaderAdapter : BaseQuickAdapter<ConcernPerson, BaseViewHolder>(R.layout.item_concern_header) {
    override fun convert(holder: BaseViewHolder, item: ConcernPerson) {
        // The avatar path is resolved through HttpConstance.getImgUrl, and the default head
        // drawable is given as both fallback images.
        ImageLoader.loadCircle(
            HttpConstance.getImgUrl(item.avatar)
            ,holder.getView<ImageView>(R.id.item_concern_header_image)
            ,context,R.drawable.icon_head_default,R.drawable.icon_head_default
        )
        holder.setText(R.id.item_concern_header_text,item.nickName)
    }
}
