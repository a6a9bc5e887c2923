/*
 * Returns the route page to its choose view when the refresh control is tapped.
 */
package app.navi.listener;

import android.view.View;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

/**
 * 路线页面点击监听器
 */
public class RouteRefreshClickListener implements View.OnClickListener {
    public final RoutechooseActivity activity;

    public RouteRefreshClickListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showChooseView();
    }
}
