/*
 * Binds top-level comments: the author's avatar, name and motorcycle logos, the text, the reply
 * count, the time, the like state, the featured markers and a nested list of replies. Each tap,
 * like and long press is forwarded to the FirstCommentAdapterListener given at construction. The
 * row's position is looked up with getItemPosition when the click happens, so it stays correct
 * after rows above it are added or removed. Each bind creates a new SecondCommentAdapter whose
 * callbacks are turned into listener calls that add the parent comment's position. userId is
 * passed to that reply adapter and compared with a comment's aid to tell CommentMorePopup whether
 * the viewer wrote the comment.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.ui.community.PersonalHomeActivity
import com.pelsano.ranyoumotorcycle.widget.dialog.CommentMorePopup

class FirstCommentAdapter(val listener: FirstCommentAdapterListener, private val userId: String) :
    BaseQuickAdapter<SocialComment, BaseViewHolder>(R.layout.item_dynamic_comment_first) {

    /**
     * Receives all user actions from this list. Indices are adapter positions: firstIndex is the
     * top-level row, and secondIndex is the position reported by the reply adapter.
     */
    interface FirstCommentAdapterListener {
        fun onFirstCommentClick(index: Int, firsComment: SocialComment)
        fun onFirstCommentMoreClick(index: Int, moreType: Int, comment: SocialComment)
        fun onSecondCommentMoreClick(
            firstIndex: Int, secondIndex: Int, moreType: Int, comment: SocialComment
        )

        fun onSecondCommentClick(index: Int, item: SocialComment, secondComment: SocialComment)
        /**
         * pageNum is the parent comment's childCommentPageNum, which tracks which page of replies
         * to fetch next.
         */
        fun onLoadSecondCommentClick(index: Int, comment: SocialComment, pageNum: Int)
        /**
         * isLike is the requested new state, the inverse of the comment's current giveLike.
         */
        fun likeFirstComment(index: Int, comment: SocialComment, isLike: Boolean)
        fun likeSecondComment(
            firstIndex: Int, secondIndex: Int, comment: SocialComment, isLike: Boolean
        )
    }

    override fun convert(holder: BaseViewHolder, item: SocialComment) {
        val firstContentLl = holder.getView<LinearLayout>(R.id.item_dynamic_comment_first_content_ll)
        // Both branches set a background because rows are recycled, so a highlighted row's grey
        // must be replaced when the view is reused.
        if (item.isHighLight) {
            firstContentLl.setBackgroundResource(R.color.weight_bg_gray)
        } else {
            firstContentLl.setBackgroundResource(R.color.transparent_moto)
        }
        val accountInfo = item.accountInfo
        // When accountInfo is null, this bind leaves the avatar, name, logos, avatar click and
        // content click as they were.
        accountInfo?.let {
            if (it.avatar.isNullOrEmpty()) {
                holder.setImageResource(R.id.item_dynamic_comment_first_head, R.drawable.icon_head_default)
            } else {
                val url = HttpConstance.getImgUrl(it.avatar)
                ImageLoader.loadCircle(url, holder.getView(R.id.item_dynamic_comment_first_head), context)
            }
            holder.setText(R.id.item_dynamic_comment_first_name, it.nickName)
            firstContentLl.clickWithTrigger {
                listener.onFirstCommentClick(getItemPosition(item), item)
            }
            holder.getView<View>(R.id.item_dynamic_comment_first_head).clickWithTrigger {
                navigatePersonHome(item.accountInfo!!.id)
            }
            val logoRecyclerview = holder.getView<RecyclerView>(R.id.item_dynamic_comment_first_motor_logo_recycler)
            showMotorLogo(logoRecyclerview, it.modelDisplayName, it)
        }
        holder.setText(R.id.item_dynamic_comment_first_content, item.content)
        // The reply count is hidden when replyNum is zero or negative. For example, replyNum 3
        // shows "共3条回复".
        holder.setGone(R.id.item_dynamic_comment_first_count, item.replyNum <= 0)
        holder.setText(R.id.item_dynamic_comment_first_count, "共${item.replyNum}条回复")
        holder.setText(R.id.item_dynamic_comment_first_time, TimeUtil.getCommunityDistanceNow(item.createTimeStamp))
        val tvLike = holder.getView<TextView>(R.id.item_dynamic_comment_first_like)
        tvLike.text = item.praiseCount.toString()

        tvLike.clickWithTrigger {
            listener.likeFirstComment(getItemPosition(item), item, !item.giveLike)
        }
        // Bounds are set to the drawable's intrinsic size because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, uses the bounds already on the drawable.
        if (item.giveLike) {
            val drawable = AppCompatResources.getDrawable(context, R.drawable.icon_community_like)
            drawable?.apply {
                setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
            }
            tvLike.setCompoundDrawables(drawable, null, null, null)
            tvLike.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
        } else {
            val drawable = AppCompatResources.getDrawable(context, R.drawable.icon_community_unlike)
            drawable?.apply {
                setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
            }
            tvLike.setCompoundDrawables(drawable, null, null, null)
            tvLike.setTextColor(ContextCompat.getColor(context, R.color.font_medium))
        }
        // Both featured markers are shown only when isFeaturedTrue is true.
        holder.setGone(R.id.item_dynamic_comment_first_selected_point, !item.isFeaturedTrue)
        holder.setGone(R.id.item_dynamic_comment_first_selected, !item.isFeaturedTrue)
        val recyclerView = holder.getView<RecyclerView>(R.id.item_dynamic_comment_first_recycler)
        // A fresh layout manager and reply adapter are attached on every bind, so the nested list
        // keeps no state from the row's earlier contents.
        recyclerView.layoutManager = LinearLayoutManager(context)
        val secondCommentAdapter = SecondCommentAdapter(object :
                SecondCommentAdapter.SecondCommentAdapterListener {
                override fun onCommentMoreClick(index: Int, moreType: Int, comment: SocialComment) {
                    listener.onSecondCommentMoreClick(getItemPosition(item), index, moreType, comment)
                }

                override fun onSecondCommentClick(index: Int, comment: SocialComment) {
                    // The reply adapter's index is not passed on. The listener gets the parent's
                    // position, the parent comment and the tapped reply.
                    listener.onSecondCommentClick(getItemPosition(item), item, comment)
                }

                override fun onLoadSecondCommentClick(index: Int, comment: SocialComment) {
                    // The reply adapter's index and comment are ignored. Loading is keyed on the
                    // parent comment and its stored page number.
                    listener.onLoadSecondCommentClick(getItemPosition(item), item, item.childCommentPageNum)
                }

                override fun onSecondLikeClick(index: Int, isLike: Boolean, comment: SocialComment) {
                    listener.likeSecondComment(getItemPosition(item), index, comment, isLike)
                }
            }, item.replyNum, userId)
        // Set before the adapter is attached and filled, so the reply list knows whether more
        // replies can be loaded.
        secondCommentAdapter.hasMoreSecond = item.hasMoreSecond
        recyclerView.adapter = secondCommentAdapter
        // Replies are added only when the list is present and non-empty. Otherwise the nested list
        // stays empty.
        item.childComment?.let {
            if (it.isNotEmpty()) {
                secondCommentAdapter.addData(it)
            }
        }
        // watchView ties the popup builder to this view, so XPopup can place the popup relative to
        // the touch on it.
        val builder = XPopup.Builder(context).watchView(firstContentLl)
        firstContentLl.setOnLongClickListener {
            XPopup.fixLongClick(firstContentLl)
            // isDestroyOnDismiss frees the popup after it closes. The Boolean argument is true
            // only when the viewer's userId equals the comment's aid.
            builder.isDestroyOnDismiss(true).hasShadowBg(false).isCenterHorizontal(true)
                .asCustom(
                    CommentMorePopup(
                        context, userId == item.aid,
                        object : CommentMorePopup.OnCommentMorePopupListener {
                            override fun onClick(moreType: Int) {
                                LogUtils.d("长按评论：$userId  ${item.aid} ")
                                listener.onFirstCommentMoreClick(getItemPosition(item), moreType, item)
                            }
                        })
                )
                .show()
            // Returning true consumes the long press, so the click handler on the same view does
            // not also fire.
            return@setOnLongClickListener true
        }
    }

    /**
     * Delegates to MotorLogoAdapter, passing whether the account is official.
     */
    private fun showMotorLogo(
        logoRecyclerView: RecyclerView, logo: List<MotorLogo>?, accountInfo: DynamicAccountInfo
    ) = MotorLogoAdapter.showMotorLogo(logoRecyclerView, logo, accountInfo.isOfficialAccount())


    /**
     * Opens the personal home page for the given account, passed as the "accountId" extra.
     */
    private fun navigatePersonHome(accountId: String) {
        context.startActivity(Intent(context, PersonalHomeActivity::class.java).apply {
            putExtra("accountId", accountId)
        })
    }
}
