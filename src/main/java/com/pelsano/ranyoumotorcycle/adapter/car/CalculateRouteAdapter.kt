/*
 * Lists candidate routes from route planning with their label, duration, distance and
 * traffic-light count. The item whose isChoose flag is set is drawn with the dialog_sure colour, a
 * rounded background and the "choose" light icon. All others get regular font colours, no
 * background and the "unchoose" icon.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.graphics.drawable.Drawable
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.MathUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.MyAMapNaviPath

class CalculateRouteAdapter :
    BaseQuickAdapter<MyAMapNaviPath, BaseViewHolder>(R.layout.item_calculate_route) {

    override fun convert(holder: BaseViewHolder, item: MyAMapNaviPath) {
        val mDrawableRight = holder.getView<TextView>(R.id.item_calculate_route_traffic_light)
        // Each branch sets every colour, the background and the icon, so a recycled row never
        // keeps the styling of its previous state.
        if (item.isChoose) {
            holder.setTextColor(R.id.item_calculate_route_title, ColorUtils.getColor(context, R.color.dialog_sure))
            holder.setTextColor(R.id.item_calculate_route_time, ColorUtils.getColor(context, R.color.dialog_sure))
            holder.setTextColor(R.id.item_calculate_route_distance, ColorUtils.getColor(context, R.color.dialog_sure))
            holder.setTextColor(R.id.item_calculate_route_traffic_light, ColorUtils.getColor(context, R.color.dialog_sure))
            holder.setBackgroundResource(R.id.item_calculate_route_rl, R.drawable.shape_calculate_bg_fff_radius)
            val drawable: Drawable? = AppCompatResources.getDrawable(context, R.drawable.ic_route_traffic_light_choose)
            // setCompoundDrawables draws nothing for a drawable whose bounds are empty, so the
            // bounds are first set to the drawable's intrinsic size.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            mDrawableRight.setCompoundDrawables(null, null, drawable, null)
        } else {
            holder.setTextColor(R.id.item_calculate_route_title, ColorUtils.getColor(context, R.color.font_regular))
            holder.setTextColor(R.id.item_calculate_route_time, ColorUtils.getColor(context, R.color.font_bold))
            holder.setTextColor(R.id.item_calculate_route_distance, ColorUtils.getColor(context, R.color.font_regular))
            holder.setTextColor(R.id.item_calculate_route_traffic_light, ColorUtils.getColor(context, R.color.font_regular))
            // Removing the background undoes the rounded background a selected row may have set on
            // this recycled view.
            holder.getView<RelativeLayout>(R.id.item_calculate_route_rl).setBackgroundDrawable(null)
            val drawable: Drawable? = AppCompatResources.getDrawable(context, R.drawable.ic_route_traffic_light_unchoose)
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            mDrawableRight.setCompoundDrawables(null, null, drawable, null)
        }
        holder.setText(R.id.item_calculate_route_title, item.aMapNaviPath.labels)
        // allTime is treated as seconds and turned into milliseconds, with a precision of 5 passed
        // to the span formatter.
        holder.setText(R.id.item_calculate_route_time, TimeUtils.millis2FitTimeSpan(item.aMapNaviPath.allTime * 1000L, 5))
        // allLength is treated as metres, so 12345 becomes 12.345 before decimal1Point, followed
        // by "公里".
        holder.setText(R.id.item_calculate_route_distance, "${MathUtils.decimal1Point(item.aMapNaviPath.allLength / 1000F)}公里")
        mDrawableRight.text = item.aMapNaviPath.trafficLightCount.toString()
    }

}
