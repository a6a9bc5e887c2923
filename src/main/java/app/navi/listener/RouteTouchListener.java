/*
 * Resets the route page's start-or-end selection to 0 on every touch of the attached view.
 */
package app.navi.listener;

import android.view.MotionEvent;
import android.view.View;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

/**
 * 路线页面触摸事件监听器
 */
public class RouteTouchListener implements View.OnTouchListener {
    public final RoutechooseActivity activity;

    public RouteTouchListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.chooseStartOrEnd = 0;
        // Returning false leaves the event unconsumed, so the view still handles it normally, for
        // example by taking focus.
        return false;
    }
}
