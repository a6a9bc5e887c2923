/*
 * Binds searched users into item_search_user rows: an HTML-parsed nickname, a circular avatar, an
 * optional signature line and a follow-state label. The label's text, text color and border
 * drawable are chosen from focusType.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.SearchPerson

class SearchUserAdapter : BaseQuickAdapter<SearchPerson,BaseViewHolder>(R.layout.item_search_user) {
    override fun convert(holder: BaseViewHolder, item: SearchPerson) {
        val state = holder.getView<TextView>(R.id.item_search_user_state)
        val name = holder.getView<TextView>(R.id.item_search_user_name)
        val head = holder.getView<ImageView>(R.id.item_search_user_head)
        // Made visible first because a recycled row may have been hidden by the else branch for an
        // earlier item.
        state.visibility = View.VISIBLE
        // focusType 1 shows the already-followed label in light grey, 2 shows the follow label in
        // red with a red border; any other value, such as 0, hides the label.
        when (item.focusType) {
            1 -> {//已关注
                state.text = "已关注"
                state.setTextColor(ColorUtils.getColor(context, R.color.font_light))
                state.setBackgroundResource(R.drawable.shape_border_33000000_radius_15)
            }

            2 -> {//关注
                state.text = "关注"
                state.setTextColor(ColorUtils.getColor(context, R.color._d7000f))
                state.setBackgroundResource(R.drawable.shape_border_d7000f_radius_15)
            }

            else -> {
                state.visibility = View.GONE
            }
        }
        name.text = Html.fromHtml(item.nickName)
        ImageLoader.loadCircle(
            HttpConstance.getImgUrl(item.avatar),
            head,
            context
        )
        holder.setText(R.id.item_search_user_sign, item.signature)
        // The signature view is gone when the signature is null or empty, so an empty line takes
        // no space.
        holder.setGone(R.id.item_search_user_sign, item.signature.isNullOrEmpty())

    }
}
