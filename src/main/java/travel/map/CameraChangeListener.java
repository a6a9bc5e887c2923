/*
 * Reacts to map camera movement. While zoom lies between 5 and 6 inclusive, it switches map type 1
 * to 2, hides map text and starts one WeatherMarkerTask per entry into that band; outside the band
 * it restores type 1, shows text and removes the markers from the map. When movement finishes, it
 * queues handler message 10 for two seconds later and locks rotation inside the band. At zoom 5 it
 * disables btnReduce and at zoom 20 btnAdd, toasting only on first arrival.
 */
package travel.map;

import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.galrevan.ite.fragment.travel.TravelFragment;

public class CameraChangeListener implements AMap.OnCameraChangeListener {
    public final TravelFragment fragment;
    public CameraChangeListener(TravelFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Every camera step cancels the pending message 10, so it fires only after the camera has
        // rested for the 2000 ms queued in onCameraChangeFinish.
        fragment.handler.removeMessages(10);
        // 在相机变化过程中调用
        if (fragment.ivLogo.getVisibility() == View.VISIBLE) {
            fragment.ivLogo.setVisibility(View.GONE);
            fragment.mapScaleView.setVisibility(View.VISIBLE);
        }
        fragment.mapScaleView.updateScale(fragment.aMap);
        float zoom = cameraPosition.zoom;
        if (zoom >= 5 && zoom <= 6) {

            if (fragment.aMap.getMapType() == 1) {
                fragment.aMap.setMapType(2);
            }
            // isLocating stops a burst of camera events inside the band from starting more than
            // one marker thread. It is cleared on leaving the band, so re-entering loads the
            // markers again.
            if (!fragment.isLocating) {
                fragment.isLocating = true;
                fragment.aMap.showMapText(false);
                new Thread(new WeatherMarkerTask(fragment)).start();
            }

        } else {
            if (fragment.aMap.getMapType() != 1) {
                fragment.aMap.setMapType(1);
            }
            fragment.isLocating = false;
            fragment.aMap.showMapText(true);
            for (int i = 0; i < fragment.markers.size(); i++) {
                fragment.markers.get(i).remove();
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        fragment.handler.sendEmptyMessageDelayed(10, 2000);

        if (cameraPosition.zoom >= 5 && cameraPosition.zoom <= 6) {
            fragment.aMap.moveCamera(CameraUpdateFactory.changeBearing(0));
            fragment.uiSettings.setRotateGesturesEnabled(false);
        } else {
            fragment.uiSettings.setRotateGesturesEnabled(true);
        }
        // The float comparison is exact, so only a camera that settles at exactly 5.0 or 20.0
        // counts as a limit. The return skips the max check, so btnAdd keeps whatever clickable
        // state it had.
        if (cameraPosition.zoom == 5.0f) {
            fragment.btnReduce.setClickable(false);
            if (!fragment.atMinZoom) {
                Toast.makeText(fragment.getActivity(), "已缩放至最低级别", Toast.LENGTH_SHORT).show();
            }
            TravelFragment.setAtMinZoom(fragment, true);
            return;
        } else {
            TravelFragment.setAtMinZoom(fragment, false);
        }
        if (cameraPosition.zoom == 20.0f) {
            fragment.btnAdd.setClickable(false);
            if (!fragment.atMaxZoom) {
                Toast.makeText(fragment.getActivity(), "已缩放至最高级别", Toast.LENGTH_SHORT).show();
            }
            TravelFragment.setAtMaxZoom(fragment, true);
        } else {
            fragment.btnReduce.setClickable(true);
            fragment.btnAdd.setClickable(true);
            TravelFragment.setAtMaxZoom(fragment, false);
        }

    }
}
