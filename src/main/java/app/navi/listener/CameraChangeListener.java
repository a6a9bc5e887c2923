/*
 * Reacts to camera moves on the main navigation map. It switches between satellite and normal map
 * types by zoom, shows the scale bar instead of the logo once the map moves, and blocks the zoom
 * buttons at zoom 5 and 20, showing a toast once on each arrival at either limit.
 */
package app.navi.listener;

import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.galrevan.ite.navi.activity.NaviMainActivity;

public class CameraChangeListener implements AMap.OnCameraChangeListener {
    public final NaviMainActivity activity;

    public CameraChangeListener(NaviMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Message 10 is cancelled on every camera move and posted again 2000 ms after movement
        // ends, so it arrives only after the map has been still for 2 s.
        activity.uiHandler.removeMessages(10);
        // The first move swaps the logo for the scale bar.
        if (activity.ivLogo.getVisibility() == View.VISIBLE) {
            activity.ivLogo.setVisibility(View.GONE);
            activity.mapScaleView.setVisibility(View.VISIBLE);
        }
        activity.mapScaleView.updateScale(activity.aMap);
        // Zoom 5 to 6 inclusive uses satellite, so 5.5 gives satellite and 6.1 gives normal.
        if (cameraPosition.zoom >= 5 && cameraPosition.zoom <= 6) {
            if (activity.aMap.getMapType() == AMap.MAP_TYPE_NORMAL) {
                activity.aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            }

        } else {
            if (activity.aMap.getMapType() != AMap.MAP_TYPE_NORMAL) {
                activity.aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        activity.uiHandler.sendEmptyMessageDelayed(10, 2000);
        // In the satellite zoom range the bearing is reset to north and rotation gestures are
        // turned off.
        if (cameraPosition.zoom >= 5 && cameraPosition.zoom <= 6) {
            activity.aMap.moveCamera(CameraUpdateFactory.changeBearing(0));
            activity.uiSettings.setRotateGesturesEnabled(false);
        } else {
            activity.uiSettings.setRotateGesturesEnabled(true);
        }

        // The zoom is compared exactly, so 5.0 blocks zoom-out but 5.01 does not. The flag lets
        // the toast appear once until any other zoom clears it.
        if (cameraPosition.zoom == 5) {
            activity.btnReduce.setClickable(false);
            if (!activity.isDialogShown) {
                Toast.makeText(activity, "已缩放至最低级别", Toast.LENGTH_SHORT).show();
            }
            NaviMainActivity.setDialogShown(activity, true);
        } else {
            NaviMainActivity.setDialogShown(activity, false);
            // At exactly 20 only the zoom-in button is blocked, and its toast is limited the same
            // way.
            if (cameraPosition.zoom == 20) {
                activity.btnAdd.setClickable(false);
                if (!activity.isDialogDismissed) {
                    Toast.makeText(activity, "已缩放至最高级别", Toast.LENGTH_SHORT).show();
                }
                NaviMainActivity.setDialogDismissed(activity, true);
            } else {
                activity.btnReduce.setClickable(true);
                activity.btnAdd.setClickable(true);
                NaviMainActivity.setDialogDismissed(activity, false);
            }
        }
    }
}
