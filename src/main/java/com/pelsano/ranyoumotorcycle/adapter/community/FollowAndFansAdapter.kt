/*
 * Binds rows of a follow or fans list, each showing a name, a circular avatar and a follow-state
 * label chosen by focusType. focusType 1 shows "已关注" in grey, 2 shows "关注" in red, and any other
 * value hides the label.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo

class FollowAndFansAdapter : BaseQuickAdapter<ConcernPerson, BaseViewHolder>(R.layout.item_follow_fans) {

    override fun convert(holder: BaseViewHolder, item: ConcernPerson) {
        val state = holder.getView<TextView>(R.id.item_follow_fans_state)
        val name = holder.getView<TextView>(R.id.item_follow_fans_name)
        val head = holder.getView<ImageView>(R.id.item_follow_fans_head)
        // Every branch sets the label's visibility, so a recycled row never keeps a label from a
        // different focusType.
        if (item.focusType == 1) {//已关注
            state.visibility = View.VISIBLE
            state.text = "已关注"
            state.setTextColor(ColorUtils.getColor(context, R.color.font_medium))
            state.setBackgroundResource(R.drawable.shape_border_33000000_radius_15)
        } else if (item.focusType == 2) {//关注
            state.text = "关注"
            state.visibility = View.VISIBLE
            state.setTextColor(ColorUtils.getColor(context, R.color._d7000f))
            state.setBackgroundResource(R.drawable.shape_border_d7000f_radius_15)
        } else {
            state.visibility = View.GONE
        }
        name.text = item.nickName

        // The avatar path is always turned into a full URL and loaded. There is no default-image
        // branch for an empty avatar here.
        ImageLoader.loadCircle(HttpConstance.getImgUrl(item.avatar), head, context)
    }

    private fun showMotorLogo(
        logoRecyclerView: RecyclerView, logo: List<MotorLogo>?, accountInfo: DynamicAccountInfo
    ) = MotorLogoAdapter.showMotorLogo(logoRecyclerView, logo, accountInfo.isOfficialAccount())
}
