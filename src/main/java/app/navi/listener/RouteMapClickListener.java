/*
 * Hides the info window of the route page's selected marker whenever the map is tapped.
 */
package app.navi.listener;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.galrevan.ite.navi.activity.RoutechooseActivity;

public class RouteMapClickListener implements AMap.OnMapClickListener {
    public final RoutechooseActivity activity;

    public RouteMapClickListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // selectedMarker is dereferenced without a check, so it must be set before map taps can
        // reach this listener.
        activity.selectedMarker.hideInfoWindow();
    }
}
