/*
 * Binds a mixed list of Track entries to two layouts chosen by each entry's itemType. Type 0 rows
 * show a header text. Type 1 rows show one trip: its time range, start and end places, distance,
 * speeds and duration. Callers fill the data with both kinds in display order, and getEndDataTime
 * reads the header text of the last entry.
 */
package com.pelsano.ranyoumotorcycle.adapter.home

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.Track
import com.pelsano.ranyoumotorcycle.utils.SpUtil

class HistoryTrackAdapter : BaseMultiItemQuickAdapter<Track, BaseViewHolder>(null) {
    /**
     * 添加布局
     */
    init {
        // These type ids must match the itemType values the Track entries carry, since convert
        // switches on the same 0 and 1.
        addItemType(0, R.layout.home_history_track_header_item)
        addItemType(1, R.layout.home_history_track_item)
    }

    override fun convert(holder: BaseViewHolder, item: Track) {
        when (item.itemType) {
            0 -> holder.setText(R.id.tvHeader, item.headText)
            1 -> {
                // Takes the part after the first space and drops its last three characters, so "X
                // 08:15:30" becomes "08:15". With no space the whole string is used, and it must
                // be at least three characters long.
                val accOnTimeIndex =
                    item.accOnTime.substring(item.accOnTime.indexOf(" ") + 1)
                val startTime =
                    accOnTimeIndex.substring(0, accOnTimeIndex.length - 3)
                val accOffTimeIndex =
                    item.accOffTime.substring(item.accOffTime.indexOf(" ") + 1)
                val endTime =
                    accOffTimeIndex.substring(0, accOffTimeIndex.length - 3)
                holder.setText(R.id.tvDate, "$startTime-$endTime")
                holder.setText(R.id.tiStart, item.startLocation)
                holder.setText(R.id.tiEnd, item.endLocation)
                // The sentinel value 16777215 is shown as "--" instead of a distance.
                if (item.distance == 16777215) {
                    holder.setText(R.id.tvMileage, "--")
                } else {
                    // Divides by 100, rounds, then divides by 10 to keep one decimal: 12345 gives
                    // 123, then 12.3, shown as "12.3km".
                    holder.setText(
                        R.id.tvMileage, SpUtil.getDecimalFormatValue(
                            (Math.round(item.distance.toFloat() / 100) / 10f),
                            1, false
                        )
                                + "km"
                    )
                }
                holder.setText(R.id.tvAverageSpeed, item.averageSpeed.toString() + "km/h")
                holder.setText(R.id.tvTrackTime, TimeUtil.timeFormat(item.trackTime, TimeUtil.HH_mm_ss))
                holder.setText(R.id.tvTopSpeed, item.maxSpeed.toString() + "km/h")
            }
        }
    }

    /**
     * 获取当前页面最后一个的日期
     */
    fun getEndDataTime(): String? {
        // Indexes the position itemCount minus one, so it needs a non-empty list.
        return data[itemCount - 1].headText
    }
}
