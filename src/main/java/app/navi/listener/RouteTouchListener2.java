/*
 * Every touch event sets the activity's chooseStartOrEnd to 1. Returning false leaves the event
 * unconsumed, so the view's normal touch behaviour still follows.
 */
package app.navi.listener;

import android.view.MotionEvent;
import android.view.View;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

public class RouteTouchListener2 implements View.OnTouchListener {
    private final RoutechooseActivity activity;

    public RouteTouchListener2(RoutechooseActivity routechooseActivity) {
        this.activity = routechooseActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.chooseStartOrEnd = 1;
        return false;
    }
}
