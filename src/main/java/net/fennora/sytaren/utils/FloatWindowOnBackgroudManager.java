/*
 * Shows a floating overlay while the app is in the background during a connection or screen
 * projection: either a full-width top hint banner with a countdown, or a small draggable button
 * that snaps to a screen edge and brings the app to the front when tapped. The single instance
 * gets app foreground and background changes and phone-call events; going to the background
 * schedules startDragWindow, which picks the hint or the button. The hint turns into the button
 * when its timer runs out or onKnowClick fires. Both views share one layoutParams object and the
 * screen-size fields, which are rebuilt each time a view is shown, and each view's removal and
 * reference reset are submitted to the main thread.
 */
package net.fennora.sytaren.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.inter.IPhoneListener;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.permission.FloatWindowPermission;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.view.FloatWindowDragView;
import net.fennora.sytaren.view.FloatWindowTopHintView;

public class FloatWindowOnBackgroudManager implements
        OnTouchListener,
        FloatWindowTopHintView.TimerOrClickListener,
        FloatWindowDragView.DragClickListener,
        IPhoneListener,
        AppBackgroundManager.IAppStateChangeListener {
    private static final String TAG = "FloatWindowOnBackgroudManager";

    /**
     * Application context taken in the constructor, so the long-lived singleton keeps no
     * shorter-lived context.
     */
    private Context appContext;
    /**
     * Fetched lazily by showDragView or showHintView; while it is null, updateWindow and both
     * remove methods do nothing.
     */
    private WindowManager windowManager;

    /**
     * Screen size in pixels, refreshed by showDragView (orientation-aware) and showHintView;
     * onTouch snaps the button against these values.
     */
    private int screenWidth;
    private int screenHeight;

    private static FloatWindowOnBackgroudManager instance;
    private FloatWindowDragView dragView;
    private FloatWindowTopHintView topHintView;

    /**
     * One params object shared by the hint and the button; whichever show method ran last owns its
     * values.
     */
    private LayoutParams layoutParams;

    /**
     * Synchronized lazy creation; the context of the first call sets appContext and later contexts
     * are ignored.
     */
    public static synchronized FloatWindowOnBackgroudManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowOnBackgroudManager(context);
        }
        return instance;
    }

    //后台悬浮窗
    private FloatWindowOnBackgroudManager(Context context) {
        appContext = context.getApplicationContext();
        PhoneListenerUtils.getInstance(context).addPhoneListener(this);
    }

    public void closeDragWindow() {
        removeDragView();
        removeHintView();
    }

    /**
     * Only when checkPermission() returns 1 and fixed-mirror mode is off does this arm a skip;
     * startDragWindow resets needShow to true, so the skip covers one call.
     */
    public void dontShow() {
        L.e(TAG, "dontShow");
        if (new FloatWindowPermission(appContext).checkPermission() == 1 && !PXCService.getInstance(appContext).getPXCForCar().isFixTrueMirror()) {
            needShow = false;
        }
    }

    public void initAppStateListener() {
        AppBackgroundManager.getInstance().regAppStateListener(this);
    }

    /**
     * One-shot skip flag, set false by dontShow and restored by startDragWindow.
     */
    private boolean needShow = true;

    /**
     * Remaining hint countdown saved by removeHintView and handed to the next hint view through
     * setCountDownTime; starts at 0.
     */
    private int countDownTime = 0;
    /**
     * Cleared by showHintView and never set back here, so outside fixed-mirror mode
     * startDragWindow shows the hint at most once and later calls add nothing.
     */
    private boolean canShowHint = true;

    @Override
    public void onAppStateChanged(boolean isAppForceground) {
        L.d(TAG, "isAppForceground ===  " + isAppForceground);
        // Nothing is shown unless a connection is active or projected data is arriving.
        if (!PXCService.getInstance(appContext).getPXCForCar().isConnecting() && !MediaProjectService.isDataReceiving()) {
            return; //未连接且未投屏时不启动
        }
        // No overlay is used on the system virtual display path or when Config.isLHU() is true.
        if (MediaProjectService.getInstance().canUseSystemVirtualDisplay() || Config.isLHU()) {
            return;
        }
        // Coming back to the foreground removes both views.
        if (isAppForceground) {
            FloatWindowOnBackgroudManager.getInstance(appContext).closeDragWindow();
            return;
        }
        boolean screenOffOrLocked = ScreenBrightnessUtils.isScreenOffOrLocked();
        boolean supportSplitMirror = SplitMirrorManager.getInstance().supportSplitMirror();
        boolean onMirroring = SplitMirrorManager.getInstance().onMirroring();
        L.d(TAG, "isAppForceground() screenOffOrLocked: " + screenOffOrLocked
                + ", supportSplitMirror:" + supportSplitMirror + ", onMirroring:" + onMirroring);
        if (!screenOffOrLocked && !onMirroring) { //上锁, 息屏, 分区域界面ui投屏的时候, 不显示面具.
            // The 100 ms delayed task runs startDragWindow on the main thread, where the views are
            // added.
            CBThreadPoolExecutor.runOnMainThread(() -> {
                FloatWindowOnBackgroudManager.getInstance(appContext).startDragWindow();
            }, 100);
        }
    }

    /**
     * Both this and onTimeOut replace the hint with the drag button; showDragView removes the hint
     * first.
     */
    @Override
    public void onKnowClick() {
        L.d(TAG, "onKnowClick  ");
        showDragView();
    }

    /**
     * Reached from onTouch when a touch ends with no movement; removes both views and brings the
     * app to the front.
     */
    @Override
    public void dragClick() {
        L.d(TAG, "dragClick  ");
        closeDragWindow();
        L.d(TAG, "startapp");
        CheckFrontAppUtils.moveToFrontNew("FloatWindowOnBackgroudManagerStartApp");
    }

    @Override
    public void openAppClick() {
        L.d(TAG, "openAppClick  ");
        closeDragWindow();
        L.d(TAG, "startapp");
        CheckFrontAppUtils.moveToFrontNew("FloatWindowOnBackgroudManagerStartApp");
    }

    /**
     * Ringing or answering removes only the hint banner; a drag button already on screen stays.
     * startDragWindow refuses to show anything while a call is incoming or outgoing.
     */
    @Override
    public void onPhoneRinging(String message) {
        L.d(TAG, "onPhoneRinging isIncoming removeview");
        removeHintView();
    }

    @Override
    public void onPhoneAnswer(String message) {
        L.d(TAG, "onPhoneAnswer outcomming removeview");
        removeHintView();
    }

    @Override
    public void onPhoneEnd() {
    }

    @Override
    public void onTimeOut() {
        L.d(TAG, "onTimeOut  ");
        showDragView();
    }

    /**
     * Screen coordinates of the previous touch event; each move applies only the change since
     * then.
     */
    private int lastRawX;
    private int lastRawY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int rawX = (int) motionEvent.getRawX();
        int rawY = (int) motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            // A new gesture starts as a tap until a move shows travel.
            case MotionEvent.ACTION_DOWN:
                if (null != dragView) {
                    clicked = true;
                    dragView.setPressed(true);
                }
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = (int) motionEvent.getRawX();
                rawY = (int) motionEvent.getRawY();
                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;
                // Any move of one pixel or more makes clicked false, e.g. dx 3, dy 4 gives
                // distance 5. Each move overwrites the flag, so a later move with zero delta sets
                // it back to true.
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                clicked = distance <= 0;
                // Offsets count from the top-left (gravity START|TOP), so adding the finger's
                // delta moves the window by the same amount.
                layoutParams.x += rawX - lastRawX;
                layoutParams.y += rawY - lastRawY;

                lastRawX = rawX;
                lastRawY = rawY;
                updateWindow();
                break;
            case MotionEvent.ACTION_UP:
                if (null != dragView) {
                    dragView.setPressed(clicked);
                }
                if (clicked) {
                    dragClick();
                } else { //吸附边上逻辑
                    // Horizontal snap first: a drop in the right half goes to x = screenWidth, one
                    // in the left half to x = 0.
                    int position_x = layoutParams.x;
                    int position_y = layoutParams.y;
                    if (position_x >= screenWidth / 2) {
                        L.d(TAG, "靠右吸附");
                        layoutParams.x = screenWidth;
                        layoutParams.y = position_y;

                        if (null != dragView) {
                            dragView.setBg(R.drawable.shape_right_translucence);
                        }
                    } else {
                        L.d(TAG, "靠左吸附");
                        layoutParams.x = 0;
                        layoutParams.y = position_y;

                        if (null != dragView) {
                            dragView.setBg(R.drawable.shape_left_translucence);
                        }
                    }
                    // A drop within 150dp of the bottom or top snaps vertically instead and
                    // restores the original x, undoing the horizontal snap. Example on 1080x2340
                    // with 150dp = 450px: a drop at (700, 2000) first gets x 1080, then 2000 >=
                    // 1890 gives y 2340 with x back to 700 and the bottom background.
                    if (position_y >= screenHeight - DensityUtils.dip2px(appContext, 150)) {
                        L.d(TAG, "靠下吸附");
                        layoutParams.x = position_x;
                        position_y = screenHeight;
                        layoutParams.y = position_y;

                        if (null != dragView) {
                            dragView.setBg(R.drawable.shape_bottom_translucence);
                        }
                    } else if (position_y <= DensityUtils.dip2px(appContext, 150)) {
                        L.d(TAG, "靠上吸附");
                        layoutParams.x = position_x;
                        position_y = 0;
                        layoutParams.y = position_y;

                        if (null != dragView) {
                            dragView.setBg(R.drawable.shape_top_translucence);
                        }
                    }
                    updateWindow();
                }
                break;
            default:
                break;
        }
        // Only a tap is passed on to the drag view's own touch handling; a drag always returns
        // false.
        if (clicked && null != dragView && dragView.onTouchEvent(motionEvent)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Pushes the current layoutParams to the drag view; does nothing until showDragView has
     * created it.
     */
    public void updateWindow() {
        if (null != windowManager && layoutParams != null && dragView != null) {
            windowManager.updateViewLayout(dragView, layoutParams);
        }
    }

    /**
     * Tap state shared across touch events: set on down, cleared by movement, read on up and when
     * deciding whether the drag view gets the event.
     */
    private boolean clicked = true;

    /**
     * A chain of early exits comes before any view is chosen: an SDK build or
     * ChannelUtil.isGWM05Channel(), checkPermission() other than 1, a call in progress, or a
     * pending dontShow skip. Fixed-mirror mode then goes straight to the button, while other modes
     * show the hint only while canShowHint holds.
     */
    public void startDragWindow() {
        if (Config.isSdk() || ChannelUtil.isGWM05Channel()) {
            return;
        }
        FloatWindowPermission floatWindowPermission = new FloatWindowPermission(appContext);
        if (floatWindowPermission.checkPermission() != 1) {
            return;
        }
        L.d(TAG, "isIncoming == " + PhoneListenerUtils.getInstance(appContext).isIncoming());
        L.d(TAG, "isOutcoming == " + PhoneListenerUtils.getInstance(appContext).isOutcoming());
        if (PhoneListenerUtils.getInstance(appContext).isIncoming() || PhoneListenerUtils.getInstance(appContext).isOutcoming()) {
            return;
        }
        L.d(TAG, "needShow == " + needShow);
        // The skip armed by dontShow is used up here: the flag is reset before returning.
        if (!needShow) {
            needShow = true;
            return;
        }
        if (PXCService.getInstance(appContext).getPXCForCar().isFixTrueMirror()) { //固定模式不显示气泡
            showDragView();
        } else if (canShowHint) {
            showHintView();
        }
    }

    /**
     * Saves the remaining countdown and stops the timer right away, but removal and the null reset
     * are submitted to the main thread; until that runs, topHintView stays non-null and
     * showHintView returns early.
     */
    public void removeHintView() {
        if (null != windowManager) {
            if (null != topHintView) {
                countDownTime = topHintView.getCountDownTime();
                topHintView.stopTimer();
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (null != topHintView) {
                        try {
                            windowManager.removeView(topHintView);
                        } catch (Exception e) {
                            // A failed removeView is logged and the reference is still cleared.
                            L.e(TAG, e);
                        }
                        topHintView = null;
                    }
                });
            }
        }
    }

    /**
     * Same deferred pattern as removeHintView: dragView is cleared only inside the main-thread
     * task, after removeView.
     */
    public void removeDragView() {
        if (null != windowManager && null != dragView) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != dragView) {
                    try {
                        windowManager.removeView(dragView);
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                    dragView = null;
                    L.d(TAG, "FloatWindowDragView is already dismiss");
                }
            });
        }
    }

    /**
     * Rebuilds whichever view is showing, hint first, so it picks up the new screen size. The
     * re-show is submitted after the removal task, so the show method sees the cleared reference.
     */
    public void setmVertical(boolean mVertical) {
        L.d(TAG, "topHintView=" + topHintView + ",dragView=" + dragView);
        if (null != topHintView) {
            removeHintView();
            CBThreadPoolExecutor.runOnMainThread(() -> showHintView());
        } else if (null != dragView) {
            removeDragView();
            CBThreadPoolExecutor.runOnMainThread(() -> showDragView());
        }
    }

    /**
     * Adds nothing if a button already exists or the app is already on top, but removes the hint
     * in every case.
     */
    public void showDragView() {
        L.d(TAG, "isAppRunningOnTop():" + CheckFrontAppUtils.isAppRunningOnTop());
        if (dragView != null || CheckFrontAppUtils.isAppRunningOnTop()) {
            removeHintView();
            return;
        }
        removeHintView();

        dragView = new FloatWindowDragView(appContext);
        dragView.setOnTouchListener(this);
        if (null == windowManager) {
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        // Width and height come from the shorter and longer display sides according to rotation:
        // in landscape (rotation 90 or 270) a 1080x2340 display gives screenWidth 2340 and
        // screenHeight 1080.
        int size1 = Math.min(point.x, point.y);
        int size2 = Math.max(point.x, point.y);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        boolean isLand = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        screenWidth = isLand ? size2 : size1;
        screenHeight = isLand ? size1 : size2;

        layoutParams = new LayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // Overlay window type, needing the permission checked in startDragWindow; not focusable
        // and not touch-modal, so touches outside the button reach the windows behind it.
        layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSPARENT;
        // The button starts at the right edge, a quarter of the way down the screen.
        layoutParams.x = screenWidth;
        layoutParams.y = screenHeight / 4;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;

        windowManager.addView(dragView, layoutParams);
        L.d(TAG, "showDragView x = " + layoutParams.x + " y = " + layoutParams.y + " isLand = " + isLand);
    }

    /**
     * Builds a full-width banner 160dp tall at the top, removes the drag button both before and
     * after building its params, restores the saved countdown and starts the timer. It then clears
     * canShowHint so startDragWindow shows no further hints.
     */
    public void showHintView() {
        if (topHintView != null) {
            return;
        }
        removeDragView();
        topHintView = new FloatWindowTopHintView(appContext, this);
        topHintView.setCountDownTime(countDownTime);
        if (null == windowManager) {
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        layoutParams = new LayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = DensityUtils.dip2px(appContext, 160);
        layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.x = screenWidth;
        layoutParams.y = 0;
        layoutParams.windowAnimations = R.style.dropDownUp;
        removeDragView(); // 删除上一个弹窗
        windowManager.addView(topHintView, layoutParams);
        topHintView.startTimer();
        canShowHint = false;
    }

}
