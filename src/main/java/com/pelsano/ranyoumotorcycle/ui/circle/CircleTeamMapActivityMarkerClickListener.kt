/*
 * Handles taps on the team map's markers. Markers with period 1 or 2 fill the bottom panel with
 * the activity's muster or activity address and hide the phone line. They also copy the marker's
 * position into the activity's end latitude and longitude fields and ask the activity to resize
 * the tapped marker. Any other marker hides the panel and opens a notice dialog whose result goes
 * to a callback built from this listener and that marker.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.view.View
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.lorvivo.comLib.comView.CustomLinearLayout

internal class CircleTeamMapActivityMarkerClickListener(val activity: CircleTeamMapActivity) :
    AMap.OnMarkerClickListener {
    /**
     * Every branch returns true, which tells AMap the click is consumed, so its default marker
     * handling does not run.
     */
    override fun onMarkerClick(marker: Marker): Boolean {

        when {
            marker.period == 1 -> {
                activity.findViewById<CustomLinearLayout>(R.id.llGo).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvTitle).text = "集合地点"
                activity.findViewById<TextView>(R.id.tvAddress).text =
                    activity.mMusterAdress
                activity.findViewById<TextView>(R.id.tvPhone).visibility =
                    View.GONE

                // The tapped point overwrites whatever destination the activity held before.
                activity.endlatitude = marker.position.latitude
                activity.endLongitude = marker.position.longitude

                activity.changeMarkerSizeWithClick(marker)

            }
            marker.period == 2 -> {
                activity.findViewById<CustomLinearLayout>(R.id.llGo).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvTitle).text = "活动地点"
                activity.findViewById<TextView>(R.id.tvAddress).text =
                    activity.mLocationAdress
                activity.findViewById<TextView>(R.id.tvPhone).visibility =
                    View.GONE

                activity.endlatitude = marker.position.latitude
                activity.endLongitude = marker.position.longitude

                activity.changeMarkerSizeWithClick(marker)

            }
            else -> {
                // INVISIBLE rather than GONE keeps the panel's layout space reserved.
                activity.findViewById<CustomLinearLayout>(R.id.llGo).visibility = View.INVISIBLE

                val onResult = CircleTeamMapActivityGoToOtherUserCallback(this, marker)
                DialogUtils().noticeUserDialog(
                    activity,
                    R.string.go_to_other_user
                ) { onResult(it) }
            }
        }

        return true
    }
}
