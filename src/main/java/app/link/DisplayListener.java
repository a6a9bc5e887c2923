package app.link;

import android.view.Display;

import com.galrevan.ite.Main2Activity;
import com.galrevan.ite.fragment.link.main.LinkFragment;
import com.galrevan.ite.navi.presentation.NaviPresentation;
import com.galrevan.ite.recorder.ScreenRecorder;

import app.log.Logger2;

/**
 * Shows the dash's idle map (NaviPresentation) on the presentation display once the recorder has
 * created it; the navigation (GPSGuidePresentation) later uses the same display.
 */
public class DisplayListener implements ScreenRecorder.PresentationListener {
    public final LinkFragment fragment;

    public DisplayListener(LinkFragment fragment) {
        this.fragment = fragment;
    }

    /** Runs on the main thread. */
    public static class ShowTask implements Runnable {
        public final DisplayListener listener;
        public final Display display;

        public ShowTask(DisplayListener listener, Display display) {
            this.listener = listener;
            this.display = display;
        }

        @Override
        public void run() {
            // Kept static so the navigation presentation can later be shown on the same display.
            LinkFragment.display = display;
            Logger2.logInfo("eryaLog", "presentation display " + display);
            // Only one idle map is shown at a time. It needs the activity as its owner, so nothing
            // is shown before Main2Activity exists.
            if (NaviPresentation.INSTANCE == null && Main2Activity.instance != null) {
                new NaviPresentation(Main2Activity.instance, display).show();
            }
        }
    }
}
