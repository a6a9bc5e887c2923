/*
 * Binds a shared riding-track card from one TraceInfo. It shows the author avatar and name, the
 * route endpoints and trip statistics from historyTrackDocument, a single cover image, and the
 * comment, collection and praise counters. The author and trip parts are filled only when their
 * source object is non-null, so a recycled card can keep text from an earlier item when one is
 * null.
 */
package com.pelsano.ranyoumotorcycle.adapter.circle

import android.graphics.Color
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.TraceInfo
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.lorvivo.comLib.comView.CustomTextView

open class CircleShareListAdapter : BaseQuickAdapter<TraceInfo, BaseViewHolder>(R.layout.circle_share_list_item) {

    override fun convert(holder: BaseViewHolder, item: TraceInfo) {
        if (item.accountInfo != null) {
            ImageLoader.loadCircle(
                HttpConstance.getImgUrl(item.accountInfo?.avatar),
                holder.getView(R.id.ivHead), context
            )
            holder.setText(R.id.tvName, item.accountInfo?.nickName)
        }

        if (item.historyTrackDocument != null) {
            holder.setText(R.id.tvFrom, item.historyTrackDocument!!.startLocation)
            holder.setText(R.id.tvTo, item.historyTrackDocument!!.endLocation)
            // distance is converted to a Float and divided by 1000 before formatting, so 12345
            // becomes 12.345 before the SpUtil call with 1 and true.
            holder.setText(
                R.id.distance,
                "${SpUtil.getDecimalFormatValue(item.historyTrackDocument!!.distance.toFloat() / 1000, 1, true)}km"
            )
            holder.setText(R.id.avSpeed, "${item.historyTrackDocument!!.averageSpeed.toString()}km/h")
            // trackTime is rendered through TimeUtil with its HH_mm_ss pattern.
            holder.setText(
                R.id.time,
                TimeUtil.timeFormat(item.historyTrackDocument!!.trackTime, TimeUtil.HH_mm_ss)
            )
            holder.setText(R.id.maxSpeed, "${item.historyTrackDocument!!.maxSpeed.toString()}km/h")
        }
        // Cover priority is the first thumbnail path, then the first full image path, then the
        // bundled moto picture when both lists are null or empty. Only index 0 of either list is
        // ever shown.
        if (item.thumbnailImgPaths == null || item.thumbnailImgPaths.isNullOrEmpty()) {
            if ( item.imgPaths.isNullOrEmpty()){
                holder.setImageResource(R.id.ivContent, R.mipmap.img_activity_list_moto3)
            }else{
                ImageLoader.load(
                    HttpConstance.getImgUrl(item.imgPaths?.get(0)),
                    holder.getView(R.id.ivContent), context,
                    R.mipmap.img_loading_no, R.mipmap.img_loading_no
                )
            }
        }else{
            ImageLoader.load(
                HttpConstance.getImgUrl(item.thumbnailImgPaths?.get(0)),
                holder.getView(R.id.ivContent), context,
                R.mipmap.img_loading_no, R.mipmap.img_loading_no
            )
        }

        val llComment = holder.getView<View>(R.id.llComment)
        // The comment row is forced visible on every bind, undoing any earlier hiding of this
        // recycled view.
        llComment.visibility = View.VISIBLE
        // Counts are turned into strings so setText gets text; an Int argument would select
        // BaseViewHolder's string-resource overload instead.
        holder.setText(R.id.tvCommentNum, item.commentCount.toString())
        holder.setText(R.id.tvStart, item.collectCount.toString())
        holder.setText(R.id.tvZan, item.praiseCount.toString())

        // createTime must be non-null here; the !! throws NullPointerException otherwise, and
        // TimeUtil.getDistanceNow turns it into the displayed time text.
        holder.setText(R.id.tvTime, TimeUtil.getDistanceNow(item.createTime!!))

        val tvTrackState = holder.getView<CustomTextView>(R.id.tvTrackState)
        val traceStatus = item.traceStatus
        if (traceStatus == Constants.ACTIVITY_STATE_CHECKING) {
            tvTrackState.text = "待审核"
            tvTrackState.setCustomBg(Color.parseColor("#FFFCB81F"))
            tvTrackState.visibility = View.VISIBLE
        } else if (traceStatus == Constants.ACTIVITY_STATE_FAIL) {
            tvTrackState.text = "未通过"
            tvTrackState.setCustomBg(Color.parseColor("#FFF7203D"))
            tvTrackState.visibility = View.VISIBLE
        } else if (traceStatus == Constants.ACTIVITY_STATE_CANCEL) {
            tvTrackState.text = "已取消"
            tvTrackState.setCustomBg(Color.parseColor("#FFBCBCBC"))
            tvTrackState.visibility = View.VISIBLE
        } else if (traceStatus == Constants.ACTIVITY_STATE_END) {
            tvTrackState.text = "已结束"
            tvTrackState.setCustomBg(Color.parseColor("#FF8B8B8B"))
            tvTrackState.visibility = View.VISIBLE
        } else if (traceStatus == Constants.ACTIVITY_STATE_SUCCESS) {
            tvTrackState.text = "报名中"
            tvTrackState.setCustomBg(Color.parseColor("#FF06D9B1"))
            tvTrackState.visibility = View.VISIBLE
        } else if (traceStatus == Constants.ACTIVITY_STATE_RUNNING) {
            tvTrackState.text = "进行中"
            tvTrackState.setCustomBg(Color.parseColor("#FFFA2D5C"))
            tvTrackState.visibility = View.VISIBLE
        }


        tvTrackState.visibility = View.GONE


    }

}
