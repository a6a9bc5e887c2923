/*
 * Shows one comment attachment as an image cell. A video shows its surfacePlot with the video mark
 * visible; any other attachment shows its url with the mark hidden.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.Attachment

/**
 * @包路径 com.pelsano.ranyoumotorcycle.adapter.market
 * @描述 商品评论中的附件图列表
 */
class GoodsCommentAttachAdapter : BaseQuickAdapter<Attachment,BaseViewHolder>(R.layout.item_goods_comment_attatch){


    override fun convert(holder: BaseViewHolder, item: Attachment) {
        val image= holder.getView<ImageView>(R.id.item_goods_comment_attach_image)
        //设置是否显示视频按钮
        holder.setGone(R.id.item_goods_comment_attach_video,!item.isVideo)
        //设置视频图
        if (item.isVideo) {
            if (item.surfacePlot.isNullOrEmpty()) {
                // Resource 0 clears the image so a recycled cell does not keep the previous
                // attachment's picture. The same clearing is used below for an image with no url.
                image.setImageResource(0)
            } else {
                    ImageLoader.load(HttpConstance.getImgUrl(item.surfacePlot), image, context)
            }
        }else{
            if (item.url.isNullOrEmpty()) {
                image.setImageResource(0)
            } else {
                ImageLoader.load(HttpConstance.getImgUrl(item.url), image, context)
            }
        }
    }
}
