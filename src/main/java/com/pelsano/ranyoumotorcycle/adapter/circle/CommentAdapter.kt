/*
 * Binds comment rows, turning each Comment into either a placeholder row that shows only the "view
 * all" label or a normal row with avatar, nickname, content, reply count and relative time. The
 * isReply flag is set by the owner before binding and switches between top-level comments and the
 * reply layer. That mode changes both the reply-count label and how the content text is built.
 */
package com.pelsano.ranyoumotorcycle.adapter.circle

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.Comment

class CommentAdapter : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.comment_activity_item) {

    /**
     * When true, the reply-count text is not written and content gets the replied-to nickname in
     * front; rows already on screen keep their look until they are rebound.
     */
    var isReply: Boolean = false

    override fun convert(holder: BaseViewHolder, item: Comment) {
        val tvAllShow = holder.getView<TextView>(R.id.tvAllShow)
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        val tvNick = holder.getView<TextView>(R.id.tvNick)
        val tvContent = holder.getView<TextView>(R.id.tvContent)
        val tvReplyNum = holder.getView<TextView>(R.id.tvReplyNum)
        val tvTime = holder.getView<TextView>(R.id.tvTime)

        // Every visibility is set in both branches because holders are reused, so a former
        // placeholder row must be restored when it later shows a normal comment.
        if (item.isAllShow) {
            //查看全部item
            holder.itemView.setBackgroundResource(R.color.bgColor)
            tvAllShow.visibility = View.VISIBLE
            // INVISIBLE rather than GONE, so the hidden views still take up layout space.
            ivIcon.visibility = View.INVISIBLE
            tvNick.visibility = View.INVISIBLE
            tvContent.visibility = View.INVISIBLE
            tvReplyNum.visibility = View.INVISIBLE
            tvTime.visibility = View.INVISIBLE
        } else {
            //正常
            holder.itemView.setBackgroundResource(R.color._1D2226)
            tvAllShow.visibility = View.INVISIBLE
            ivIcon.visibility = View.VISIBLE
            tvNick.visibility = View.VISIBLE
            tvContent.visibility = View.VISIBLE
            tvReplyNum.visibility = View.VISIBLE
            tvTime.visibility = View.VISIBLE

            if (item.replyNum == 0) {
                tvReplyNum.visibility = View.GONE          //评论详情没有回复数量的文本
            }else{
                if(!isReply){
                    tvReplyNum.visibility=View.VISIBLE
                    // With replyNum 3 this reads 共3条回复 >.
                    tvReplyNum.text="共${item.replyNum}条回复 >"
                }
            }

            ImageLoader.loadCircle(HttpConstance.getImgUrl(item.accountInfo?.avatar), ivIcon, context)
            tvNick.text = item.accountInfo?.nickName

            // Used only when isReply is true and a reply target exists; content becomes 回复 + green
            // nickname + ": " + content, e.g. 回复A: ok, and every other case falls back to the
            // plain content.
            if (isReply && item.replyAccountInfo != null) {//回复层
                item.replyAccountInfo?.let {
                    // A reply target with a null nickname is shown with an empty name.
                    SpanUtils.with(tvContent)
                            .append("回复")
                            .append(it.nickName ?: "").setForegroundColor(ContextCompat.getColor(context, R.color.text_green))
                            .append(": " + item.content).create()
                }
            } else {
                tvContent.text = item.content//评论内容
            }

            // Shows createTime as a distance from now rather than as an absolute time.
            tvTime.text = TimeUtil.getDistanceNow(item.createTime)
        }
    }
}
