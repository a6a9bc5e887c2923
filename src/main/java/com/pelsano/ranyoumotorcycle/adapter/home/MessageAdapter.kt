package com.pelsano.ranyoumotorcycle.adapter.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.Message

/**
 * 旧版消息中心列表（MyMessageFragment）：消息类型、时间、内容、未读红点；删除模式下每行显示选择框，选中的行 readyDelete = 1
 */
class MessageAdapter : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_message) {

    private var mReadyDelete = false

    override fun convert(holder: BaseViewHolder, item: Message) {
        holder.setText(R.id.tvMessageType, typeName(item.type))
        holder.setText(R.id.tvMessageTime, item.createTimeString ?: "")
        holder.setText(R.id.tvMessageContent, item.notification ?: "")
        // Only read == 1 counts as read, so any other value, null included, shows the dot.
        // INVISIBLE keeps its space so the row doesn't shift.
        holder.getView<View>(R.id.ivUnreadPoint).visibility = if (item.read == 1) View.INVISIBLE else View.VISIBLE
        // The box appears only in delete mode. Its image follows each item's own readyDelete flag.
        holder.getView<View>(R.id.ivSelect).visibility = if (mReadyDelete) View.VISIBLE else View.GONE
        holder.setImageResource(R.id.ivSelect, if (item.isReadyDelete() == 1) R.drawable.theme_ivi_third_ic_checkbox_selected
            else R.drawable.theme_ivi_third_ic_checkbox)
    }

    /**
     * Only these three types get a name. Every other type, null included, shows "消息通知".
     */
    private fun typeName(type: Int?): String = when (type) {
        Constants.MESSAGE_TYPE_BRITHDAY -> "生日祝福"
        Constants.MESSAGE_TYPE_WEATHER -> "天气提醒"
        Constants.MESSAGE_TYPE_SYSTEM -> "系统消息"
        else -> "消息通知"
    }

    /** 是否处于删除（选择）模式 */
    fun isReadyDelete(): Boolean = mReadyDelete

    /**
     * This doesn't redraw the rows, so call changeItem after it.
     */
    fun setReadyDelete(readyDelete: Boolean) {
        mReadyDelete = readyDelete
    }

    /** 刷新所有行的选择框（进入/退出删除模式、全选/取消全选后调用） */
    fun changeItem(isSelect: Boolean) {
        notifyDataSetChanged()
    }
}
