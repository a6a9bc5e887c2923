/*
 * Draws calculated routes on the route-choice map when a message carries an int array under the
 * key ints. Each id is looked up in the navigation object's path map. Every path found gets a
 * RouteOverLay with custom start, end and waypoint icons and traffic textures, which is added to
 * the map and stored in activity.routeOverlays by id. Then highlightRoute(0) runs, and one to
 * three non-null selected waypoints get pass-point markers.
 */
package app.navi.listener;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.city.DateUtil;
import app.model.GeoPointRecord;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.RoutechooseActivity;
import navigation.RouteCalcHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RouteDrawHandler extends Handler {

    public final RoutechooseActivity activity;

    public RouteDrawHandler(RoutechooseActivity activity, Looper l) {
       // handleMessage runs on the thread of the Looper passed here.
       super(l);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message without an ints array does nothing, and routeIds keeps its previous value.
        if (msg.getData().getIntArray("ints") != null) {
            activity.routeIds = msg.getData().getIntArray("ints");
            HashMap<Integer, AMapNaviPath> naviPaths = activity.routeCalcHolder.navi.getNaviPaths();
            // Ids with no entry in the path map are skipped. highlightRoute(0) still runs after
            // the loop, even if no overlay was added.
            for (int index = 0; index < activity.routeIds.length; index++) {
                AMapNaviPath p = naviPaths.get(activity.routeIds[index]);
                if (p != null) {
                    int id = activity.routeIds[index];
                    // The tilt is reset to 0 once for each route drawn, before its overlay is
                    // added.
                    activity.aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
                    RouteOverLay mRouteOverLay = new RouteOverLay(activity.aMap, p, activity);
                    mRouteOverLay.setStartPointBitmap(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.first_navi_icon_start_route));
                    mRouteOverLay.setEndPointBitmap(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.first_navi_icon_end_route));
                    mRouteOverLay.setWayPointBitmap(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.whitepoint));
                    // routeOptions lives on the shared RouteCalcHolder and is replaced for every
                    // route, so after the loop it holds the last drawn route's options. Its
                    // bitmaps are decoded from holder.context rather than from the activity.
                    RouteCalcHolder holder = activity.routeCalcHolder;
                    float lineWidth = DateUtil.dp2px(activity, 30);
                    holder.routeOptions = new RouteOverlayOptions();
                    holder.routeOptions.setLineWidth(lineWidth);
                    holder.routeOptions.setArrowOnTrafficRoute(BitmapFactory.decodeResource(holder.context.getResources(), R.mipmap.position_map_icon_start));
                    holder.routeOptions.setUnknownTraffic(BitmapFactory.decodeResource(holder.context.getResources(), R.mipmap.icon_road_blue_arrow));
                    holder.routeOptions.setSmoothTraffic(BitmapFactory.decodeResource(holder.context.getResources(), R.mipmap.icon_road_green_arrow));
                    holder.routeOptions.setSlowTraffic(BitmapFactory.decodeResource(holder.context.getResources(), R.mipmap.icon_road_yellow_arrow));
                    holder.routeOptions.setJamTraffic(BitmapFactory.decodeResource(holder.context.getResources(), R.mipmap.custtexture_bad));
                    holder.routeOptions.setVeryJamTraffic(BitmapFactory.decodeResource(holder.context.getResources(), R.mipmap.custtexture_serious));
                    mRouteOverLay.setRouteOverlayOptions(holder.routeOptions);
                    // Traffic lights are hidden on every route overlay.
                    mRouteOverLay.setLightsVisible(false);
                    mRouteOverLay.addToMap();
                    // A repeated id replaces the earlier entry in routeOverlays.
                    activity.routeOverlays.put(id, mRouteOverLay);
                }
            }
            activity.highlightRoute(0);

            // Null entries are removed before numbering. For example, [A, null, B] becomes [A, B]
            // and gets icons 1 and 2.
            List<GeoPointRecord> poi2record = activity.getSelectedWayPoints();
            List<GeoPointRecord> result = new ArrayList<>();
            for (int i = 0; i < poi2record.size(); i++){
                if(poi2record.get(i) != null){
                    result.add(poi2record.get(i));
                }
            }

            // a single pass point gets the plain icon, two or three get numbered icons
            if(result.size() == 1) {
                // With zero points, or more than three, no pass-point marker is added.
                activity.aMap.addMarker(
                        new MarkerOptions()
                                .position(new LatLng(result.get(0).longitude, result.get(0).latitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pass_points))
                                .setInfoWindowOffset(DateUtil.dp2pxInt(activity, 65), DateUtil.dp2pxInt(activity, 12))
                );
            }else if(result.size() == 2){
                // All pass-point markers share the same info window offset, dp2pxInt of 65 by 12.
                activity.aMap.addMarker(
                        new MarkerOptions()
                                .position(new LatLng(result.get(0).longitude, result.get(0).latitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pass_points_1))
                                .setInfoWindowOffset(DateUtil.dp2pxInt(activity, 65), DateUtil.dp2pxInt(activity, 12))
                );
                activity.aMap.addMarker(
                        new MarkerOptions()
                                .position(new LatLng(result.get(1).longitude, result.get(1).latitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pass_points_2))
                                .setInfoWindowOffset(DateUtil.dp2pxInt(activity, 65), DateUtil.dp2pxInt(activity, 12))
                );
            }else if(result.size() == 3){
                activity.aMap.addMarker(
                        new MarkerOptions()
                                .position(new LatLng(result.get(0).longitude, result.get(0).latitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pass_points_1))
                                .setInfoWindowOffset(DateUtil.dp2pxInt(activity, 65), DateUtil.dp2pxInt(activity, 12))
                );
                activity.aMap.addMarker(
                        new MarkerOptions()
                                .position(new LatLng(result.get(1).longitude, result.get(1).latitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pass_points_2))
                                .setInfoWindowOffset(DateUtil.dp2pxInt(activity, 65), DateUtil.dp2pxInt(activity, 12))
                );
                activity.aMap.addMarker(
                        new MarkerOptions()
                                .position(new LatLng(result.get(2).longitude, result.get(2).latitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pass_points_3))
                                .setInfoWindowOffset(DateUtil.dp2pxInt(activity, 65), DateUtil.dp2pxInt(activity, 12))
                );
            }

        }

    }

}
