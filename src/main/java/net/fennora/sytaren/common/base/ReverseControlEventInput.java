package net.fennora.sytaren.common.base;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.MotionEvent;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.Protocol;

/**
 * Turns the head unit's touches (ReqScreenEvent: a MotionEvent action at a point of the picture
 * the head unit shows, per slot) into input on the phone: mapped from the picture to the phone's
 * (or virtual display's) coordinates, then handed to the projection listener, which dispatches
 * them into its windows, or, in accessibility mode, played as a gesture.
 */
public class ReverseControlEventInput {
    private static final String TAG = "ReverseControlEventInput";
    /** Shortest stroke the accessibility service accepts, in ms. */
    private static final long MIN_STROKE_MS = 1;

    /**
     * mOutListener is read from the service at every event and never cached here.
     */
    private final MediaProjectService mService;
    /** Where each slot went down, for the accessibility gestures. */
    private final SparseArray<PointF> mDownPoints = new SparseArray<>();
    /**
     * Down time per slot, which sets the gesture's length. Kept in step with mDownPoints.
     */
    private final SparseArray<Long> mDownTimes = new SparseArray<>();
    private int mCutoutHeight;
    private int mStatusHeight;
    private int mNavigationBarHeight;
    /**
     * When false, the cutout height is subtracted from y in accessibility mode.
     */
    private boolean mFullScreen;

    public ReverseControlEventInput(MediaProjectService service) {
        mService = service;
    }

    /**
     * Drops unfinished presses, so a later UP for those slots plays no gesture.
     */
    public synchronized void resetAllPoint() {
        mDownPoints.clear();
        mDownTimes.clear();
    }

    /**
     * The current activity's insets: in accessibility mode the gesture lands in screen
     * coordinates, so a non-full-screen window's status bar is part of the picture.
     */
    public void setActivitySize(int cutoutHeight, int statusHeight, int navigationBarHeight, boolean fullScreen) {
        mCutoutHeight = cutoutHeight;
        mStatusHeight = statusHeight;
        mNavigationBarHeight = navigationBarHeight;
        mFullScreen = fullScreen;
    }

