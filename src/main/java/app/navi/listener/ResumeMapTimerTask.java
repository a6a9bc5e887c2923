/*
 * Turns location following back on when its timer fires. It runs on the java.util.Timer thread,
 * not the main thread.
 */
package app.navi.listener;

import com.galrevan.ite.navi.activity.NaviMainActivity;

import java.util.TimerTask;

public class ResumeMapTimerTask extends TimerTask {
    public final NaviMainActivity activity;

    public ResumeMapTimerTask(com.galrevan.ite.navi.activity.NaviMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NaviMainActivity.setFollowLocation(activity, true);
    }

}
