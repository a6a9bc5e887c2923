/*
 * Reacts only to map scrolls: the first pan after the map was located clears the located state.
 * Every other gesture callback is empty.
 */
package app.navi.listener;

import com.amap.api.maps.model.AMapGestureListener;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.NaviMainActivity;

public class MapGestureListener2 implements AMapGestureListener {

    public final NaviMainActivity activity;

    public MapGestureListener2(com.galrevan.ite.navi.activity.NaviMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDown(float x, float y) {

    }

    @Override
    public void onUp(float x, float y) {

    }

    @Override
    public void onFling(float x, float y) {
    }

    @Override
    public void onScroll(float x, float y) {
        // The flag check limits the reset to the first scroll after locating; later scrolls skip
        // it. The reset clears isLocationReady and sets the return-to-location button's background
        // to myposition_btn.
        if (activity.isLocationReady) {
            NaviMainActivity.setLocationReady(activity, false);
            activity.btnReturnmylocation.setBackgroundResource(R.drawable.myposition_btn);
        }
    }

    @Override
    public void onLongPress(float x, float y) {

    }

    @Override
    public void onDoubleTap(float x, float y) {

    }

    @Override
    public void onSingleTap(float x, float y) {

    }

    @Override
    public void onMapStable() {

    }

}
