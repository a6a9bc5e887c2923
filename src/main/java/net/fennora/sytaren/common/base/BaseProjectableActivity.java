/*
 * Base activity that controls window brightness while the car link in mPxcForCar is connecting.
 * Each touch queues message 4369 on a static main-looper handler, which restores normal
 * brightness. mDarkScreenLaterWithLightRunnable resets brightness and schedules the weakly held
 * DarkAbleActivity, which dims to 0.01 ten seconds later unless the keyboard is up. The static
 * isShowing flag is set on resume and cleared on pause, and it decides whether queued runnables
 * run now or wait for the next resume or pause. It also tracks activities started for a result,
 * sends back keys to the cover layout first, and reports state on resume.
 */
package net.fennora.sytaren.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.common.httpapi.HttpCache;
import net.fennora.sytaren.common.inter.ISettingChangeListener;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk.ECSDKService;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.KeyCodeEventUtil;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;

public abstract class BaseProjectableActivity extends FragmentActivity implements ISettingChangeListener {
    /**
     * Static handler shared by every instance on the main looper. A 4369 message whose obj is a
     * BaseProjectableActivity calls lightScreen on that activity; any other message is ignored.
     */
    public static Handler sDarkScreenHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4369 &&
                    msg.obj instanceof BaseProjectableActivity) {
                ((BaseProjectableActivity) msg.obj).lightScreen();
            }
        }
    };
    public static AtomicBoolean sSwitchingView = new AtomicBoolean(false);
    /**
     * Static, so it reflects the latest onResume or onPause of any subclass instance, not of this
     * one alone.
     */
    public static AtomicBoolean isShowing = new AtomicBoolean(false);
    public static String TAG = "BaseProjectableActivity";
    /**
     * Static record of the last keyboard state acted on, so repeated reports of the same state are
     * ignored.
     */
    private static boolean keyboardStateWhenConnected = false;
    protected boolean mStartedBlueTooth;
    /**
     * Field initializers run at construction, so this gets the activity before onCreate.
     */
    protected PXCForCar mPxcForCar = PXCService.getInstance(this).getPXCForCar();
    protected boolean mStartedActivity;
    protected BaseCoverLayout mCoverRoot;
    protected View _mDisplayArea;
    protected VirtualBaseDialog mCurrentDialog;
    /**
     * Clears mStartedBlueTooth on connection. startActivityForResult registers it when the request
     * code is 10014.
     */
    private final BluetoothAutoLinkHelper.OnBlueToothSafeConnectListener bluetoothConnectListener = new BluetoothAutoLinkHelper.OnBlueToothSafeConnectListener() {
        @Override
        public boolean onConnected() {
            mStartedBlueTooth = false;
            return true;
        }
    };
    /**
     * While the keyboard is up, it only reposts itself 1 s later. Otherwise super.run stamps
     * lastRunTimeSpan, which lightScreenDarkLater reads, and brightness goes back to -1, Android's
     * "no override". Any pending darkAbleRunnable is then removed before reposting it 10 s out, so
     * each run pushes the dimming back instead of stacking dims.
     */
    protected RunnableWithTimeSpan mDarkScreenLaterWithLightRunnable = new RunnableWithTimeSpan() {
        @Override
        public void run() {
            if (isShowing()) {
                if (KeyboardStatus.isKeyboardShow()) {
                    sDarkScreenHandler.removeCallbacks(mDarkScreenLaterWithLightRunnable);
                    sDarkScreenHandler.postDelayed(mDarkScreenLaterWithLightRunnable, 1000);
                } else {
                    super.run();
                    WindowManager.LayoutParams lp;
                    Window window = getWindow();
                    lp = window.getAttributes();
                    // The window is updated only when the brightness actually differs, avoiding
                    // redundant setAttributes calls.
                    if (lp.screenBrightness != -1) {
                        lp.screenBrightness = -1;
                        window.setAttributes(lp);
                    }

                    if (null != darkAbleRunnable) {
                        sDarkScreenHandler.removeCallbacks(darkAbleRunnable);
                        long delay = 10 * 1000;
                        sDarkScreenHandler.postDelayed(darkAbleRunnable, delay);
                        L.d(TAG, "delay " + delay + "ms dark");
                    }
                }
            }
        }
    };
    private boolean ecConnected = false;
    private Runnable darkAbleRunnable;
    /**
     * Both lists are synchronized wrappers, but iteration still locks on them explicitly because
     * the wrappers do not guard iterators.
     */
    private final Collection<Runnable> runOnPauseRunnables = Collections.synchronizedCollection(new ArrayList<Runnable>());
    private final Collection<Runnable> runOnResumeRunnables = Collections.synchronizedCollection(new ArrayList<Runnable>());

    /**
     * Reads the top activity from ActivityStackManager. It is true only for a
     * BaseProjectableActivity whose isStandardType is false; for any other top activity, or none,
     * it is false.
     */
    public static boolean isBackMirror() {
        final Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity instanceof BaseProjectableActivity) {
            return !((BaseProjectableActivity) activity).isStandardType();
        }
        return false;
    }

    public void OnEasyConnect(boolean connected) {
        ecConnected = connected;
        ECSDKService.getInstance().setConnectStatus(connected);
    }

    public final boolean isECConnected() {
        return ecConnected;
    }

    public synchronized void lightScreenAndDarkLater() {
    }

    /**
     * Always restores default brightness. It cancels pending dimming only when the link is not
     * connecting, so dimming can stay scheduled only during a connection.
     */
    private synchronized void lightScreenNow() {
        L.d(TAG, "lightScreen");
        WindowManager.LayoutParams lp;
        Window window = getWindow();
        lp = window.getAttributes();
        if (lp.screenBrightness != -1) {
            lp.screenBrightness = -1;
            window.setAttributes(lp);
        }
        if (!mPxcForCar.isConnecting()) {
            cancelLightScreenDarkLater();
        }
    }

    /**
     * 屏幕正常显示
     */
    public synchronized void lightScreen() {
        lightScreenNow();
    }

    /**
     * 屏幕正常显示，一段时间后调暗
     */
    public synchronized void lightScreenDarkLater() {
        L.d(TAG, "lightScreenDarkLater");
        if (mPxcForCar.isConnecting()) {
            // Throttles reposting to once per second, measured from the runnable's last run. For
            // example, a run at t=5000 blocks a call at 5600, but a call at 6100 reposts.
            // lastRunTimeSpan starts at 0, so the first call always passes.
            if (null != mDarkScreenLaterWithLightRunnable && System.currentTimeMillis() - mDarkScreenLaterWithLightRunnable.lastRunTimeSpan > 1000) {
                sDarkScreenHandler.removeCallbacks(mDarkScreenLaterWithLightRunnable);
                sDarkScreenHandler.post(mDarkScreenLaterWithLightRunnable);
            }
        }
        if (!mPxcForCar.isConnecting()) {
            cancelLightScreenDarkLater();
        }
    }

    public synchronized void cancelLightScreenDarkLater() {
        L.d(TAG, "cancelLightScreenDarkLater");

        // darkAbleRunnable is null before onCreate and after onDestroy.
        if (null != darkAbleRunnable) {
            sDarkScreenHandler.removeCallbacks(darkAbleRunnable);
        }
    }

    public boolean isShowing() {
        return isShowing.get();
    }

    public void requestMediaProjection(OnRequestMediaProjectionCallback callback) {
        // default do nothing.
    }

    public boolean isVirtualMapType() {
        return false;
    }

    public boolean isMirrorType() {
        return false;
    }

    public boolean isStandardType() {
        return false;
    }

    public boolean isVirtualMapChannel() {
        return mPxcForCar.isVirtualMap();
    }

    public boolean isRequestingMediaProjection() {
        return false;
    }

    public boolean isCoverType() {
        return false;
    }

    /**
     * 切换到前台
     */
    public void switchForegroundIfOnBackground() {
        // do nothing，这个得交给子类来实现。
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // At most one 4369 message is pending at a time, so a burst of touch events queues only a
        // single light request for this activity.
        if (!sDarkScreenHandler.hasMessages(4369)) {
            Message message = sDarkScreenHandler.obtainMessage(4369, this);
            sDarkScreenHandler.sendMessage(message);
        }
        return super.dispatchTouchEvent(ev);
    }

    public BaseCoverLayout getCoverRoot() {
        return mCoverRoot;
    }

    public View getDisplayArea() {
        return _mDisplayArea;
    }

    public VirtualBaseDialog getmCurrentDialog() {
        return mCurrentDialog;
    }

    public void removeOnResumeFinish(Runnable runnable) {
        synchronized (runOnResumeRunnables) {
            runOnResumeRunnables.remove(runnable);
        }
    }

    @Override
    public void onSettingChangeListener(String key, int value) {
        if (key.equals("screen_always_light")) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, so before onCreate neither dim scheduling nor cancelLightScreenDarkLater
        // has anything to act on.
        this.darkAbleRunnable = new DarkAbleActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes any pending dim and drops the reference, so later light runs stop rescheduling
        // it.
        if (darkAbleRunnable != null) {
            sDarkScreenHandler.removeCallbacks(darkAbleRunnable);
            darkAbleRunnable = null;
        }

        this._mDisplayArea = null;
    }

    @Override
    protected void onResume() {
        // The flag is set before lightScreen and super.onResume, so code reached from them already
        // sees the activity as showing.
        isShowing.set(true);
        lightScreen();
        super.onResume();
        CheckFrontAppUtils.setCurrentActivity(this);
        MobclickAgent.onResume(this);
        // Queued runnables run once, in insertion order, under the list's lock, and the list is
        // then emptied.
        synchronized (runOnResumeRunnables) {
            if (runOnResumeRunnables.size() > 0) {
                for (Runnable runnable : runOnResumeRunnables) {
                    L.d(TAG, "onResume() waitExecuteRunnable: " + runnable);
                    runnable.run();
                }
            }
            runOnResumeRunnables.clear();
        }
        MediaProjectService.getInstance().sendCurrentStateToCar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once the application is exiting, isShowing stays set and the analytics pause is skipped.
        if (!CBThreadPoolExecutor.isApplicationExit()) {
            isShowing.set(false);
            MobclickAgent.onPause(this);
            // Restores brightness on leaving. A dim still pending while connecting does nothing,
            // because DarkAbleActivity checks isShowing, now false.
            if (mPxcForCar.isConnecting()) {
                lightScreenNow();
            }
        }

        synchronized (runOnPauseRunnables) {
            // runOnUiThread runs at once when called on the main thread, which is where onPause
            // runs. The list is then emptied.
            for (final Runnable runnable : runOnPauseRunnables) {
                runOnUiThread(runnable);
            }
            runOnPauseRunnables.clear();
        }
    }

    /**
     * 当键盘状态发生变化时调用
     *
     * @param keyboardShow true：显示键盘；false：键盘消失
     */
    public void onBoardStateChangedWhenECConnect(boolean keyboardShow) {
        L.d(TAG, "keyboardState = " + keyboardShow + ",keyboardStateWhenConnected = " + keyboardStateWhenConnected);
        // Acts only while projection is connected and the state differs from the last one acted
        // on. The stored state changes only inside this branch, so changes while disconnected are
        // not recorded.
        if (MediaProjectService.getInstance().isProjectionConnected() && keyboardShow != keyboardStateWhenConnected) {
            if (keyboardShow) {
                lightScreen();
                L.d(TAG, "lightScreen");
            } else {
                lightScreenAndDarkLater();
                L.d(TAG, "lightScreenAndDarkLater");
            }
            keyboardStateWhenConnected = keyboardShow;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the cover layout is showing and handles back, the key is consumed here.
            // Otherwise it goes to KeyCodeEventUtil and then to the framework.
            if (mCoverRoot != null && mCoverRoot.isShowing() && mCoverRoot.onBackPressed()) {
                return true;
            }
        }
        KeyCodeEventUtil.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same cover-first back handling for long presses, without KeyCodeEventUtil.
            if (mCoverRoot != null && mCoverRoot.isShowing() && mCoverRoot.onBackPressed()) {
                return true;
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCoverRoot != null && mCoverRoot.isShowing() && mCoverRoot.onBackPressed()) {
                return true;
            }
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    /**
     * Runs at once if showing. Otherwise it queues the runnable once, since duplicates by equals
     * are skipped, and drops the oldest entry past 100. A main-thread task then removes it after
     * delay, so it runs only if a resume comes first. For example, with delay 3000, a resume at 2
     * s runs it and a resume at 4 s does not.
     */
    public void runOnceOnResumeFinishedDelay(final Runnable runnable, final long delay) {
        if (null != runnable) {
            if (isShowing()) {
                runnable.run();
            } else {
                try {
                    synchronized (runOnResumeRunnables) {
                        if (!runOnResumeRunnables.contains(runnable)) {
                            runOnResumeRunnables.add(runnable);
                        }
                        if (runOnResumeRunnables.size() > 100) {
                            runOnResumeRunnables.remove(runOnResumeRunnables.iterator().next());
                        }
                    }
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        synchronized (runOnResumeRunnables) {
                            runOnResumeRunnables.remove(runnable);
                        }
                    }, delay);
                } catch (Exception e) {
                    L.e(TAG, "runOnceOnResumeFinishedDelay e = " + e);
                }
            }
        }
    }

    /**
     * Same queueing as runOnceOnResumeFinishedDelay but with no expiry, so the runnable waits for
     * the next resume however long that takes.
     */
    public void runOnceOnResumeFinished(final Runnable runnable) {
        if (null != runnable) {
            if (isShowing()) {
                runnable.run();
            } else {
                try {
                    synchronized (runOnResumeRunnables) {
                        if (!runOnResumeRunnables.contains(runnable)) {
                            runOnResumeRunnables.add(runnable);
                        }
                        if (runOnResumeRunnables.size() > 100) {
                            runOnResumeRunnables.remove(runOnResumeRunnables.iterator().next());
                        }
                    }
                } catch (Exception e) {
                    L.e(TAG, "runOnceOnResumeFinished e = " + e);
                }
            }
        }
    }

    /**
     * The reverse of the resume queue: it runs at once when not showing, else waits for onPause.
     * This list has no size cap.
     */
    public void runOnceOnPauseFinished(Runnable runnable) {
        if (null != runnable) {
            if (!isShowing()) {
                runnable.run();
            } else {
                if (!runOnPauseRunnables.contains(runnable)) {
                    runOnPauseRunnables.add(runnable);
                }
            }
        }
    }

    /**
     * True only when projection is connected, the channel is not virtual map and the MCU-lite link
     * is not connecting.
     */
    public boolean notVirtualMapModeConnected() {
        boolean isVirtualMCULiteModeConnected = PXCService.getInstance(this).getPXCForMCULite().isConnecting();
        boolean result = MediaProjectService.getInstance().isProjectionConnected() && !isVirtualMapChannel() && !isVirtualMCULiteModeConnected;
        return result;
    }

    public void removeRunOnceOnPauseFinishedRunnable(final Runnable runnable) {
        runOnPauseRunnables.remove(runnable);
    }

    /**
     * 用WeakReference解决内存泄漏
     */
    static class DarkAbleActivity implements Runnable {

        /**
         * The weak reference lets the activity be collected while this runnable waits in the
         * static handler's queue.
         */
        private final WeakReference<BaseProjectableActivity> activityRef;

        DarkAbleActivity(BaseProjectableActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            BaseProjectableActivity darkAbleActivity = this.activityRef.get();
            if (darkAbleActivity != null) {
                // With the keyboard up, it defers by posting the light runnable in 1 s, which
                // reschedules dimming once the keyboard is gone. While connecting, it dims only a
                // showing, undestroyed activity. Otherwise it restores brightness.
                if (KeyboardStatus.isKeyboardShow()) {
                    if (darkAbleActivity.mDarkScreenLaterWithLightRunnable != null) {
                        sDarkScreenHandler.removeCallbacks(darkAbleActivity.mDarkScreenLaterWithLightRunnable);
                        sDarkScreenHandler.postDelayed(darkAbleActivity.mDarkScreenLaterWithLightRunnable, 1000);
                    }
                } else if (darkAbleActivity.mPxcForCar.isConnecting()) {
                    if (darkAbleActivity.isShowing() && !darkAbleActivity.isDestroyed()) {
                        Window window = darkAbleActivity.getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.screenBrightness = 0.01f;
                        window.setAttributes(lp);
                        L.d(TAG, "screen dark screenBrightness=0.01");
                    }
                } else {
                    darkAbleActivity.lightScreen();
                }
            }
        }
    }

    /**
     * Subclasses call super.run to record the current time in ms as lastRunTimeSpan.
     */
    private static class RunnableWithTimeSpan implements Runnable {
        public long lastRunTimeSpan;

        @Override
        public void run() {
            lastRunTimeSpan = System.currentTimeMillis();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both flags are cleared on any result, whatever its request code.
        mStartedActivity = false;
        mStartedBlueTooth = false;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        L.d(TAG, "onTrimMemory()->>level:" + level);
        HttpCache.getInstance().cleanExpireEntry();
        String dump = MusicPlayerStatusManager.dump();
        // The dump is logged only when it is non-empty; dump is called a second time for the log.
        if (0 < dump.length()) {
            L.d("MusicPlayerStatusManager", MusicPlayerStatusManager.dump());
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Only positive codes set flags: 10014 sets mStartedBlueTooth and registers the listener,
        // and any other positive code sets mStartedActivity. For example, -1 sets neither.
        if (requestCode > 0) {
            if (requestCode == 10014) {
                mStartedBlueTooth = true;
                BluetoothAutoLinkHelper.getInstance().addConnectListener(bluetoothConnectListener);

            } else {
                mStartedActivity = true;
            }
        }

        L.d(TAG, "startActivityForResult requestCode:" + requestCode);
        super.startActivityForResult(intent, requestCode);
    }
}
