/*
 * Map gesture listener for the map-choosing screen in which only lifting a finger does anything:
 * it calls the activity's reverseGeocodeMarker. Every other callback is empty.
 */
package app.navi.listener;

import com.amap.api.maps.model.AMapGestureListener;
import com.galrevan.ite.navi.activity.MapChooseActivity;

public class MapGestureListener implements AMapGestureListener {
    public final MapChooseActivity activity;

    public MapGestureListener(MapChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDoubleTap(float x, float y) {

    }

    @Override
    public void onSingleTap(float x, float y) {

    }

    @Override
    public void onFling(float x, float y) {

    }

    @Override
    public void onScroll(float x, float y) {

    }

    @Override
    public void onLongPress(float x, float y) {

    }

    @Override
    public void onDown(float x, float y) {

    }

    @Override
    public void onUp(float x, float y) {
        activity.reverseGeocodeMarker();
    }

    @Override
    public void onMapStable() {

    }
}
