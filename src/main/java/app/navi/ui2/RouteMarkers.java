/*
 * Places start and end icons on an AMap for a route. Callers must set map, startPoint and endPoint
 * through the public fields before calling addMarkers, which stores the two markers it creates.
 * The constructor does not use its context.
 */
package app.navi.ui2;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.galrevan.ite.R;

import java.util.ArrayList;
import java.util.List;

public class RouteMarkers {
    public Marker startMarker;
    public Marker endMarker;
    public LatLng startPoint; //起点
    public LatLng endPoint;   //终点
    public List<Marker> markers = new ArrayList<Marker>();
    public List<Polyline> polylines = new ArrayList<Polyline>();
    public AMap map;

    /**
     * Requires map to be non-null. Each call adds two new markers and overwrites startMarker and
     * endMarker, so markers from an earlier call stay on the map but are no longer referenced
     * here.
     */
    public void addMarkers() {
        // 添加起终点图标
        startMarker = map.addMarker(new MarkerOptions()
                .position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.first_navi_icon_start_route))
                .title("起点"));
        endMarker = map.addMarker(new MarkerOptions()
                .position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.first_navi_icon_end_route))
                .title("终点"));
    }

    public RouteMarkers(Context context) {
    }


}
