/*
 * Binds maintenance records to rows that show a status label, a date, the dealer name and address,
 * and a wrapping row of tags. The status picks the label, the prefix before the date and the text
 * color. Tags come from the first non-empty source among record programs, programs and the
 * comma-separated remarks. One layout-params instance is shared by every tag view the adapter
 * inflates.
 */
package com.pelsano.ranyoumotorcycle.adapter.my

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.MaintenanceProgram
import com.pelsano.ranyoumotorcycle.beans.MaintenanceRecord
import com.pelsano.ranyoumotorcycle.beans.MaintenanceRecordProgram
import com.lorvivo.comLib.comView.CustomTextView

class MyRecordApter : BaseQuickAdapter<MaintenanceRecord, BaseViewHolder>(R.layout.my_wb_item, null) {

    /**
     * 标签布局参数
     */
    private val marginParams = ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    override fun convert(holder: BaseViewHolder, item: MaintenanceRecord) {
        val tvText = holder.getView<TextView>(R.id.tvText)
        // A 19-character value ending in ":00", such as one in the form yyyy-MM-dd HH:mm:ss, loses
        // its seconds and is shown with 16 characters. Any other value is shown as it is.
        val selectTime = if (item.maintenanceDateString.length == 19 && item.maintenanceDateString.endsWith(":00")) {
            item.maintenanceDateString.subSequence(0, item.maintenanceDateString.length - 3)
        } else {
            item.maintenanceDateString
        }
        // Status 0 uses the "maintenance time" prefix, while 1, 2 and 3 use "appointment time".
        // Only status 1 gets the _0DCBE5 color.
        when (item.orderStatus) {
            0 -> {
                //已保养
                tvText.text = "已保养"
                holder.setText(R.id.tvTime, "保养时间: $selectTime")
                holder.setTextColor(R.id.tvTime, ContextCompat.getColor(context, R.color._445E71))
                tvText.setTextColor(ContextCompat.getColor(context, R.color._445E71))
            }
            1 -> {
                //取消预约
                tvText.text = "取消预约"
                holder.setText(R.id.tvTime, "预约时间: $selectTime")
                holder.setTextColor(R.id.tvTime, ContextCompat.getColor(context, R.color._0DCBE5))
                tvText.setTextColor(ContextCompat.getColor(context, R.color._0DCBE5))
            }
            2 -> {
                //预约成功
                tvText.text = "预约成功"
                holder.setText(R.id.tvTime, "预约时间: $selectTime")
                holder.setTextColor(R.id.tvTime, ContextCompat.getColor(context, R.color._445E71))
                tvText.setTextColor(ContextCompat.getColor(context, R.color._445E71))
            }
            3 -> {
                //已取消
                tvText.text = "已取消"
                holder.setText(R.id.tvTime, "预约时间: $selectTime")
                holder.setTextColor(R.id.tvTime, ContextCompat.getColor(context, R.color._445E71))
                tvText.setTextColor(ContextCompat.getColor(context, R.color._445E71))
            }
        }
        holder.setText(R.id.tvStoreName, item.dealerInfo?.dealerName)
        holder.setText(R.id.tvAdress, item.dealerInfo?.dealerAdd)
        //标签布局参数
        marginParams.setMargins(5, 5, 5, 5)
        val flRemarks = holder.getView<FlexboxLayout>(R.id.flRemarks)
        // Clearing first stops tags from a previous record from staying on a reused row.
        flRemarks.removeAllViews()
        setRemarks(
            item.maintenanceRecordPrograms,
            item.maintenancePrograms,
            item.remarks,
            flRemarks
        )
    }

    /**
     * 设置备注内容标签
     */
    private fun setRemarks(
        recoedPrograms: List<MaintenanceRecordProgram>?,
        programs: List<MaintenanceProgram>?,
        remarks: String?,
        layout: FlexboxLayout,
    ) {
        // The sources are exclusive: once one is non-empty, the others are ignored even if they
        // also hold values.
        if (!recoedPrograms.isNullOrEmpty()) {
            for (i in recoedPrograms.indices) {
                addViewToAdapter(recoedPrograms[i].name, layout)
            }
        } else if (!programs.isNullOrEmpty()) {
            for (i in programs.indices) {
                addViewToAdapter(programs[i].name, layout)
            }
        } else if (!remarks.isNullOrBlank()) {
            // Splits on both full-width and ASCII commas, so "a，b,c" gives three tags. Empty
            // pieces, such as those from ",,", are dropped in addViewToAdapter.
            for (i in remarks.split("，", ",").indices) {
                addViewToAdapter(remarks.split("，", ",")[i], layout)
            }
        }
    }

    /**
     *  标签添加样式
     */
    private fun addViewToAdapter(remark: String?, layout: FlexboxLayout) {
        // A null or empty name adds no tag.
        if (remark != null && remark != "") {
            val inflater = LayoutInflater.from(context)
            // Inflated without a parent, so the shared params set next are the layout params the
            // FlexboxLayout receives.
            val view = inflater.inflate(R.layout.add_remark_view, null) as CustomTextView
            view.text = remark
            view.layoutParams = marginParams
            layout.addView(view)
        }
    }
}
