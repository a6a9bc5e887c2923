/*
 * Binds message-center categories to rows with a time span, a content preview, a type label with
 * its icon, and an unread count badge. Each field is bound separately from the MessageType item,
 * and a hidden state is set explicitly whenever a value is absent. This keeps recycled rows from
 * showing values left over from an earlier item.
 */
package com.pelsano.ranyoumotorcycle.adapter.my

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.user.MessageType

class MessageCenterAdapter : BaseQuickAdapter<MessageType, BaseViewHolder>(R.layout.item_message_center) {

    override fun convert(holder: BaseViewHolder, item: MessageType) {
        val time = holder.getView<TextView>(R.id.item_msg_center_time)
        val type = holder.getView<TextView>(R.id.item_msg_center_type)
        val icon = holder.getView<ImageView>(R.id.item_msg_center_icon)
        val content = holder.getView<TextView>(R.id.item_msg_center_content)
        val msgCount = holder.getView<TextView>(R.id.item_msg_center_count)

        // The time is shown only for a non-null createTime above zero; null, zero or a negative
        // value hides the time view. For example, 0 hides it and any positive value is formatted
        // by TimeUtils.getTimeSpan.
        item.createTime?.run {
            if (this > 0) {
                time.visibility = View.VISIBLE
                time.text = TimeUtils.getTimeSpan(this)
            } else {
                time.visibility = View.GONE
            }
        } ?: run {
            time.visibility = View.GONE
        }
        // A null or empty content shows the fixed placeholder text instead of a blank line.
        content.text = if (item.content.isNullOrEmpty()) {
            "暂无消息"
        } else {
            item.content
        }

        // Each of the six main-type constants sets its own label and icon resource; the type is
        // matched by equality against those constants.
        when (item.type) {
            Constants.MESSAGE_MAIN_TYPE_FANS -> {
                type.text = "新增关注"
                icon.setImageResource(R.drawable.ic_msg_type_fans)
            }
            Constants.MESSAGE_MAIN_TYPE_INTERACT -> {
                type.text = "互动消息"
                icon.setImageResource(R.drawable.ic_msg_type_interact)
            }
            Constants.MESSAGE_MAIN_TYPE_MOTOR -> {
                type.text = "车辆消息"
                icon.setImageResource(R.drawable.ic_msg_type_motor)
            }
            Constants.MESSAGE_MAIN_TYPE_SYSTEM -> {
                type.text = "系统消息"
                icon.setImageResource(R.drawable.ic_msg_type_system)
            }
            Constants.MESSAGE_MAIN_TYPE_ACTIVITY -> {
                type.text = "活动消息"
                icon.setImageResource(R.drawable.ic_msg_type_activity)
            }
            Constants.MESSAGE_MAIN_TYPE_DEALER -> {
                type.text = "经销商消息"
                icon.setImageResource(R.drawable.ic_msg_type_dealer)
            }
        }
        // The badge is hidden for zero or negative counts and capped in text above 99. For
        // example, a count of 5 shows "5", 99 shows "99", and 150 shows "99+".
        if (item.count > 0) {
            msgCount.visibility = View.VISIBLE
            if (item.count > 99) {
                msgCount.text = "99+"
            } else {
                msgCount.text = item.count.toString()
            }
        } else {
            msgCount.visibility = View.GONE
        }
    }
}
