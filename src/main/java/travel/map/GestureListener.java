/*
 * Only the scroll callback acts: dragging the map while followingLocation is set stops the
 * following and resets btnReturnmylocation to its myposition_btn background. Every other gesture
 * callback is empty.
 */
package travel.map;

import com.amap.api.maps.model.AMapGestureListener;
import com.galrevan.ite.R;
import com.galrevan.ite.fragment.travel.TravelFragment;

public class GestureListener implements AMapGestureListener {
    public final TravelFragment fragment;
    public GestureListener(TravelFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDown(float v, float v1) {

    }

    @Override
    public void onUp(float v, float v1) {
    }

    @Override
    public void onSingleTap(float v, float v1) {
    }

    @Override
    public void onFling(float v, float v1) {

    }

    @Override
    public void onScroll(float v, float v1) {
        // 地图移动便产生回调
        if (fragment.followingLocation) {
            TravelFragment.setFollowingLocation(fragment, false);
            fragment.btnReturnmylocation.setBackgroundResource(R.drawable.myposition_btn);
        }

    }

    @Override
    public void onLongPress(float v, float v1) {

    }

    @Override
    public void onDoubleTap(float v, float v1) {

    }

    @Override
    public void onMapStable() {

    }
}
