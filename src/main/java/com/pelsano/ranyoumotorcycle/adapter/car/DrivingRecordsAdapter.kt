/*
 * Shows driving-record tiles with a rounded cover image and a formatted time. When isModify is
 * set, each tile also shows a selection marker whose image follows isChoose.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.DrivingRecords

class DrivingRecordsAdapter :
    BaseQuickAdapter<DrivingRecords, BaseViewHolder>(R.layout.item_driving_records) {
    /**
     * A plain field that is read only during binding. After changing it, the caller must refresh
     * the rows for the markers to appear or hide.
     */
    var isModify: Boolean = false
    override fun convert(holder: BaseViewHolder, item: DrivingRecords) {
        ImageLoader.loadCorners(item.cover,holder.getView<ImageView>(R.id.item_driving_records_cover),context,SizeUtils.dp2px(5f),R.drawable.shape_image_placeholder,R.drawable.shape_image_placeholder)
        // item.time is passed to millis2String, so it is treated as epoch milliseconds.
        holder.setText(R.id.item_driving_records_time, TimeUtils.millis2String(item.time))
        holder.setGone(R.id.item_driving_records_radio, !isModify)
        val view = holder.getView<ImageView>(R.id.item_driving_records_radio)
        if (item.isChoose) {
            view.setImageResource(R.drawable.icon_choose2)
        } else {
            view.setImageResource(R.drawable.shape_circle_73000000)
        }
    }
}
