package com.qjmotor.videoControlUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qjmotor.videoControlUI.component.ErrorView;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/** The controller of the full-screen video feed: a tap pauses or resumes, back leaves full screen; the page's own views show the rest. */
public class DynamicVideoController extends BaseVideoController {
    public DynamicVideoController(Context context) { this(context, null); }

    public DynamicVideoController(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public DynamicVideoController(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override
    protected int getLayoutId() { return 0; }

    public void addDefaultControlComponent() {
        // Only the error view is added; the page's own views show everything else.
        addControlComponent(new ErrorView(getContext()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every tap's ACTION_UP toggles play. Returning true takes all touches, so this view keeps
        // the whole gesture from ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_UP && mControlWrapper != null) {
            mControlWrapper.togglePlay();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() { return super.performClick(); }

    /**
     * Playback goes on over mobile data without a warning.
     */
    @Override
    public boolean showNetWarning() { return false; }

    @Override
    public boolean onBackPressed() {
        // In full screen, back only leaves full screen and is consumed there.
        if (mControlWrapper != null && mControlWrapper.isFullScreen()) return stopFullScreen();
        return super.onBackPressed();
    }
}
