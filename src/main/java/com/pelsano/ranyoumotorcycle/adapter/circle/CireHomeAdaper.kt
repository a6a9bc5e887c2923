/*
 * Binds recommendation cards for the circle home feed and gives each card image a random height
 * between 95dp and 160dp in pixels. It picks a cover image and fills in the title, praise count,
 * author and a type label. Heights come from roundHeight, which uses pixel bounds computed once
 * when the adapter is built.
 */
package com.pelsano.ranyoumotorcycle.adapter.circle

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.Recommend

import java.util.Random

class CireHomeAdaper : BaseQuickAdapter<Recommend, BaseViewHolder>(R.layout.circle_main_item) {
    var random = Random()
    var minHieght = AppUtils.dp2px(95f).toInt()
    var maxHieght = AppUtils.dp2px(160f).toInt()
    /**
     * Span of possible extra height in pixels; random.nextInt(ll) requires it to be positive.
     */
    var ll = maxHieght - minHieght
    override fun convert(holder: BaseViewHolder, item: Recommend) {
        val params:RelativeLayout.LayoutParams = holder.getView<ImageView>(R.id.ivContent).layoutParams as RelativeLayout.LayoutParams
        // A new height is drawn on every bind, so the same card can change size when it is
        // rebound.
        params.height =  roundHeight()
        holder.getView<ImageView>(R.id.ivContent).layoutParams =  params
        val imgManages = item.imgManages
        if (imgManages == null || imgManages.isEmpty()) {
            holder.setImageResource(R.id.ivContent, R.mipmap.img_activity_list_moto3)
        } else {
            val thumbnailImgUrl = imgManages[0].thumbnailImgUrl
            // Falls back to the full image when the thumbnail is null, blank or the literal string
            // null.
            if (thumbnailImgUrl.isNullOrBlank() || thumbnailImgUrl == "null") {

                ImageLoader.load(
                    HttpConstance.getImgUrl(imgManages[0].imgUrl), holder.getView(
                        R.id.ivContent
                    ), context,
                    R.mipmap.img_loading_no, R.mipmap.img_loading_no
                )

            } else {
                ImageLoader.load(
                    HttpConstance.getImgUrl(imgManages[0].thumbnailImgUrl), holder.getView(
                        R.id.ivContent
                    ), context,
                    R.mipmap.img_loading_no, R.mipmap.img_loading_no
                )

            }
        }
        holder.setText(R.id.tvTitle, item.title)
        holder.setText(R.id.tvLike, item.praiseCount.toString())
        val accountInfo = item.accountInfo
        holder.setText(R.id.tvName, accountInfo?.nickName)
        ImageLoader.loadCircle(
            HttpConstance.getImgUrl(item.accountInfo?.avatar), holder.getView(
                R.id.ivHead
            ), context
        )
        val tvType = holder.getView<TextView>(R.id.tvType)
        val type = item.type

        // Types other than 1, 2 and 3 leave tvType with the text of whatever item the view showed
        // before.
        when (type) {
            1 -> {
                tvType.text = "活动"
            }
            2 -> {
                tvType.text = "轨迹"
            }
            3 -> {
                tvType.text = "动态"
            }
            else -> {
            }
        }
    }

    /**
     * 随机生成图片高度，中间两段区间分别取最小值和最大值
     */
    fun roundHeight(): Int {
        // Draws from [0, ll). Values strictly inside the second quarter snap to 0 and values
        // strictly inside the third quarter snap to ll, pushing heights toward the extremes. With
        // ll = 200, a draw of 80 gives minHieght, 120 gives minHieght + 200, and 30 or 150 stay
        // unchanged.
        var nextInt = random.nextInt(ll)
        nextInt = when {
            nextInt > ll / 4 && nextInt < ll / 2 -> {
                0
            }
            nextInt > ll / 2 && nextInt < (ll * 3) / 4 -> {
                ll
            }
            else -> {
                nextInt
            }
        }
        return nextInt + minHieght
    }

}
