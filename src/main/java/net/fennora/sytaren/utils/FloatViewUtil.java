/*
 * Draws two kinds of overlay window through one lazily fetched WindowManager held by a
 * double-checked singleton. The first is a bottom-centred text toast that is reused while it
 * shows. Each call restarts a two-second timer on a main-looper Handler, and message 1 removes the
 * toast when it fires. The second is a draggable view added at the centre and tracked in floatView
 * until removeFloatView runs. Adding another view while one shows does nothing.
 */
package net.fennora.sytaren.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.view.FloatToastView;

/**
 * 类说明：悬浮窗的绘制
 */
public class FloatViewUtil {

    private FloatViewUtil() {
    }

    /**
     * volatile lets the double-checked lock in get() publish a fully built instance to other
     * threads.
     */
    private static volatile FloatViewUtil instance;
    private WindowManager windowManager;

    /**
     * Set at touch-down to the raw touch point minus the window offset, so each move can work out
     * the new offset.
     */
    private float touchStartX;
    private float touchStartY;
    private View floatView;

    private FloatToastView toastView;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is the toast timeout posted by addFloatToast.
                case 1:
                    Application context = MainApplication.getInstance();
                    if (null != toastView) {
                        obtainWindowManager(context).removeView(toastView);
                        // Cleared after removal so the next addFloatToast builds and adds a fresh
                        // view.
                        toastView = null;
                    }
                    break;
            }
        }
    };

    private WindowManager obtainWindowManager(Context context) {
        // Fetched once; the context passed on later calls is ignored.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static FloatViewUtil get() {
        if (null == instance) {
            synchronized (FloatViewUtil.class) {
                if (null == instance) {
                    instance = new FloatViewUtil();
                }
            }
        }
        return instance;
    }

    public void addFloatToast(String text) {
        Application context = MainApplication.getInstance();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // This overlay type needs the draw-over-other-apps permission and is defined from API 26
        // on.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so keys and touches outside the toast go to the
        // windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (null != toastView) {
            toastView.updateText(text);
            L.d("FloatViewUtil", "addFloatToast update: " + text);
        } else {
            toastView = new FloatToastView(context);
            toastView.updateText(text);
            L.d("FloatViewUtil", "addFloatToast new " + "text: " + text);
            obtainWindowManager(context).addView(toastView, params);
        }

        // Dropping the pending message restarts the timeout. Calls at 0 ms and 1500 ms remove the
        // toast at 3500 ms, two seconds after the latest text.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    public void addFloatView(Context context, View view) {
        // A view that is already showing is kept, not replaced by the new one.
        if (isFloatViewShowing() || null == view) {
            return;
        }

        Context appContext = context.getApplicationContext();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.gravity = Gravity.CENTER;
        // 220 by 40 dp are converted to pixels for the screen's density.
        params.width = DimenUtil.dp2PixelSize(context, 220);
        params.height = DimenUtil.dp2PixelSize(context, 40);

        view.setClickable(true);
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.touchStartX = event.getRawX() - params.x;
                    this.touchStartY = event.getRawY() - params.y;
                    // Returning false on down leaves the event to the view's own click handling,
                    // while moves return true to consume the drag.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();

                    // Offsets are measured from the touch-down point, shifted by the window's
                    // position at that time, so each drag continues from where the window was. For
                    // example, a down at 100 and a move to 160 adds 60 to that earlier x.
                    int tranX = (int) (currentX - touchStartX);
                    int tranY = (int) (currentY - touchStartY);

                    params.x = tranX;
                    params.y = tranY;
                    obtainWindowManager(appContext).updateViewLayout(view, params);
                    return true;
            }
            return false;
        });

        obtainWindowManager(appContext).addView(view, params);

        floatView = view;
    }

    public boolean isFloatViewShowing() {
        return null != floatView;
    }

    public void removeFloatView(Context context) {
        if (null != floatView) {
            // Removes the view through the same cached WindowManager that added it.
            obtainWindowManager(context).removeView(floatView);
            floatView = null;
        }
    }
}
