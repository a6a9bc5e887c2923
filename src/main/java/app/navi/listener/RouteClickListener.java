/*
 * Returns the route page to its choose view when the attached view is tapped.
 */
package app.navi.listener;

import android.view.View;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

/**
 * 路线点击监听器
 */
public class RouteClickListener implements View.OnClickListener {
    public final RoutechooseActivity activity;

    public RouteClickListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showChooseView();
    }
}
