/*
 * Binds follower or followed accounts to rows showing avatar, nickname, signature and a
 * follow-state icon. The public type field decides whether that icon is shown at all, and
 * item.isFollow decides which image it shows.
 */
package com.pelsano.ranyoumotorcycle.adapter.circle

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.AccountInfo

class FollowAndFansAdapter : BaseQuickAdapter<AccountInfo, BaseViewHolder>(R.layout.follow_and_fans_item) {

    /**
     * Only the value 1 hides the follow-state icon; 0, null or any other value shows it.
     */
    var type: Int? = 0

    override fun convert(holder: BaseViewHolder, item: AccountInfo) {
        val ivFollowState = holder.getView<ImageView>(R.id.ivFollowState)
        val tvSignature = holder.getView<TextView>(R.id.tvSignature)
        val tvNick = holder.getView<TextView>(R.id.tvNick)
        val iconView = holder.getView<ImageView>(R.id.ivIcon)

        if (type != null && type == 1) {
            ivFollowState.visibility = View.INVISIBLE
        } else {
            ivFollowState.visibility = View.VISIBLE
            // The followed image is used when isFollow is true and the add-follow image when it is
            // false.
            if (item.isFollow) {
                ivFollowState.setImageResource(R.mipmap.icon_circle_yiguan)
            } else {
                ivFollowState.setImageResource(R.mipmap.icon_circle_addguan)
            }
        }

        tvNick.text = item.nickName
        tvSignature.text = item.signature
        ImageLoader.loadCircle(HttpConstance.getImgUrl(item.avatar), iconView, context)
    }
}
