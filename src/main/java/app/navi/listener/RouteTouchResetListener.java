/*
 * Resets the route page's start-or-end selection to 0 on every touch of the attached view.
 */
package app.navi.listener;

import android.view.MotionEvent;
import android.view.View;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

/**
 * 路线页面触摸重置监听器
 */
public class RouteTouchResetListener implements View.OnTouchListener {
    public final RoutechooseActivity activity;

    public RouteTouchResetListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.chooseStartOrEnd = 0;
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
