/*
 * Binds search results of the information kind into item_search_information rows: avatar, nickname
 * and motor-logo row from the optional account info, then an HTML-parsed title and subhead, a
 * relative release time and a banner image. convert runs for each bound row. When account info
 * exists it calls the private showMotorLogo helper, which adds the account's official flag before
 * handing off to MotorLogoAdapter.showMotorLogo.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.text.Html
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo
import com.pelsano.ranyoumotorcycle.beans.community.RecommendInformation

class SearchInformationAdapter :
    BaseQuickAdapter<RecommendInformation, BaseViewHolder>(R.layout.item_search_information) {
    override fun convert(holder: BaseViewHolder, item: RecommendInformation) {
        // Looked up before the null check because both the loaded branch and the reset branch
        // write to this same avatar view.
        val avatar = holder.getView<ImageView>(R.id.item_search_info_header)
        // With no account info, the avatar, name and logo row are reset to their empty state.
        item.accountInfo?.let {
            ImageLoader.loadCircle(
                HttpConstance.getImgUrl(it.avatar),
                avatar,
                context,
                R.drawable.icon_head_default,
                R.drawable.icon_head_default
            )
            holder.setText(R.id.item_search_info_name, it.nickName)
            // The logo list shown is the account's modelDisplayName, passed with the account
            // itself so the helper can read its official flag.
            showMotorLogo(
                holder.getView(R.id.item_search_info_motor_logo_recycler),
                it.modelDisplayName,
                it
            )
        } ?: run {
            avatar.setImageResource(R.drawable.icon_head_default)
            holder.setText(R.id.item_search_info_name, "")
            MotorLogoAdapter.showMotorLogo(
                holder.getView(R.id.item_search_info_motor_logo_recycler),
                null,
                false
            )
        }
        // Title and subhead go through Html.fromHtml, so markup inside them is rendered as styled
        // text instead of shown as tags.
        holder.setText(R.id.item_search_info_title, Html.fromHtml(item.title))
        holder.setText(R.id.item_search_info_subhead, Html.fromHtml(item.subhead))
        val banner = holder.getView<ImageView>(R.id.item_search_info_image)
        item.releaseTime?.let {
            holder.setText(
                R.id.item_search_info_time,
                TimeUtil.getCommunityDistanceNow(it)
            )
        }
        // The banner URL is passed as received, not through HttpConstance.getImgUrl, and the same
        // placeholder shape is given for both drawable arguments.
        ImageLoader.load(
            item.url,
            banner,
            context,
            R.drawable.shape_image_placeholder,
            R.drawable.shape_image_placeholder
        )
    }

    /**
     * Reads isOfficialAccount() from the account so the caller only passes the account; the
     * no-account branch of convert skips this helper and passes false directly.
     */
    private fun showMotorLogo(
        logoRecyclerView: RecyclerView,
        logo: List<MotorLogo>?,
        accountInfo: DynamicAccountInfo
    ) {
        MotorLogoAdapter.showMotorLogo(logoRecyclerView, logo, accountInfo.isOfficialAccount())
    }
}
