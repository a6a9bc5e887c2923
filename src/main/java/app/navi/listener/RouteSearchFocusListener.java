/*
 * Shows the route page's choose view on every focus change of the attached view, whether focus is
 * gained or lost.
 */
package app.navi.listener;

import android.view.View;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

/**
 * 路线页面焦点监听器
 */
public class RouteSearchFocusListener implements View.OnFocusChangeListener {
    public final RoutechooseActivity activity;

    public RouteSearchFocusListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.showChooseView();
    }
}
