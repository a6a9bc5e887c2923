/*
 * Lists card activation records as one grouped block. The row's position decides its corner style
 * and whether its divider shows, while the record supplies the time, the card label and a coloured
 * result.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.customview.CustomLinearLayout
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.CardKey

class ActiveCardHistoryAdapter :
    BaseQuickAdapter<CardKey, BaseViewHolder>(R.layout.item_active_card_history) {

    override fun convert(holder: BaseViewHolder, item: CardKey) {
        LogUtils.d("位置：${holder.absoluteAdapterPosition}")
        val mLinearLayout = holder.getView<CustomLinearLayout>(R.id.item_active_card_history_ll)
        val mLine = holder.getView<View>(R.id.line)
        // Position 0 is tested first, so in a one-item list the only row gets corner type 6 with
        // its divider shown, never type 7.
        if (holder.absoluteAdapterPosition == 0) {
            mLinearLayout.setCusCornerType(6)
            mLine.visibility = View.VISIBLE
        } else if (holder.absoluteAdapterPosition == data.size - 1) {
            mLine.visibility = View.GONE
            mLinearLayout.setCusCornerType(7)
        } else {
            mLine.visibility = View.VISIBLE
            mLinearLayout.setCusCornerType(0)
        }
        holder.setText(
            R.id.item_active_card_history_time, TimeUtils.millis2String(
                item.createTime,
                "yyyy-MM-dd HH:mm"
            )
        )
        // Label fallback: card number with the "卡号：" prefix, else the bare name, else "卡号：--".
        if (item.cardNum.isNullOrEmpty()) {
            if (item.name.isNullOrEmpty()) {
                holder.setText(R.id.item_active_card_history_number, "卡号：--")
            } else {
                holder.setText(R.id.item_active_card_history_number, item.name.toString())
            }
        } else {
            holder.setText(R.id.item_active_card_history_number, "卡号：${item.cardNum}")
        }
        val mResult = holder.getView<TextView>(R.id.item_active_card_history_result)
        // Types 0, 1 and 2 set both text and colour; any other type leaves the result view as the
        // layout or an earlier bind left it.
        if (item.type == 0) {
            mResult.text = "激活成功"
            mResult.setTextColor(Color.parseColor("#42A674"))
        } else if (item.type == 1) {
            mResult.text = "激活失败"
            mResult.setTextColor(Color.parseColor("#FF4A26"))
        } else if (item.type == 2) {
            mResult.text = "删除"
            mResult.setTextColor(Color.parseColor("#FF4A26"))
        }
    }

}
