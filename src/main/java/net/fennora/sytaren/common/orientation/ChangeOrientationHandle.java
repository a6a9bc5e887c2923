package net.fennora.sytaren.common.orientation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import net.fennora.sytaren.utils.L;

/**
 * Forces the phone's screen orientation while mirroring, through an invisible overlay window whose
 * layout asks for that orientation (needs the "draw over other apps" permission).
 * States: 60 portrait, 100 landscape (a landscape app mirrored), 200 back to the home's portrait,
 * 300 released (the overlay is removed and the system decides).
 */
public class ChangeOrientationHandle {
    private static final String TAG = "ChangeOrientationHandle";
    public static final int STATE_PORTRAIT = 60;
    public static final int STATE_LANDSCAPE = 100;
    public static final int STATE_HOME = 200;
    public static final int STATE_RELEASE = 300;

    /**
     * Starts released, with no overlay. setOrientation changes both under the class lock; the
     * getters read them without it.
     */
    private static int sState = STATE_RELEASE;
    private static View sOverlay;

    public static int getState() {
        return sState;
    }

    /** True while the landscape overlay is in place. */
    public static boolean isOrientationFocused() {
        return sOverlay != null && sState == STATE_LANDSCAPE;
    }

    public static boolean checkDrawOverlay(Context context) {
        // Before Android M the permission is granted at install and there is no runtime check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requestOverLay(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // Needed when the context is not an Activity. A missing settings screen is only logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            L.e(TAG, "requestOverLay: " + e);
        }
    }

    public static synchronized void setOrientation(int state, Context context) {
        // Recorded first, so getState reports the requested state even when the permission is
        // missing or adding the window fails below.
        sState = state;
        Context app = context.getApplicationContext();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        if (state == STATE_RELEASE) {
            removeOverlay(wm);
            return;
        }
        if (!checkDrawOverlay(app)) {
            L.e(TAG, "setOrientation(" + state + ") without overlay permission");
            return;
        }
        // A zero-size window that can't be focused or touched takes no input from the apps beneath
        // and only carries the orientation request. TYPE_PHONE serves before Android O, which
        // added TYPE_APPLICATION_OVERLAY.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(0, 0,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Landscape follows the sensor to either landscape side. Every other state, STATE_HOME
        // included, asks for fixed portrait.
        lp.screenOrientation = state == STATE_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        try {
            // A single overlay is reused: later states update its layout instead of stacking
            // windows.
            if (sOverlay == null) {
                sOverlay = new View(app);
                wm.addView(sOverlay, lp);
            } else {
                wm.updateViewLayout(sOverlay, lp);
            }
        } catch (RuntimeException e) {
            L.e(TAG, "setOrientation: " + e);
            // Dropping the reference makes the next call try addView afresh.
            sOverlay = null;
        }
    }

    private static void removeOverlay(WindowManager wm) {
        if (sOverlay == null) return;
        try {
            wm.removeView(sOverlay);
        } catch (RuntimeException e) {
            L.e(TAG, "removeOverlay: " + e);
        }
        // Cleared even when removeView threw, so a later state adds a new window rather than
        // updating a stale one.
        sOverlay = null;
    }
}
