/*
 * Receives the user's answer about navigating to a tapped marker and, when allowed, starts
 * HomeMapNaviActivity from the listener's activity, with the marker's coordinates as the
 * destination extras.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import com.amap.api.maps.model.Marker
import com.pelsano.ranyoumotorcycle.ui.home.HomeMapNaviActivity

internal class CircleTeamMapActivityGoToOtherUserCallback(
    private val outer: CircleTeamMapActivityMarkerClickListener,
    private val marker: Marker
) : Function1<Boolean, Unit> {

    override fun invoke(isAllow: Boolean) {
        // A refusal does nothing.
        if (!isAllow) return
        val activity = outer.activity
        val intent = Intent(activity, HomeMapNaviActivity::class.java).apply {
            putExtra("endlatitude", marker.position.latitude)
            putExtra("endLongitude", marker.position.longitude)
        }
        activity.startActivity(intent)
    }
}
