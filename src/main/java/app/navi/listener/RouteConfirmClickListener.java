/*
 * On confirm, sets the shared LocationHolder instance's mainThreadAbort flag, then asks the
 * activity to start navigation through startNaviIfGpsEnabled.
 */
package app.navi.listener;

import android.view.View;

import city.LocationHolder;
import com.galrevan.ite.navi.activity.RoutechooseActivity;

public class RouteConfirmClickListener implements View.OnClickListener {

    public final RoutechooseActivity activity;

    public RouteConfirmClickListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is set first, so it is already true when the navigation call runs.
        LocationHolder.Holder.INSTANCE.mainThreadAbort = true;
        RoutechooseActivity.startNaviIfGpsEnabled(activity);
    }

}
