/*
 * Turns a pinch into one animated zoom. The gesture callbacks store span and time in fields of the
 * fragment, and onScaleEnd reads them back.
 */
package travel.map;

import android.view.ScaleGestureDetector;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.galrevan.ite.fragment.travel.TravelFragment;

public  class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final TravelFragment fragment;
    public ScaleListener(TravelFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // 这里处理缩放手势
        fragment.touchStartX =  detector.getCurrentSpan() - fragment.touchStartY;
        fragment.lastTouchTime = detector.getTimeDelta();
        fragment.touchStartY = detector.getCurrentSpan();
        // Returning false tells the detector the event was not handled, so getTimeDelta keeps
        // measuring from the last handled event rather than from the previous call.
        return false;
    }
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        fragment.touchStartY = detector.getCurrentSpan();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // A span change of 5 px or less is ignored. Otherwise the zoom changes by change / time /
        // 1.3 over 300 ms; for example, a last step of +26 px over 10 ms adds 2 levels, and a
        // negative change zooms out.
        if (fragment.touchStartX > 5 ||  fragment.touchStartX < -5) {
            //地图缩放到设定层级
            fragment.aMap.animateCamera(CameraUpdateFactory.zoomTo(fragment.aMap.getCameraPosition().zoom + ( fragment.touchStartX/ fragment.lastTouchTime)/1.3f), 300, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {

                }
                @Override
                public void onCancel() {

                }
            });
        }
    }
}
