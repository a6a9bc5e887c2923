/*
 * Starts a route calculation on tap, using the activity's current start point, end point and
 * strategy, with no waypoints (null).
 */
package app.navi.listener;

import android.view.View;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

/**
 * 路线计算按钮点击监听器
 */
public class RouteCalculateClickListener implements View.OnClickListener {
    public final RoutechooseActivity activity;

    public RouteCalculateClickListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The fields are read at tap time, so whatever start and end the activity holds at that
        // moment are used.
        activity.routeCalcHolder.calculateRoute(activity.startNaviPoi, activity.endNaviPoi, null, activity.strategy);
    }
}
