/*
 * Returns the route page to its choose view when the back control is tapped.
 */
package app.navi.listener;

import android.view.View;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

public class RouteBackClickListener implements View.OnClickListener {
    public final RoutechooseActivity activity;

    public RouteBackClickListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showChooseView();
    }
}
