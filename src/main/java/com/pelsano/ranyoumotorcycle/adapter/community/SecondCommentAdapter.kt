/*
 * Binds the second-level replies under a comment into item_dynamic_comment_second rows and
 * forwards each user action to a caller-supplied SecondCommentAdapterListener. convert fills one
 * row: highlight background, author info, like state, relative time, reply text with a greyed
 * prefix, an optional load-more link and a long-press popup. Click handlers call
 * getItemPosition(item) when they fire, so the reported index matches the row's place after rows
 * are inserted or removed. The caller sets hasMoreSecond to decide whether the last row offers
 * loading more replies.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.SizeUtils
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

class SecondCommentAdapter(
    val listener: SecondCommentAdapterListener,
    maxCount: Int,
    private val userId: String
) : BaseQuickAdapter<SocialComment, BaseViewHolder>(R.layout.item_dynamic_comment_second) {

    var maxCount: Int = maxCount

    //是否有更多二级评论
    var hasMoreSecond: Boolean = true

    override fun convert(holder: BaseViewHolder, item: SocialComment) {
        val secondLl = holder.getView<View>(R.id.item_dynamic_comment_second_ll)
        val itemPosition = getItemPosition(item)
        // Both branches set a background, so a recycled row never keeps the highlight of an
        // earlier item.
        if (item.isHighLight)
            secondLl.setBackgroundResource(R.color.weight_bg_gray)
        else
            secondLl.setBackgroundResource(R.color.transparent_moto)

        // With no account info, the avatar, name, row click, head click and logo row are reset,
        // so a recycled row does not keep the previous item's.
        item.accountInfo?.let { account ->
            if (account.avatar.isNullOrEmpty()) holder.setImageResource(
                R.id.item_dynamic_comment_second_head,
                R.drawable.icon_head_default
            ) else ImageLoader.loadCircle(
                HttpConstance.getImgUrl(account.avatar),
                holder.getView(R.id.item_dynamic_comment_second_head),
                context
            )
            holder.setText(R.id.item_dynamic_comment_second_name, account.nickName)

            // Tapping the row reports a second-level comment click, while tapping the head opens
            // the author's personal home page.
            secondLl.clickWithTrigger {
                listener.onSecondCommentClick(getItemPosition(item), item)
            }
            holder.getView<View>(R.id.item_dynamic_comment_second_head).clickWithTrigger {
                navigatePersonHome(item.accountInfo!!.id)
            }
            showMotorLogo(
                holder.getView(R.id.item_dynamic_comment_second_logo_recycler),
                account.modelDisplayName,
                account
            )
        } ?: run {
            holder.setImageResource(R.id.item_dynamic_comment_second_head, R.drawable.icon_head_default)
            holder.setText(R.id.item_dynamic_comment_second_name, "")
            secondLl.setOnClickListener(null)
            holder.getView<View>(R.id.item_dynamic_comment_second_head).setOnClickListener(null)
            MotorLogoAdapter.showMotorLogo(
                holder.getView(R.id.item_dynamic_comment_second_logo_recycler),
                null,
                false
            )
        }

        val likeTv = holder.getView<TextView>(R.id.item_dynamic_comment_second_like)
        likeTv.text = item.praiseCount.toString()
        if (item.giveLike) {
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to the intrinsic size first; if the resource cannot be loaded the null-safe calls
            // leave the row without an icon.
            val drawable =
                AppCompatResources.getDrawable(context, R.drawable.icon_community_like)
            drawable?.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            likeTv.setCompoundDrawables(drawable, null, null, null)
            likeTv.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
        } else {
            val drawable =
                AppCompatResources.getDrawable(context, R.drawable.icon_community_unlike)
            drawable?.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            likeTv.setCompoundDrawables(drawable, null, null, null)
            likeTv.setTextColor(ContextCompat.getColor(context, R.color.font_medium))
        }
        // Passes the toggled state, so a liked reply requests unlike and the reverse; the row is
        // not changed here and only changes when the caller rebinds it.
        likeTv.clickWithTrigger {
            listener.onSecondLikeClick(getItemPosition(item), !item.giveLike, item)
        }
        holder.setText(
            R.id.item_dynamic_comment_second_time,
            TimeUtil.getCommunityDistanceNow(item.createTimeStamp)
        )
        // For a reply to another user the text is the two-character reply prefix, the nickname, a
        // full-width colon and the content. The span from 0 to 3 + nick.length greys the prefix,
        // nickname and colon. For nick "Tom" it covers indexes 0 to 6, and the content from index
        // 6 keeps the default color.
        item.replyAccountInfo?.let {
            val nick = it.nickName
            val text = "回复" + nick + "：" + item.content
            val spannable = SpannableStringBuilder(text)
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#666666")),
                0,
                3 + nick.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.setText(R.id.item_dynamic_comment_second_content, spannable)
        } ?: kotlin.run {
            holder.setText(R.id.item_dynamic_comment_second_content, item.content)
        }
        val loadTv = holder.getView<TextView>(R.id.item_dynamic_comment_second_load)
        //只在最后一条且还有更多二级评论时显示加载更多
        if (data.size > 1
            && itemPosition + 1 == data.size
            && hasMoreSecond
        ) {
            // With three replies only the row at position 2 gets here, since 2 + 1 == 3; a list
            // holding a single reply never shows the link, because data.size must exceed 1.
            loadTv.visibility = View.VISIBLE
            // The listener gets the index looked up at click time; the link stays hidden until
            // this row is bound again with the conditions still true.
            loadTv.setOnClickListener {
                //点击后隐藏加载更多
                loadTv.visibility = View.GONE
                listener.onLoadSecondCommentClick(getItemPosition(item), item)
            }
            //最后一条去掉底部内边距
            secondLl.setPadding(
                SizeUtils.dp2px(0),
                SizeUtils.dp2px(8), SizeUtils.dp2px(0), SizeUtils.dp2px(0)
            )
        } else {
            // Resetting visibility, the listener and the bottom padding undoes what the branch
            // above set when this view last held the final row.
            loadTv.visibility = View.GONE
            loadTv.setOnClickListener(null)
            secondLl.setPadding(SizeUtils.dp2px(0), SizeUtils.dp2px(8), SizeUtils.dp2px(0), SizeUtils.dp2px(8))
        }
        val builder = XPopup.Builder(context).watchView(secondLl)
        secondLl.setOnLongClickListener {
            XPopup.fixLongClick(secondLl)
            // isDestroyOnDismiss gives each long press a fresh CommentMorePopup. The popup is told
            // whether item.aid equals the adapter's userId, and the moreType it reports is
            // forwarded with the index at that moment.
            builder
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .isCenterHorizontal(true)
                .asCustom(
                    CommentMorePopup(
                        context, userId == item.aid,
                        object : CommentMorePopup.OnCommentMorePopupListener {
                            override fun onClick(moreType: Int) {
                                listener.onCommentMoreClick(getItemPosition(item), moreType, item)
                            }
                        }
                    )
                )
                .show()
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            true
        }
    }

    private fun showMotorLogo(
        logoRecyclerView: RecyclerView,
        logo: List<MotorLogo>?,
        accountInfo: DynamicAccountInfo
    ) {
        MotorLogoAdapter.showMotorLogo(logoRecyclerView, logo, accountInfo.isOfficialAccount())
    }

    /**
     * Each callback receives the index from getItemPosition at click time together with the bound
     * SocialComment.
     */
    interface SecondCommentAdapterListener {
        fun onSecondLikeClick(index: Int, isLike: Boolean, comment: SocialComment)

        fun onSecondCommentClick(index: Int, comment: SocialComment)

        fun onLoadSecondCommentClick(index: Int, comment: SocialComment)

        fun onCommentMoreClick(index: Int, moreType: Int, comment: SocialComment)
    }

    /**
     * Starts PersonalHomeActivity from the adapter's context with the account id under the key
     * accountId.
     */
    private fun navigatePersonHome(accountId: String) {
        Intent(context, PersonalHomeActivity::class.java).also {
            it.putExtra("accountId", accountId)
            context.startActivity(it)
        }
    }
}