    /**
     * Maps a point of the head unit's srcWidth x srcHeight picture, in which the dstWidth x
     * dstHeight source is drawn scaled to fit and centred, back to the source.
     *
     * @return the picture/source scale, or 0 when a size is unknown or the point lies on the
     * bars around the picture (the event is then dropped)
     */
    public static float mapPoint(int orientation, int x, int y, int srcWidth, int srcHeight,
                                 int dstWidth, int dstHeight, PointF out, String tag, StringBuilder log) {
        // Checked first so that the divisions below never divide by zero.
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
            if (log != null) {
                log.append(tag).append(" invalid size src:").append(srcWidth).append('x').append(srcHeight)
                        .append(" dst:").append(dstWidth).append('x').append(dstHeight);
            }
            return 0f;
        }
        // Example: the unit shows a 1080x2340 phone in a 1920x720 picture. The scale is min(1.778,
        // 0.3077) = 0.3077, so the phone is drawn 332x720 with offsetX about 794 and offsetY 0. A
        // touch at (960,360) maps to about (540,1170).
        float scale = Math.min(srcWidth / (float) dstWidth, srcHeight / (float) dstHeight);
        float offsetX = (srcWidth - dstWidth * scale) / 2f;
        float offsetY = (srcHeight - dstHeight * scale) / 2f;
        float mappedX = (x - offsetX) / scale;
        float mappedY = (y - offsetY) / scale;
        if (log != null) {
            // orientation is only logged. The mapping does not rotate the point.
            log.append(tag).append(" orientation:").append(orientation)
                    .append(" (").append(x).append(',').append(y).append(")->(")
                    .append(mappedX).append(',').append(mappedY).append(") scale:").append(scale);
        }
        // A point outside the drawn area lies on the bars and is rejected. A point exactly on the
        // far edge (equal to the size) is still accepted.
        if (mappedX < 0 || mappedY < 0 || mappedX > dstWidth || mappedY > dstHeight) {
            return 0f;
        }
        // Clamped to size minus 1, so a touch on the edge lands on the last pixel.
        out.set(Math.min(mappedX, dstWidth - 1), Math.min(mappedY, dstHeight - 1));
        return scale;
    }

    /**
     * One touch into the given display's windows, through the projection listener.
     */
    public void injectMotionEvent(int inputDevice, int action, int metaState, long when, float x, float y,
                                  float pressure, int displayId) {
        IMediaProjectionListener listener = mService.mOutListener;
        // The listener is read once, so a change from another thread cannot split this call.
        if (listener == null) {
            L.w(TAG, "no listener for touch at " + x + "," + y);
            return;
        }
        // downTime equals eventTime. Size and precisions are 1, the device id is 0 and there are
        // no edge flags.
        MotionEvent event = MotionEvent.obtain(when, when, action, x, y, pressure, 1.0f, metaState,
                1.0f, 1.0f, 0, 0);
        event.setSource(inputDevice);
        // The event is recycled once dispatch returns. A listener that keeps it must copy it.
        try {
            listener.dispatchTouchEventFromCar(event, displayId);
        } finally {
            event.recycle();
        }
    }

    /**
     * Older rear-view link: the picture is the phone screen as the head unit shows it.
     */
    public void injectMotionEventByRV(Protocol.ReqConfigCapture config, Protocol.ReqScreenEvent screenEvent,
                                      Point localSize, int rotation) {
        PointF point = new PointF();
        StringBuilder log = new StringBuilder();
        // A zero scale means the point was dropped. The log line is written either way.
        if (mapPoint(rotation, screenEvent.pointX, screenEvent.pointY, config.getDeviceWidth(),
                config.getDeviceHeight(), localSize.x, localSize.y, point, "rv", log) != 0f) {
            // The head unit's action is used as given, with metaState 0 and full pressure.
            injectMotionEvent(InputDevice.SOURCE_TOUCHSCREEN, screenEvent.eventType, 0,
                    SystemClock.uptimeMillis(), point.x, point.y, 1.0f, config.getDisplayId());
        }
        L.v(TAG, log.toString());
    }

    /**
     * The phone screen mirrored as it is: the touch is played as an accessibility gesture, from
     * where the slot went down to where it went up.
     */
    public synchronized void injectMotionEventAccessibility(Protocol.ReqConfigCapture config,
                                                            Protocol.ReqScreenEvent screenEvent,
                                                            Point localSize, int rotation) {
        // This method and resetAllPoint are synchronized because both change the per-slot maps.
        PointF point = new PointF();
        if (mapPoint(rotation, screenEvent.pointX, screenEvent.pointY, config.getDeviceWidth(),
                config.getDeviceHeight(), localSize.x, localSize.y, point, "accessibility", null) == 0f) {
            return;
        }
        if (!mFullScreen) {
            // Only the cutout is subtracted. The clamp at 0 sends a touch inside the cutout to the
            // top edge.
            point.y = Math.max(0, point.y - mCutoutHeight);
        }
        int slot = screenEvent.slot;
        long now = SystemClock.uptimeMillis();
        switch (screenEvent.eventType) {
            case MotionEvent.ACTION_DOWN:
                // A second DOWN on the same slot overwrites the first.
                mDownPoints.put(slot, point);
                mDownTimes.put(slot, now);
                break;
            case MotionEvent.ACTION_UP:
                // Removed before dispatching, so a repeated UP for the slot plays nothing.
                PointF down = mDownPoints.get(slot);
                Long downTime = mDownTimes.get(slot);
                mDownPoints.remove(slot);
                mDownTimes.remove(slot);
                if (down != null) {
                    // The duration is at least 1 ms, and a missing down time counts as 0. Example:
                    // down at 1000 and up at 1250 give a 250 ms stroke.
                    dispatchGesture(down, point, Math.max(MIN_STROKE_MS, now - (downTime == null ? now : downTime)));
                }
                break;
            // MOVE and all other actions are ignored. The gesture is a straight line from the DOWN
            // point to the UP point.
            default:
                break;
        }
    }

    private void dispatchGesture(PointF from, PointF to, long durationMs) {
        IMediaProjectionListener listener = mService.mOutListener;
        // With no listener or no service the gesture is dropped.
        AccessibilityService service = listener == null ? null : listener.getAccessibilityService();
        if (service == null) {
            L.w(TAG, "accessibility service not running, gesture dropped");
            return;
        }
        Path path = new Path();
        path.moveTo(from.x, from.y);
        path.lineTo(to.x, to.y);
        // A single stroke that starts at time 0.
        GestureDescription gesture = new GestureDescription.Builder()
                .addStroke(new GestureDescription.StrokeDescription(path, 0, durationMs))
                .build();
        // No result callback or handler, so whether the gesture completed is not observed.
        service.dispatchGesture(gesture, null, null);
    }

    /**
     * The car UI drawn on a virtual display (split screen or virtual map): the touch goes to that
     * display's windows. For the true mirror (splitType false) the picture is the phone screen.
     */
    public void injectMotionEventSplit(Protocol.ReqConfigCapture config, Protocol.ReqScreenEvent screenEvent,
                                       Point localSize, int rotation, boolean splitType, int pointerId) {
        PointF point = new PointF();
        StringBuilder log = new StringBuilder();
        if (mapPoint(rotation, screenEvent.pointX, screenEvent.pointY, config.getDeviceWidth(),
                config.getDeviceHeight(), localSize.x, localSize.y, point, splitType ? "split" : "mirror", log) != 0f) {
            // Split mode uses the capture config's display. The mirror goes to the default
            // display.
            int displayId = splitType ? config.getDisplayId() : mService.getDefaultDisplayId();
            injectMotionEvent(InputDevice.SOURCE_TOUCHSCREEN, screenEvent.eventType, 0,
                    SystemClock.uptimeMillis(), point.x, point.y, 1.0f, displayId);
        }
        // pointerId is only logged.
        L.v(TAG, log.append(" pointer:").append(pointerId).toString());
    }
}
