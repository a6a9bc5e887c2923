package com.qjmotor.videoControlUI;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.qjmotor.videoControlUI.component.PrepareView;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/** The player's standard controls, with the sets of components the app's pages use. */
public class StandardVideoController extends xyz.doikki.videocontroller.StandardVideoController {

    public StandardVideoController(Context context) { super(context); }

    /** Complete, error, prepare (tap to start), title, bottom bar and gesture components. */
    public void addDefaultControlComponent() { addDefaultControlComponent("", false); }

    /** The default components, with the given cover in place of a new one. */
    public void addDefaultControlComponent(PrepareView prepareView) {
        // The caller's prepare view is used, so the page can set up the cover before it is added.
        addControlComponent(new CompleteView(getContext()), new ErrorView(getContext()), prepareView,
                new TitleView(getContext()), new VodControlView(getContext()), new GestureView(getContext()));
        // Lets the bottom bar and gestures change the play position.
        setCanChangePosition(true);
    }

    /** Only the bottom bar with the progress, and the error view. */
    public void addOnlyProgressComponent() {
        addControlComponent(new ErrorView(getContext()), new VodControlView(getContext()));
        // Seeking stays on, though only the progress bar and error view are added.
        setCanChangePosition(true);
    }

    /** Leaves full screen and turns the screen back to portrait. */
    public void exitFullScreen() {
        // When no activity is found, full screen still ends but the orientation is left as it is.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (mControlWrapper != null && mControlWrapper.isFullScreen()) {
            // The orientation is set back to portrait before full screen ends.
            if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mControlWrapper.stopFullScreen();
        }
    }
}
