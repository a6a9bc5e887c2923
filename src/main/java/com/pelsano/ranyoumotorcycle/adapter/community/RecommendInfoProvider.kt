/*
 * Binds the "information" entries of the community recommend feed into item_recommend_info rows
 * and is registered for view type 2. convert reads item.information and fills, in order, the
 * author block (avatar, name, tap targets, vehicle logos), the title, subhead and cover image, the
 * relative release time, and the like and comment counters with a liked or unliked icon. Tapping
 * the avatar or the name calls navigatePersonHome with the author's account id, which opens
 * PersonalHomeActivity. setComment builds a styled "name:comment" line and appends it to a given
 * LinearLayout. Row taps do nothing, and long presses are consumed.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.customview.RoundImageView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.ui.community.PersonalHomeActivity

/**
 * 最新资讯适配器
 */
class RecommendInfoProvider(private var myHeader: String) : BaseItemProvider<Recommend>() {

    /**
     * Must equal the value RecommendMultiAdapter.getItemType returns for Recommend.type 2, or
     * these rows are routed to another provider.
     */
    override val itemViewType: Int
        get() = 2

    /**
     * Row layout holding every view id looked up in convert.
     */
    override val layoutId: Int
        get() = R.layout.item_recommend_info

    override fun convert(holder: BaseViewHolder, item: Recommend) {
        // An item without information renders nothing; the recycled row is made invisible so
        // whatever the previous item bound is neither shown nor clickable.
        holder.itemView.visibility = if (item.information == null) View.INVISIBLE else View.VISIBLE
        val information = item.information ?: return

        val headerImage = holder.getView<ImageView>(R.id.item_recommend_info_header)
        // Avatar, name, click handlers and logos are set from accountInfo when it exists and
        // reset otherwise, so a recycled row does not keep the previous author's views.
        if (information.accountInfo != null) {
            // The avatar id is turned into a full URL by HttpConstance.getImgUrl, and the default
            // head drawable serves as both placeholder and error image.
            ImageLoader.loadCircle(
                HttpConstance.getImgUrl(information.accountInfo!!.avatar),
                headerImage, context, R.drawable.icon_head_default, R.drawable.icon_head_default
            )
            holder.setText(R.id.item_recommend_info_name, information.accountInfo!!.nickName)

            // Both the avatar and the nickname open the same author's personal home page; the id
            // is read when the tap happens, not when the row is bound.
            headerImage.clickWithTrigger { navigatePersonHome(information.accountInfo!!.id) }
            holder.getView<TextView>(R.id.item_recommend_info_name).clickWithTrigger { navigatePersonHome(information.accountInfo!!.id) }
            //显示车标
            showMotorLogo(
                holder.getView<RecyclerView>(R.id.item_recommend_info_motor_logo_recycler),
                information.accountInfo!!.modelDisplayName, information.accountInfo!!
            )
        } else {
            // Loads an empty URL with the default head drawables so the avatar view no longer
            // shows the previous row's author.
            ImageLoader.loadCircle(
                "", headerImage, context, R.drawable.icon_head_default, R.drawable.icon_head_default
            )
            holder.setText(R.id.item_recommend_info_name, "")
            headerImage.setOnClickListener(null)
            holder.getView<TextView>(R.id.item_recommend_info_name).setOnClickListener(null)
            // No logos and a false official flag are passed, clearing the logo list left by a
            // recycled row.
            MotorLogoAdapter.showMotorLogo(
                holder.getView<RecyclerView>(R.id.item_recommend_info_motor_logo_recycler), null, false
            )
        }


        holder.setText(R.id.item_recommend_info_title, information.title)
        holder.setText(R.id.item_recommend_info_subhead, information.subhead)
        val image = holder.getView<RoundImageView>(R.id.item_recommend_info_image)
        ImageLoader.load(information.url, image, context, R.drawable.shape_image_placeholder, R.drawable.shape_image_placeholder)
        if (information.releaseTime != null) {
            holder.setText(
                R.id.item_recommend_info_time,
                TimeUtil.getCommunityDistanceNow(information.releaseTime!!)
            )
        }

        // The counts are turned into strings first so setText receives text and not an Int that
        // could be read as a string resource id.
        holder.setText(R.id.item_recommend_info_like, "${information.praiseCount}")
        holder.setText(R.id.item_recommend_info_comment, "${information.commentCount}")
        // The comment counter is removed from layout (gone, not just hidden) when the information
        // does not allow comments.
        holder.setGone(R.id.item_recommend_info_comment, !information.isCanComment())
        val likeTextView = holder.getView<TextView>(R.id.item_recommend_info_like)
        val drawable = AppCompatResources.getDrawable(
            context,
            if (information.giveLike) R.drawable.icon_community_like else R.drawable.icon_community_unlike
        )
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // intrinsic size first; with empty bounds the icon would not appear.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        likeTextView.setCompoundDrawables(drawable, null, null, null)

    }

    /**
     * Creates a 12sp TextView in the font_bold color, at most two lines with an ellipsis at the
     * end, line spacing 1.2 and a 4dp top margin, then appends it to linearLayout.
     */
    private fun setComment(name: String, comment: String, linearLayout: LinearLayout) {
        val commentText = TextView(context)
        commentText.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
        commentText.textSize = 12F
        commentText.maxLines = 2
        commentText.setLineSpacing(0f, 1.2f);
        commentText.ellipsize = TextUtils.TruncateAt.END
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, SizeUtils.dp2px(4), 0, 0)
        commentText.layoutParams = params
        // The span covers the name and the colon. For example, name "ab" and comment "ok" give
        // "ab:ok", and indices 0 to 3 ("ab:") are drawn in font_light while "ok" keeps font_bold.
        val spannableString = SpannableString(name + ":" + comment)
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.font_light
                )
            ), 0, name.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        commentText.text = spannableString
        linearLayout.addView(commentText)
    }


    /**
     * Forwards the account's logos together with its official-account flag to the shared
     * MotorLogoAdapter helper.
     */
    private fun showMotorLogo(logoRecyclerView: RecyclerView, logo: List<MotorLogo>?, accountInfo: DynamicAccountInfo) {
        MotorLogoAdapter.showMotorLogo(logoRecyclerView, logo, accountInfo.isOfficialAccount())
    }

    /**
     * Starts PersonalHomeActivity from the provider's context, passing the id under the
     * "accountId" extra.
     */
    private fun navigatePersonHome(accountId: String) {
        val intent = Intent(context, PersonalHomeActivity::class.java)
        intent.putExtra("accountId", accountId)
        context.startActivity(intent)
    }


    /**
     * 点击
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: Recommend, position: Int) {}

    /**
     * 长按
     */
    override fun onLongClick(helper: BaseViewHolder, view: View, data: Recommend, position: Int): Boolean {
        // Returning true marks the long press as handled, so nothing else reacts to it.
        return true
    }
}
