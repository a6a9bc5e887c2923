package app.link;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galrevan.ite.fragment.link.main.LinkFragment;
import com.galrevan.ite.navi.presentation.GPSGuidePresentation;
import com.galrevan.ite.navi.presentation.NaviPresentation;
import com.galrevan.ite.recorder.ScreenRecorder;

import app.log.Logger2;
import common.AppState;

/**
 * What the dash's Wi-Fi link reports, acted on for the link fragment: once the dash is connected
 * the recording starts, a size report resizes the picture, touches go to the presentation shown on
 * the dash, and JSON messages go to the fragment. After release() nothing is acted on.
 */
public class RecordCallback {
    public final LinkFragment fragment;
    public volatile boolean released;

    public RecordCallback(LinkFragment fragment) {
        this.fragment = fragment;
    }

    public void onConnected() {
        if (released) {
            return;
        }
        Logger2.logInfo("eryaLog", "wifi link up");
        ScreenRecorder recorder = ScreenRecorder.instance;
        if (recorder != null) {
            recorder.startRecord();
        }
    }

    public void onDisconnected() {
        Logger2.logError("eryaLog", "wifi link down");
        ScreenRecorder recorder = ScreenRecorder.instance;
        if (recorder != null) {
            recorder.finishRecord();
        }
    }

    /** The dash's screen size; the picture is recorded at that size from now on. */
    public void onScreenSize(int width, int height) {
        if (released) {
            return;
        }
        Logger2.logInfo("eryaLog", "dash size " + width + "x" + height);
        if (width <= 0 || height <= 0) {
            return;
        }
        boolean changed = AppState.curLandWidth != width || AppState.curLandHeight != height;
        AppState.screenWidth = width;
        AppState.screenHeight = height;
        AppState.curLandWidth = width;
        AppState.curLandHeight = height;
        ScreenRecorder recorder = ScreenRecorder.instance;
        if (changed && recorder != null && recorder.isRecording) {
            recorder.resetRecorder();
        }
    }

    /** A touch on the dash (action as MotionEvent, position in picture pixels) on the shown presentation. */
    public void onTouch(int action, int x, int y) {
        if (released) {
            return;
        }
        View target = null;
        if (GPSGuidePresentation.instance != null && GPSGuidePresentation.instance.isShowing()) {
            target = GPSGuidePresentation.instance.getWindow().getDecorView();
        } else if (NaviPresentation.INSTANCE != null && NaviPresentation.INSTANCE.isShowing()) {
            target = NaviPresentation.INSTANCE.getWindow().getDecorView();
        }
        if (target == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    public void onKeyFrameRequest() {
        ScreenRecorder recorder = ScreenRecorder.instance;
        if (recorder != null) {
            recorder.requestKeyFrame();
        }
    }

    public void onJson(String json) {
        fragment.handleDashMessage(json);
    }

    public void release() {
        released = true;
    }
}
