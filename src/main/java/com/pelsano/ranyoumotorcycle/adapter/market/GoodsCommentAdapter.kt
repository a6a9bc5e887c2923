/*
 * Binds one product comment per row: the author (a fixed icon and label when anonymous), purchased
 * spec, relative time, star score, text, an optional merchant reply, and attachments. setAttach
 * puts the attachments into a horizontal RecyclerView nested in the row. That list is filled
 * through a GoodsCommentAttachAdapter created once per holder and then reused. Tapping an
 * attachment opens VideoFullActivity for a video that has a url, and otherwise opens
 * BigImagePageActivity at the tapped position.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.SpanUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCommentBean
import com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity
import com.pelsano.ranyoumotorcycle.ui.common.VideoFullActivity
import per.wsj.library.AndRatingBar

/**
 * @包路径 com.pelsano.ranyoumotorcycle.adapter.market
 * @描述 商品评论Adapter
 */
class GoodsCommentAdapter : BaseQuickAdapter<GoodsCommentBean, BaseViewHolder>(R.layout.item_goods_comment) {


    override fun convert(holder: BaseViewHolder, item: GoodsCommentBean) {
        //判断是否匿名
        if (item.isAnonymous) {
            holder.setImageResource(R.id.item_goods_comment_head, R.drawable.ic_comment_anonymous)
            holder.setText(R.id.item_goods_comment_name, "匿名用户")  //用户名
        } else {
            // The default head drawable serves as both the placeholder and the error image.
            ImageLoader.loadCircle(
                HttpConstance.getImgUrl(item.avatar), //用户头像
                holder.getView(R.id.item_goods_comment_head),
                context,
                R.drawable.icon_head_default,
                R.drawable.icon_head_default
            )
            holder.setText(R.id.item_goods_comment_name, item.createName) //用户名
        }

        //购买的sku
        if (!item.skuSpecification.isNullOrEmpty()) {
            // With no specification the text is cleared, so a recycled holder does not show another
            // comment's spec.
            holder.setText(R.id.item_goods_comment_sku, "规格：" + item.skuSpecification)
        } else {
            holder.setText(R.id.item_goods_comment_sku, "")
        }
        //评论时间
        holder.setText(
            R.id.item_goods_comment_time,
            TimeUtil.getCommunityDistanceNow(item.createTime) + "评价"
        )
        //设置星级分数
        holder.getView<AndRatingBar>(R.id.item_goods_comment_rating).setRating(item.score.toFloat())
        //评论内容
        holder.setText(R.id.item_goods_comment_content, item.content)
        //商家回复
        holder.setGone(
            R.id.item_goods_comment_reply,
            item.merchantReply.isNullOrEmpty() //无回复时隐藏
        )
        // The reply text is built only when the reply is non-empty. Otherwise the view is already
        // hidden above, so its old text is left as is.
        if (!item.merchantReply.isNullOrEmpty()) {
            SpanUtils.with(holder.getView(R.id.item_goods_comment_reply))
                .append("商家回复：").append(item.merchantReply!!)
                .setForegroundColor(ColorUtils.getColor(context, R.color.font_bold)).create()

        }

        //附件设置
        setAttach(holder, item)
    }


    private fun setAttach(holder: BaseViewHolder, item: GoodsCommentBean) {
        val recyclerView = holder.getView<RecyclerView>(R.id.item_goods_comment_recycler)
        if (!item.attachments.isNullOrEmpty()) {
            recyclerView.visibility = View.VISIBLE
            // The adapter and horizontal layout manager are attached only on the first bind that
            // has attachments. Later binds of the same holder reuse them.
            if (recyclerView.adapter == null) {
                recyclerView.adapter = GoodsCommentAttachAdapter()
                recyclerView.layoutManager = LinearLayoutManager(
                    recyclerView.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            }

            val goodsCommentAttachAdapter = recyclerView.adapter as GoodsCommentAttachAdapter
            // The listener is replaced on every bind so that the lambda captures the current item.
            // Without this, a recycled holder would open the attachments of the comment it showed
            // before.
            goodsCommentAttachAdapter.setOnItemClickListener { adapter, view, position ->
                if (item.attachments == null) { //安全检查 不为空
                    return@setOnItemClickListener
                }
                // position is the index of the tapped cell in item.attachments, the same list
                // handed to the adapter below.
                val attachment = item.attachments!![position]
                if (attachment.isVideo && !attachment.url.isNullOrEmpty()) {
                    VideoFullActivity.start(context, attachment.url!!)
                } else {
                    // Images, and videos without a url, open the image pager at the same position
                    // in attachImageList.
                    BigImagePageActivity.start(context, item.attachImageList, position)
                }

            }
            // setList replaces the previous comment's attachments in the reused adapter.
            goodsCommentAttachAdapter.setList(item.attachments)
        } else {
            recyclerView.visibility = View.GONE
        }
    }

}
