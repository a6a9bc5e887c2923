/*
 * Binds NearbyBlue items into item_nearby_blue rows, showing each device name and a connection
 * state picked from the three status constants below. A long press opens a popup with a single
 * entry that reports the row's position to the OnDeleteListener set through setOnDeleteListener;
 * with no listener set, choosing it does nothing. The isHistory flag is fixed at construction and
 * decides whether disconnected rows show their status text.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.NearbyBlue

class NearbyBlueAdapter @JvmOverloads constructor(
    val isHistory: Boolean = false
) : BaseQuickAdapter<NearbyBlue, BaseViewHolder>(R.layout.item_nearby_blue) {

    /**
     * convert compares item.connectStatus against these values; any other value matches no branch,
     * so only the hiding of text_connecting at the top of convert applies.
     */
    companion object {
        const val DisConnect = 0 //未连接
        const val Connecting = 1 //连接中
        const val Connected = 2 //已连接
    }

    private var mOnDeleteListener: OnDeleteListener? = null

    override fun convert(holder: BaseViewHolder, item: NearbyBlue) {
        holder.setText(R.id.text_name, item.name)
        holder.setGone(R.id.text_connecting, true)
        // The popup is anchored to this row's view so the list appears beside it, and it is
        // rebuilt on every bind.
        val builder = XPopup.Builder(context).hasShadowBg(false).watchView(holder.itemView)
        holder.itemView.setOnLongClickListener {
            builder.asAttachList(arrayOf("删除"), null
            ) { _, _ ->
                mOnDeleteListener?.onDelete(holder.absoluteAdapterPosition)
            }.show()
            // Returning true consumes the long press so no ordinary click follows it.
            true
        }
        when (item.connectStatus) {
            DisConnect -> {
                // Only history lists show "未连接" for a disconnected device; in other lists the
                // status text is hidden.
                if (isHistory)
                holder.setText(R.id.text_connect_status, "未连接")
                if (isHistory) holder.setGone(R.id.text_connect_status, false)
                else holder.setGone(R.id.text_connect_status, true)
                holder.setGone(R.id.text_connecting, true)
            }
            Connecting -> {
                // While connecting, text_connecting is shown and the status text is hidden.
                holder.setText(R.id.text_connect_status, "正在连接")
                holder.setGone(R.id.text_connecting, false)
                holder.setGone(R.id.text_connect_status, true)
            }
            Connected -> {
                holder.setText(R.id.text_connect_status, "已连接")
                holder.setGone(R.id.text_connecting, true)
                holder.setGone(R.id.text_connect_status, false)
            }
        }
    }

    fun setOnDeleteListener(listener: OnDeleteListener) {
        mOnDeleteListener = listener
    }

    interface OnDeleteListener {
        fun onDelete(position: Int)
    }
}
