/*
 * Binds follower notifications to rows showing the follower's name, a circular avatar and a line
 * that pairs a relative time with a fixed suffix. Avatar paths are resolved through
 * HttpConstance.getImgUrl before ImageLoader draws them as circles.
 */
package com.pelsano.ranyoumotorcycle.adapter.my

import android.widget.ImageView
import com.bumptech.glide.Glide

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.user.FansMessage

class MsgFansAdapter : BaseQuickAdapter<FansMessage, BaseViewHolder>(R.layout.item_msg_fans) {

    /**
     * A missing avatar URL clears the avatar, so a recycled row never keeps the previous one.
     */
    override fun convert(holder: BaseViewHolder, item: FansMessage) {
        holder.setText(R.id.item_msg_fans_name, item.focusName)
        if (!item.focusAvatarUrl.isNullOrEmpty()) {
            ImageLoader.loadCircle(
                HttpConstance.getImgUrl(item.focusAvatarUrl),
                holder.getView<ImageView>(R.id.item_msg_fans_head),
                context
            )
        } else {
            Glide.with(context).clear(holder.getView<ImageView>(R.id.item_msg_fans_head))
        }
        // The relative time from TimeUtils.getTimeSpan comes first, followed by a space and the
        // fixed suffix, all in one text view.
        holder.setText(
            R.id.item_msg_fans_state,
            "${TimeUtils.getTimeSpan(item.time)} 关注了你"
        )
    }
}
