/*
 * Keeps a tiny, nearly invisible overlay window attached to the window manager during projection,
 * through one lazily created shared instance. checkAddFloatView builds the view and adds it unless
 * one is already showing, DebugManager reports showEncodeFps, or overlay permission is missing;
 * checkRemoveFloatView detaches it. The floatView field is the shared state: isFloatViewShowing
 * and both methods treat non-null as "added".
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.DebugManager;

/**
 * @Description: Used to manually force creation of the Float Window during projection
 */
public class ProjectionFloatWindowUtil {
    private final static String TAG = "ProjectionFloatWindowUt";
    /**
     * Volatile so the double-checked locking in get() never hands another thread a reference
     * before construction has finished.
     */
    private volatile static ProjectionFloatWindowUtil sInstance;
    /**
     * Set just before addView and cleared if that call fails or after removeView succeeds; while
     * it is non-null, further add calls do nothing.
     */
    private View floatView;
    private WindowManager windowManager;

    private ProjectionFloatWindowUtil() {
    }

    public static ProjectionFloatWindowUtil get() {
        if (sInstance == null) {
            synchronized (ProjectionFloatWindowUtil.class) {
                if (sInstance == null) {
                    sInstance = new ProjectionFloatWindowUtil();
                }
            }
        }
        return sInstance;
    }

    public void checkAddFloatView() {
        Context context = MainApplication.getInstance();
        // Any one of these three conditions skips adding, so a window that is already showing is
        // never added a second time.
        if (DebugManager.get().showEncodeFps() || isFloatViewShowing()
                || !SettingsCompat.hasSystemAlertWindowPermission(context)) {
            return;
        }
        try {
            // 透明的浮窗
            int drawColor = Color.argb(1, 0, 0, 0);

            // In touch-coordinate debug mode the window becomes opaque red and, below, 80x80 so it
            // can be seen. Otherwise alpha 1 of 255 at 2x2 pixels keeps it effectively invisible.
            if (DebugManager.get().isDebugTouchCoord()) {
                drawColor = Color.argb(255, 255, 0, 0);
            }
            floatView = new View(context);
            floatView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            floatView.setClickable(false);
            floatView.setBackgroundColor(drawColor);

            Context applicationContext = context.getApplicationContext();

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            layoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal, so key input and touches outside the tiny area
            // keep going to other windows. The layout flags let it sit at the very top-left corner
            // regardless of screen decorations.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.width = 2;
            layoutParams.height = 2;

            if (DebugManager.get().isDebugTouchCoord()) {
                layoutParams.width = 80;
                layoutParams.height = 80;
            }
            // Fetched once from the application context and reused by the remove path.
            if (windowManager == null) {
                windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
            }
            // floatView is set before addView; if addView throws, the catch below clears it so a
            // later add call can try again.
            windowManager.addView(floatView, layoutParams);

            L.d(TAG, "addFloatView() isHardwareAccelerated = " + floatView.isHardwareAccelerated());
        } catch (Exception e) {
            floatView = null;
            L.e(TAG, e);
        }
    }

    public void checkRemoveFloatView() {
        if (floatView != null) {
            Context context = MainApplication.getInstance();
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            // floatView is cleared only after removeView returns, so isFloatViewShowing stays true
            // if removal throws.
            windowManager.removeView(floatView);
            floatView = null;
            L.d(TAG, "removeFloatView()");
        }
    }

    public boolean isFloatViewShowing() {
        return (floatView != null);
    }
}
