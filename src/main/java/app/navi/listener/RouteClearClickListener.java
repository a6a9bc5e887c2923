/*
 * On a tap, marks the shared current location holder as having no route and then calls the route
 * choose activity's startNaviIfGpsEnabled with this activity.
 */
package app.navi.listener;

import android.view.View;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

import city.LocationHolder;

public class RouteClearClickListener implements View.OnClickListener {
    private final RoutechooseActivity activity;

    public RouteClearClickListener(RoutechooseActivity routechooseActivity) {
        this.activity = routechooseActivity;
    }

    @Override
    public void onClick(View view) {
        // This is cleared before the call, so any code reached from that call reads hasRoute as
        // false.
        LocationHolder.CoordHolder.current.hasRoute = false;
        RoutechooseActivity.startNaviIfGpsEnabled(activity);
    }
}
