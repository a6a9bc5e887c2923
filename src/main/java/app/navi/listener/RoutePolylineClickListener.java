/*
 * Selects a route when its line on the map is tapped. The line's zIndex is looked up in the
 * activity's zIndexMap to find a key. The key minus 12 gives the route index, and the matching
 * select, deselect and highlight methods are called for two-route or three-route results.
 */
package app.navi.listener;

import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Polyline;
import com.galrevan.ite.navi.activity.RoutechooseActivity;

import java.util.Map;

public class RoutePolylineClickListener implements AMap.OnPolylineClickListener {
    public final RoutechooseActivity activity;

    public RoutePolylineClickListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        Log.e("DTQ", "点击线");
        float zIndex = polyline.getZIndex();
        // The float zIndex is truncated to an int before it is compared with the map values.
        int intZIndex = (int) zIndex;
        // 按折线的 zIndex 找到对应的路线键，未找到时为 -1
        int targetKey = -1;
        // If several keys share the zIndex, the last one in iteration order wins; if none match,
        // the key stays -1.
        for (Map.Entry<Integer, Integer> entry : activity.zIndexMap.entrySet()) {
            Integer value = entry.getValue();
            if (value != null && value.equals(intZIndex)) {
                targetKey = entry.getKey();
            }
        }
        // A key of 13 gives route 1; an unmatched key gives -13, which falls into a return branch.
        int routeIndex = targetKey - 12;
        // Only results with two or three route ids react; any other count does nothing.
        if (activity.routeIds.length == 2) {
            if (routeIndex == 0) {
                activity.selectRoute21();
                activity.deselectRoute22();
            } else if (routeIndex == 1) {
                activity.deselectRoute21();
                activity.selectRoute22();
                activity.highlightRoute(1);
                return;
            } else {
                return;
            }
        } else if (activity.routeIds.length == 3) {
            if (routeIndex == 0) {
                activity.selectRoute31();
                activity.deselectRoute32();
                activity.deselectRoute33();
            } else if (routeIndex == 1) {
                activity.deselectRoute31();
                activity.selectRoute32();
                activity.deselectRoute33();
                activity.highlightRoute(1);
                return;
            } else if (routeIndex == 2) {
                activity.deselectRoute31();
                activity.deselectRoute32();
                activity.selectRoute33();
                activity.highlightRoute(2);
                return;
            } else {
                return;
            }
        } else {
            return;
        }
        // Route 0 is highlighted here, after the branches; the other routes highlight inside their
        // branches and return.
        activity.highlightRoute(0);
    }
}
