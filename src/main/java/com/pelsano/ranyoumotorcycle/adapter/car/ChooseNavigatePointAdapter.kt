/*
 * Lists candidate navigation points with their title, address snippet and an icon that marks
 * history entries. Once setStartPoint has been called, each row also shows its straight-line
 * distance from that location.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.widget.ImageView
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.NavigatePoiItem
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew

class ChooseNavigatePointAdapter :
    BaseQuickAdapter<NavigatePoiItem, BaseViewHolder>(R.layout.item_choose_navigate_point) {

    /**
     * Stays null until setStartPoint is called; while it is null, convert leaves the distance view
     * untouched.
     */
    private var mStartPoint: LatLng? = null

    override fun convert(holder: BaseViewHolder, item: NavigatePoiItem) {
        holder.setText(R.id.item_choose_navigate_point_title, item.poiItem.title)
        holder.setText(R.id.item_choose_navigate_point_content, item.poiItem.snippet)
        val icon = holder.getView<ImageView>(R.id.item_choose_navigate_point_icon)
        val distance = holder.getView<TextView>(R.id.item_choose_navigate_point_distance)
        if (item.isHistory) {
            icon.setImageResource(R.drawable.ic_location_history)
        } else {
            icon.setImageResource(R.drawable.ic_location)
        }
        mStartPoint?.let {
            val itemPoint = item.poiItem.latLonPoint
            // calculateLineDistance returns the straight-line distance in metres between the start
            // point and the POI, not a route distance.
            val m = AMapUtils.calculateLineDistance(mStartPoint, LatLng(itemPoint.latitude, itemPoint.longitude))
            distance.text = "${MapUtilsNew.getSuitDistance(m)}m"
        }
    }

    /**
     * Only stores the point and does not refresh the list, so rows already bound show a distance
     * only after they are bound again.
     */
    fun setStartPoint(point: AMapLocation) {
        mStartPoint = LatLng(point.latitude, point.longitude)
    }

}
