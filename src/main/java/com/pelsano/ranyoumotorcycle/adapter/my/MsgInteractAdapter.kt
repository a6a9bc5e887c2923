/*
 * Binds interaction notifications to rows with a name, an avatar, a thumbnail of the related
 * dynamic, an optional comment, and a time line whose wording depends on the interaction type. A
 * long press on a row opens an attached popup with a single delete option. Choosing that option
 * sends the item's current position to deleteCallback, leaving removal to whoever supplied the
 * callback.
 */
package com.pelsano.ranyoumotorcycle.adapter.my

import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.user.InteractMessage

/**
 * deleteCallback may be null, in which case choosing delete does nothing; it receives the position
 * returned by getItemPosition.
 */
class MsgInteractAdapter(
    var deleteCallback: ((Int) -> Unit)? = null
) : BaseQuickAdapter<InteractMessage, BaseViewHolder>(R.layout.item_msg_interact) {

    /**
     * Avatar and dynamic image views are cleared when their URL is empty, so a recycled view never
     * keeps an earlier row's image.
     */
    override fun convert(holder: BaseViewHolder, item: InteractMessage) {
        holder.setText(R.id.item_msg_interact_name, item.name)
        if (!item.avatarUrl.isNullOrEmpty()) {
            ImageLoader.loadCircle(
                HttpConstance.getImgUrl(item.avatarUrl),
                holder.getView<ImageView>(R.id.item_msg_interact_head),
                context
            )
        } else {
            Glide.with(context).clear(holder.getView<ImageView>(R.id.item_msg_interact_head))
        }
        if (!item.dynamicIcon.isNullOrEmpty()) {
            ImageLoader.load(
                HttpConstance.getImgUrl(item.dynamicIcon),
                holder.getView<ImageView>(R.id.item_msg_interact_dynamic),
                context,
                R.drawable.shape_image_placeholder,
                R.drawable.shape_image_placeholder
            )
        } else {
            Glide.with(context).clear(holder.getView<ImageView>(R.id.item_msg_interact_dynamic))
        }
        // The comment view is hidden for a null or empty msg before its text is set, so empty
        // comments take no space.
        holder.setGone(R.id.item_msg_interact_comment, item.msg.isNullOrEmpty())
        holder.setText(R.id.item_msg_interact_comment, item.msg)
        val interact = holder.getView<LinearLayout>(R.id.item_msg_interact_ll)
        // A new popup builder is made on every bind and watches the row layout, so the popup
        // attaches to the row that was pressed.
        val pop = XPopup.Builder(context)
            .watchView(interact)
            .hasShadowBg(false)

        // The position is looked up when delete is chosen rather than at bind time. It therefore
        // matches the list as it stands then, even if rows were removed after this one was bound.
        interact.setOnLongClickListener {
            XPopup.fixLongClick(it)
            //长按删除消息
            pop.asAttachList(arrayOf("删除"), null) { _, _ ->
                deleteCallback?.invoke(getItemPosition(item))
            }.show()
            // Returning true consumes the long press, so no click is also delivered for the same
            // gesture.
            return@setOnLongClickListener true
        }

        // Comment and thumbs-up types add a suffix to the time and show a matching icon. Any other
        // type value shows the bare time span and hides the icon.
        when (item.tyep) {
            Constants.INTERACT_TYPE_COMMENT -> {
                //评论了你的动态
                holder.setText(R.id.item_msg_interact_time, "${TimeUtils.getTimeSpan(item.time)} 评论了你")
                holder.setGone(R.id.item_msg_interact_type, false)
                holder.setImageResource(R.id.item_msg_interact_type, R.drawable.ic_msg_interac_comment)
            }
            Constants.INTERACT_TYPE_THUMBS -> {
                holder.setText(R.id.item_msg_interact_time, "${TimeUtils.getTimeSpan(item.time)} 赞了你")
                holder.setGone(R.id.item_msg_interact_type, false)
                holder.setImageResource(R.id.item_msg_interact_type, R.drawable.ic_msg_interac_praise)
            }
            else -> {
                holder.setText(R.id.item_msg_interact_time, TimeUtils.getTimeSpan(item.time))
                holder.setGone(R.id.item_msg_interact_type, true)
            }
        }
    }
}
