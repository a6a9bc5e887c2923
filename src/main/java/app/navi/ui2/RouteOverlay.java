/*
 * Colours a driving route by traffic state on an AMap map. The constructor stores the map, the
 * plan and the route index. When a plan is given, it also converts the plan's start and target
 * positions into the inherited start and end points. drawTrafficColors walks the TMC segments and
 * builds PolylineOptions in which each point carries a colour chosen from its segment's traffic
 * status. It only fills routeOptions and does not add the line to the map.
 */
package app.navi.ui2;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRoutePlanResult;
import com.amap.api.services.route.TMC;

import app.city.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay extends RouteMarkers {
    public DriveRoutePlanResult routePlan;
    public int routeIndex = 0;
    public PolylineOptions routeOptions;
    public List<LatLng> points;
    public PolylineOptions outlineOptions;
    public boolean highlighted = true;
    public float lineWidth = 25f;

    public RouteOverlay(Context context, AMap amap, DriveRoutePlanResult buslinePath, int routeIndex) {
        super(context);
        this.map = amap;
        this.routePlan = buslinePath;
        this.routeIndex = routeIndex;
        if (routePlan != null) {
            startPoint = DistanceFormatter.toLatLng(routePlan.getStartPos());
            endPoint = DistanceFormatter.toLatLng(routePlan.getTargetPos());
        }
    }

    public final void drawTrafficColors(List<TMC> tmcs) {
        // With no map or an empty segment list, the method returns and leaves routeOptions as it
        // was.
        if (map == null || tmcs.size() <= 0) {
            return;
        }
        routeOptions = null;
        routeOptions = new PolylineOptions();
        routeOptions.width(30f);
        int color;
        ArrayList<Integer> colorList = new ArrayList<>();
        // The first point of the first segment starts the line in the default colour. Each segment
        // below then adds its points from index 1 onward.
        LatLng latlng = DistanceFormatter.toLatLng(tmcs.get(0).getPolyline().get(0));
        routeOptions.add(latlng);
        color = Color.parseColor("#537edc");
        colorList.add(color);
        for (int i = 0; i < tmcs.size(); i++) {
            TMC tmc = tmcs.get(i);
            String status = tmc.getStatus();
            // The four status strings map to fixed colours from clear to severely congested; any
            // other status gets the default colour.
            if (status.equals("畅通")) {
                color = Color.parseColor("#10c964");
            } else if (status.equals("缓行")) {
                color = Color.parseColor("#fead02");

            } else if (status.equals("拥堵")) {
                color = Color.parseColor("#f75958");

            } else if (status.equals("严重拥堵")) {
                color = Color.parseColor("#f53232");

            } else {
                color = Color.parseColor("#537edc");

            }
            List<LatLonPoint> polyllines = tmc.getPolyline();
            for (int j = 1; j < polyllines.size(); j++) {
                LatLonPoint polyline = polyllines.get(j);
                routeOptions.add(DistanceFormatter.toLatLng(polyline));
                colorList.add(color);
            }
        }
        // A closing default colour is appended after all the points, so there is one more colour
        // than points. For example, two segments of 3 and 2 points give 1+2+1 = 4 points and 5
        // colours.
        color = Color.parseColor("#537edc");
        colorList.add(color);
        routeOptions.colorValues(colorList);
    }


}
