/*
 * Binds an article row with its title and a rounded cover image. When accountInfo is present, it
 * also shows the author's nickname and a circular avatar. Image paths go through
 * HttpConstance.getImgUrl first.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.MotorArticle

class MotorMallArticleAdapter : BaseQuickAdapter<MotorArticle, BaseViewHolder>(R.layout.item_motor_mall_article) {

    override fun convert(holder: BaseViewHolder, item: MotorArticle) {
        holder.setText(R.id.item_motor_mall_article_title, item.title)

        ImageLoader.loadCorners(HttpConstance.getImgUrl(item.cover), holder.getView<ImageView>(R.id.item_motor_mall_article_icon), context, 5,
            R.drawable.shape_image_placeholder, R.drawable.shape_image_placeholder)
        // When accountInfo is null, the name and avatar views are left untouched, so a recycled
        // row can still show the previous article's author.
        item.accountInfo?.let {
            holder.setText(R.id.item_motor_mall_article_name, it.nickName)
            ImageLoader.loadCircle(HttpConstance.getImgUrl(it.avatar), holder.getView<ImageView>(R.id.item_motor_mall_article_header), context,
                R.drawable.icon_head_default, R.drawable.icon_head_default)
        }
    }
}
