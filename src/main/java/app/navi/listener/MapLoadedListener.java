/*
 * When the map has loaded, adds the activity's screen marker with the blue point icon. It pins the
 * marker to the screen point of the current camera target, then calls reverseGeocodeMarker.
 */
package app.navi.listener;

import android.graphics.Point;

import city.LocationHolder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.MapChooseActivity;

public class MapLoadedListener implements AMap.OnMapLoadedListener {
    public final MapChooseActivity activity;

    public MapLoadedListener(MapChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        LatLng latLng = activity.aMap.getCameraPosition().target;
        MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_points_blue))
                .position(new LatLng(LocationHolder.Holder.instance.latitude, LocationHolder.Holder.instance.longitude));
        Point point = activity.aMap.getProjection().toScreenLocation(latLng);
        activity.screenMarker = activity.aMap.addMarker(markerOptions);
        // screenMarker must be assigned before reverseGeocodeMarker runs.
        activity.screenMarker.setPositionByPixels(point.x, point.y);
        activity.reverseGeocodeMarker();
    }
}
