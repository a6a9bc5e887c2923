package net.fennora.sytaren.navi.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.BaseMapDriver;
import net.fennora.sytaren.utils.SpUtil;

/**
 * Shows the way point guide once: the first time a route is planned, the current driver is asked
 * to show a tip about adding way points; a tap on it hides it for good.
 */
public class WayPointGuideHelper {

    /**
     * Once stored as true through SpUtil, checkWayPointGuide never shows the guide again.
     */
    static final String KEY_WAY_POINT_GUIDE_SHOWN = "KEY_WAY_POINT_GUIDE_SHOWN";

    private final Context context;
    private BaseMapDriver currentDriver;
    private View guideView;

    public WayPointGuideHelper(NewMapView mapView) {
        this.context = mapView.getContext();
    }

    public void setCurrentDriver(BaseMapDriver driver) {
        // Switching drivers while the guide shows takes it off the old driver. The flag stays
        // unset, so the guide returns on the next checkWayPointGuide.
        if (currentDriver != null && currentDriver != driver && guideView != null) {
            currentDriver.onDismissWayPointGuide();
            guideView = null;
        }
        this.currentDriver = driver;
    }

    public void checkWayPointGuide() {
        // At most one guide at a time, and none once it has been dismissed by a tap.
        if (currentDriver == null || guideView != null
                || SpUtil.getBoolean(context, KEY_WAY_POINT_GUIDE_SHOWN, false)) {
            return;
        }
        TextView tip = new TextView(context);
        tip.setText(R.string.navi_way_point_guide);
        tip.setGravity(Gravity.CENTER);
        tip.setOnClickListener(v -> dismiss());
        guideView = tip;
        currentDriver.onDisplayWayPointPage(tip);
    }

    private void dismiss() {
        // The flag is saved first, so the guide stays gone even when there is no driver left to
        // hide it.
        SpUtil.put(context, KEY_WAY_POINT_GUIDE_SHOWN, true);
        guideView = null;
        if (currentDriver != null) {
            currentDriver.onDismissWayPointGuide();
        }
    }

    public void destroy() {
        guideView = null;
        currentDriver = null;
    }
}
