/*
 * Adds zoom momentum to a pinch on the main map. During the pinch, each onScale stores the span
 * change since the last event in lastSpeed and that event's time delta in lastTime, with
 * lastBearing holding the previous span. When the pinch ends, the camera animates over 300 ms to
 * the current zoom plus lastSpeed / lastTime / 1.3.
 */
package app.navi.listener;

import android.view.ScaleGestureDetector;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.galrevan.ite.navi.activity.NaviMainActivity;

public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final NaviMainActivity activity;

    public ScaleGestureListener(com.galrevan.ite.navi.activity.NaviMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Seeds lastBearing with the starting span so the first onScale measures from it.
        // Returning true lets the detector continue the gesture.
        activity.lastBearing = detector.getCurrentSpan();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Only a last step of more than 5 px in either direction triggers momentum; smaller steps
        // leave the zoom as the pinch left it.
        if (activity.lastSpeed > 5 || activity.lastSpeed < -5) {
            AMap.CancelableCallback callback = new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            };
            // For example, a final step of 26 px over 10 ms adds 26 / 10 / 1.3 = 2 zoom levels; a
            // negative step zooms out. The callback ignores both finish and cancel.
            activity.aMap.animateCamera(CameraUpdateFactory.zoomTo(activity.aMap.getCameraPosition().zoom + activity.lastSpeed / activity.lastTime / (float) 1.3), 300, callback);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        activity.lastSpeed = detector.getCurrentSpan() - activity.lastBearing;
        activity.lastTime = detector.getTimeDelta();
        activity.lastBearing = detector.getCurrentSpan();
        // Returning true marks the event handled, so the detector measures getTimeDelta from the
        // previous event, matching the per-event span change.
        return true;
    }

}
