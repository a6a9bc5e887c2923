/*
 * When the end-field swap animation ends, the real end field is swapped for its bottom copy, and
 * the swapped start and end points are committed to the activity. A new route is then calculated
 * for the current travel mode. Drive mode collects the non-null via points, refills the holder's
 * start and end lists and reads the saved strategy from preferences, while ride and walk modes
 * call the navigator directly.
 */
package app.navi.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import app.model.GeoPointRecord;
import navigation.RouteCalcHolder;
import com.amap.api.navi.model.NaviLatLng;
import com.galrevan.ite.navi.activity.RoutechooseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 终点动画完成监听器
 */
public class RouteEndAnimationListener implements Animation.AnimationListener {
    public final RoutechooseActivity activity;

    public RouteEndAnimationListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the animation before hiding the view stops it from continuing to draw in its
        // animated position. Both text fields receive the same swapped text, so they stay in step.
        activity.editEnd.clearAnimation();
        activity.editEnd.setVisibility(View.INVISIBLE);
        activity.editEndBottom.setVisibility(View.VISIBLE);
        activity.editEndBottom.setText(activity.swapEndText);
        activity.editEnd.setText(activity.swapEndText);
        // The swapped points are committed even when one of them is null, but a calculation only
        // starts when both are present.
        activity.startLatLng = activity.swapStartLatLng;
        activity.endLatLng = activity.swapEndLatLng;
        if (activity.swapStartLatLng != null && activity.swapEndLatLng != null) {
            // Route types 0 (drive), 1 (ride) and 2 (walk) start a calculation; any other type
            // does nothing here.
            if (activity.traveMode == 0) {
                // 驾车路线
                List<GeoPointRecord> viaPoints = activity.getSelectedWayPoints();
                ArrayList<NaviLatLng> waypoints = new ArrayList<>();
                // Null via points are skipped, so an empty or all-null selection gives a drive
                // route with no waypoints.
                for (int i = 0; i < viaPoints.size(); i++) {
                    if (viaPoints.get(i) != null) {
                        waypoints.add(new NaviLatLng(viaPoints.get(i).longitude, viaPoints.get(i).latitude));
                    }
                }
                RouteCalcHolder routeCalc = activity.routeCalcHolder;
                // The lists are cleared first so the holder keeps exactly one start point and one
                // end point.
                routeCalc.startPoints.clear();
                routeCalc.endPoints.clear();
                routeCalc.startPoints.add(activity.swapStartLatLng);
                routeCalc.endPoints.add(activity.swapEndLatLng);
                Context context = routeCalc.context;
                // If no strategy has been saved, 10 is used. A negative saved value skips the
                // drive calculation entirely.
                int strategy = context.getSharedPreferences("mpreference", Context.MODE_PRIVATE).getInt("calculateStrategy", 10);
                if (strategy >= 0) {
                    Log.e("DTQCalRoute", "startCalculate 算路");
                    // Multiple-route mode is switched on before every drive calculation started
                    // here.
                    routeCalc.navi.setMultipleRouteNaviMode(true);
                    routeCalc.navi.calculateDriveRoute(routeCalc.startPoints, routeCalc.endPoints, waypoints, strategy);
                }
            } else if (activity.traveMode == 1) {
                activity.routeCalcHolder.navi.calculateRideRoute(activity.swapStartLatLng, activity.swapEndLatLng);
            } else if (activity.traveMode == 2) {
                // 步行路线
                activity.routeCalcHolder.navi.calculateWalkRoute(activity.swapStartLatLng, activity.swapEndLatLng);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
