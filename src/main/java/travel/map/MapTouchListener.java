/*
 * Handles raw map touches. Every event goes to the scale detector that drives ScaleListener. A
 * finger down cancels any pending timer and clears the fragment's pass-through flag. Lifting the
 * finger starts a fresh Timer that runs DelayedResetTask after timeoutMillis, so the flag becomes
 * true again only once the finger has stayed up that long.
 */
package travel.map;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.amap.api.maps.AMap;
import com.galrevan.ite.fragment.travel.TravelFragment;

import java.util.Timer;

public class MapTouchListener implements AMap.OnMapTouchListener {
    public final TravelFragment fragment;
    public final ScaleGestureDetector scaleDetector;

    public MapTouchListener(TravelFragment fragment, ScaleGestureDetector scaleDetector) {
        super();
        this.fragment = fragment;
        this.scaleDetector = scaleDetector;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        scaleDetector.onTouchEvent(motionEvent);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                if (fragment.timer!= null) {
                    fragment. timer.cancel();
                    fragment. timer = null;
                }
                // The previous Timer is cancelled before this one is created, so only one reset
                // stays pending per lift.
                fragment. timer = new Timer();
                fragment. timer.schedule(new DelayedResetTask(fragment), fragment.timeoutMillis);
                break;
            case MotionEvent.ACTION_DOWN:
                if (fragment.timer != null) {
                    fragment. timer.cancel();
                    fragment. timer = null;
                }
                TravelFragment.passThroughFlag(fragment, false);
                break;
        }
    }


}
