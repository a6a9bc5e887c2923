/*
 * Passes every map touch to the scale detector. A finger down stops location following, and a
 * finger up schedules a ResumeMapTimerTask for locationTimeout milliseconds later. The pending
 * timer is stored in activity.backupTimer and each touch cancels it, so following resumes only
 * once the map is left untouched for that long.
 */
package app.navi.listener;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.amap.api.maps.AMap;
import com.galrevan.ite.navi.activity.NaviMainActivity;

import java.util.Timer;

public class MapTouchListener implements AMap.OnMapTouchListener {

    public final NaviMainActivity activity;
    public final ScaleGestureDetector detector;

    public MapTouchListener(com.galrevan.ite.navi.activity.NaviMainActivity activity, ScaleGestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public void onTouch(MotionEvent event) {
        detector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling on down stops a timer from an earlier lift from turning following
                // back on during this touch.
                if (activity.backupTimer != null) {
                    activity.backupTimer.cancel();
                    activity.backupTimer = null;
                }
                NaviMainActivity.setFollowLocation(activity, false);
                break;
            case MotionEvent.ACTION_UP:
                if (activity.backupTimer != null) {
                    activity.backupTimer.cancel();
                    activity.backupTimer = null;
                }
                // A new Timer is created because a cancelled java.util.Timer cannot schedule tasks
                // again.
                activity.backupTimer = new Timer();
                activity.backupTimer.schedule(new ResumeMapTimerTask(activity), activity.locationTimeout);
                break;
        }
    }

}
