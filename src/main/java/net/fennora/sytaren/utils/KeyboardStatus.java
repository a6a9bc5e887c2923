/*
 * Tracks whether the soft keyboard is showing by watching layout changes on an activity's decor
 * view and comparing the visible display frame with the root height. The result lives in static
 * fields shared by every instance and read through isKeyboardShow and getKeyboardHeight, while the
 * hideKeyboard helpers close the keyboard directly. An instance does nothing until init registers
 * its listener, and destroy removes it; while projection is connected each change is also passed
 * to the activity.
 */
package net.fennora.sytaren.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.ScreenParams;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

public class KeyboardStatus {

    /**
     * Weak so the listener does not keep a closed activity alive; a cleared reference makes init
     * and the listener do nothing.
     */
    private final WeakReference<BaseActivity> activityRef;
    private View rootView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private PXCForCar pxcForCar;

    public KeyboardStatus(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);

        if (pxcForCar == null && activity != null) {
            pxcForCar = PXCService.getInstance(activity.getApplicationContext()).getPXCForCar();
            PXCService.getInstance(activity.getApplicationContext()).getPXCForRV();
        }

        layoutListener = () -> {
            if (rootView != null) {
                // The listener relies on the activity being a BaseProjectableActivity and skips
                // updates while it is not showing.
                BaseProjectableActivity current = (BaseProjectableActivity) activityRef.get();
                if (current == null || !current.isShowing()) return;
                double height = rootView.getHeight();
                rootView.getWindowVisibleDisplayFrame(visibleFrame);
                if (height != visibleFrame.width()) {
                    // Example: a root height of 2000 with a visible frame 1200 tall gives 0.6, so
                    // the keyboard counts as showing and its height is 2000 - 1200 -
                    // STATUS_BAR_HEIGHT; a frame 1900 tall gives 0.95 and a height of 0.
                    double judgeHeight = visibleFrame.bottom - visibleFrame.top;

                    // 占比在0.8 以下则认为键盘显示, 否则为隐藏
                    keyboardShowing = judgeHeight / height < 0.8;

                    keyboardHeight = keyboardShowing ? height - judgeHeight - ScreenParams.STATUS_BAR_HEIGHT : 0;

                    if (!keyboardShowing) {
                        // Once the keyboard hides, the activity is put back into its full-screen
                        // layout.
                        DeviceHelper.adapterFullScreen(current);
                    }
                    if (activity != null && MediaProjectService.getInstance().isProjectionConnected()) {
                        activity.onBoardStateChangedWhenECConnect(keyboardShowing);
                    }
                }
            }
        };
    }

    /**
     * Static, so whichever instance measured last sets the values all callers read.
     */
    private static double keyboardHeight;
    private static boolean keyboardShowing;
    private static final Rect visibleFrame = new Rect();

    public static double getKeyboardHeight() {
        // Gives 0 whenever the keyboard is marked hidden, even if keyboardHeight still holds an
        // older measurement.
        return keyboardShowing ? keyboardHeight : 0;
    }

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                IBinder windowToken = view.getWindowToken();
                if (windowToken != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(windowToken, 0);
                        L.d("KeyboardStatus", "hideSoftInputFromWindow!");
                        // Cleared right after the hide request instead of waiting for the next
                        // layout pass; this needs an Activity context with a focused view that has
                        // a window token.
                        keyboardShowing = false;
                    }
                }
            }
        }
    }

    public static void hideKeyboard(EditText editText) {
        // Posted to the main thread so callers may be on any thread; unlike the Context variant it
        // leaves keyboardShowing to the layout listener.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            InputMethodManager imm = (InputMethodManager) MainApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && editText != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            } else {
                L.e("KeyboardStatus", "editText = " + editText);
            }
        });
    }


    public static boolean isKeyboardShow() {
        return keyboardShowing;
    }

    public void destroy() {
        // Removes only the listener that init added; before init, rootView is null and nothing
        // happens.
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public void init() {
        BaseActivity activity = activityRef.get();
        if (activity != null) {
            // Needs the activity's window to exist; the decor view's tree observer then reports
            // every layout pass to the listener.
            rootView = activity.getWindow().getDecorView();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

}
