/*
 * Shows the route page's choose view when the attached view gains focus. Losing focus does
 * nothing.
 */
package app.navi.listener;

import android.view.View;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

/**
 * 路线页面焦点监听器
 */
public class RouteFocusListener implements View.OnFocusChangeListener {
    public final RoutechooseActivity activity;

    public RouteFocusListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.showChooseView();
        }
    }
}
