/*
 * Records in the shared LocationHolder whether the route page's pager is showing its second page.
 * The activity passed to the constructor is not kept.
 */
package app.navi.listener;

import androidx.viewpager.widget.ViewPager;

import city.LocationHolder;
import app.agreement.DebugLog;
import com.galrevan.ite.navi.activity.RoutechooseActivity;

public class RoutePageChangeListener implements ViewPager.OnPageChangeListener {

    public RoutePageChangeListener(RoutechooseActivity activity) {
    }

    @Override public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override public void onPageSelected(int arg0) {
        DebugLog.log("onPageSelected position = ", arg0, "DTQ");
        // Page index 1 sets the flag to true, and any other index sets it to false.
        LocationHolder.Holder.INSTANCE.onSecondPage = arg0 == 1;
    }

    @Override public void onPageScrollStateChanged(int arg0) {
    }
}
