/*
 * For each touch event it writes 1 to the activity's chooseStartOrEnd and returns false. The event
 * is left unconsumed, so the view's own touch handling still runs.
 */
package app.navi.listener;

import android.view.MotionEvent;
import android.view.View;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

public class RouteInputTouchListener implements View.OnTouchListener {
    private final RoutechooseActivity activity;

    public RouteInputTouchListener(RoutechooseActivity routechooseActivity) {
        this.activity = routechooseActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.chooseStartOrEnd = 1;
        return false;
    }
}
