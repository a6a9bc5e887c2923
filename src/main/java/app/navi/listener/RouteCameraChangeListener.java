/*
 * Hides the logo and shows a live map scale while the route map's camera moves. It then queues
 * message 10 on the UI handler two seconds after each move ends, but only while auto-hide is
 * enabled. Each finished move also increments cameraChangeCount on the activity, and the second
 * one turns on route reuse.
 */
package app.navi.listener;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.galrevan.ite.navi.activity.RoutechooseActivity;

/**
 * 路线页面地图相机变化监听器
 */
public class RouteCameraChangeListener implements AMap.OnCameraChangeListener {
    public final RoutechooseActivity activity;

    public RouteCameraChangeListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (activity.autoHideEnabled) {
            // Dropping any pending message 10 restarts the two-second delay, so it only fires
            // after the map has been still for that long.
            activity.uiHandler.removeMessages(10);
            if (activity.ivLogo.getVisibility() == View.VISIBLE) {
                activity.ivLogo.setVisibility(View.GONE);
                activity.mapScaleView.setVisibility(View.VISIBLE);
            }
            // The scale is recomputed on every camera tick so it follows the zoom during the
            // gesture.
            activity.mapScaleView.updateScale(activity.aMap);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The count rises even when auto-hide is off.
        activity.cameraChangeCount++;
        if (activity.autoHideEnabled) {
            activity.uiHandler.sendEmptyMessageDelayed(10, 2000);
        }
        // The check uses ==, so reuse is set only on exactly the second finished move, and not on
        // any later move.
        if (activity.cameraChangeCount == 2) {
            RoutechooseActivity.setReuseRoutes(activity, true);
        }
    }
}
