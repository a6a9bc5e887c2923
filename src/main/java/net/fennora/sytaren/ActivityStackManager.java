/*
 * Tracks the app's activities through the Application lifecycle callbacks and passes each
 * lifecycle event on to registered listeners. Two lists are kept: activities created and not yet
 * destroyed, and activities currently started. When a stop empties the started list, the app is
 * treated as gone to the background and the single background callback fires. Each start may also
 * schedule a check on the main thread, 200 ms later, that can end true-mirror projection. No
 * tracking happens until onCreate registers the callbacks with the Application.
 */
package net.fennora.sytaren;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.util.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.sdk_communication.FennoRaRVHelper;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.KeyCodeEventUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

public class ActivityStackManager {
    private static final String TAG = "ActivityStackManager";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile ActivityStackManager sInstance;
    private Application mApplication;
    /**
     * Set on each resume and cleared only when that same activity is destroyed or onDestroy runs,
     * so it can still point to a paused or stopped activity.
     */
    private Activity mCurrentActivity;
    /**
     * Started activities, kept free of duplicates; an empty list is the background signal.
     * Copy-on-write lets the list be read while lifecycle callbacks change it.
     */
    private final CopyOnWriteArrayList<Activity> mActivityStartStack = new CopyOnWriteArrayList<>();
    // 已创建且尚未销毁的Activity
    private final CopyOnWriteArrayList<Activity> mActivityRemainStack = new CopyOnWriteArrayList<>();
    /**
     * Posts to the main looper; each start removes the pending runnable before posting it again,
     * so only the last of several quick starts runs.
     */
    private final Handler mHandler = new Handler(android.os.Looper.getMainLooper());
    /**
     * Does nothing outside SDK builds, in EC true-mirror mode, or when both the car side and the
     * build allow float mirror; otherwise it acts only if the projection is currently a true
     * mirror.
     */
    private final Runnable mStopMirrorProjectionRunnable = () -> {
        if (BuildConfigBridge.getImpl().isSdk()) {
            boolean trueMirror = MediaProjectService.getInstance().isTrueMirror();
            L.d(TAG, "mStopMirrorProjectionRunnable() isTrueMirror:" + trueMirror);
            if (PXCService.getInstance(mApplication).getPXCForCar().isEcTrueMirror()) {
                L.d(TAG, "skip stop mirror when true mirror mode");
                return;
            }
            if (PXCService.getInstance(mApplication).getPXCForCar().supportFloatingMirror() && BuildConfigBridge.getImpl().isPxcFloatMirror()) {
                L.d(TAG, "skip stop mirror when float mirror mode");
                return;
            }
            if (trueMirror) {
                PXCForCar pxcForCar = PXCService.getInstance(mApplication).getPXCForCar();
                // DA products send EC to the background and leave the true-mirror flag set; other
                // products clear it.
                if (pxcForCar.isDAProduct()) {
                    pxcForCar.switchEc2Background("DAProduct type with onActivityStart");
                } else {
                    boolean screenOffOrLocked = ScreenBrightnessUtils.isScreenOffOrLocked();
                    L.d(TAG, "StopOverlayRunnable run() screenOffOrLocked: " + screenOffOrLocked);
                    // The overlay is stopped only while the screen is on and unlocked, but the
                    // true-mirror flag is cleared either way.
                    if (!screenOffOrLocked) {
                        FennoRaRVHelper.getInstance().stopOverLay(Integer.MAX_VALUE);
                    }
                    MediaProjectService.getInstance().setTrueMirror(false);
                }
            }
        }
    };

    private ActivityStackManager() {

    }

    public static ActivityStackManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityStackManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityStackManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Call this once with the Application; activities started before it runs are never added to
     * the lists.
     */
    public void onCreate(Application application) {
        mApplication = application;
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
        L.d(TAG, "onCreate() -->> application: " + application);
    }

    /**
     * Clears only the current activity and the started list; the created list, listeners and
     * background callback are kept. Does nothing if onCreate never ran.
     */
    public void onDestroy() {
        if (mApplication != null) {
            mCurrentActivity = null;
            mActivityStartStack.clear();
            mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallback);
            L.d(TAG, "onDestroy() -->>");
        }
    }

    public interface OnAppBackgroundCallback {
        /**
         * Receives the activity whose stop emptied the started list.
         */
        void onBackground(Activity tick);
    }

    private OnAppBackgroundCallback mOnAppBackgroundCallback;

    /**
     * Single slot: a later call replaces the earlier callback, and null turns it off.
     */
    public void setOnAppBackgroundCallback(OnAppBackgroundCallback callback) {
        mOnAppBackgroundCallback = callback;
    }

    public Activity getTopActivity() {
        return mCurrentActivity;
    }

    /**
     * Prefers the last resumed activity; otherwise returns the newest created-and-not-destroyed
     * entry without checking whether it is finishing. With created list [A, B] and no current
     * activity, the result is B.
     */
    public Activity getLastRemainActivity() {
        if (mCurrentActivity != null) {
            L.d(TAG, "getLastRemainActivity: mCurrentActivity=" + mCurrentActivity);
            return mCurrentActivity;
        }
        int size = mActivityRemainStack.size();
        if (size > 0) {
            final Activity activity = mActivityRemainStack.get(size - 1);
            L.d(TAG, "getLastRemainActivity: activity=" + activity);
            return activity;
        }
        L.d(TAG, "getLastRemainActivity: null");
        return null;
    }

    /**
     * Searches newest first, skipping null, finishing or destroyed entries, and returns the first
     * match or null.
     */
    public Activity findActivity(Predicate<Activity> predicate) {
        for (int i = mActivityRemainStack.size() - 1; i >= 0; i--) {
            Activity activity = mActivityRemainStack.get(i);
            if (isRemainActivityUsable(activity) && predicate.test(activity)) {
                return activity;
            }
        }
        return null;
    }

    private static boolean isRemainActivityUsable(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }

    public boolean isAppStarted() {
        return mActivityStartStack.size() > 0;
    }

    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
        /**
         * 一个Activity第一次启动时生命周期调用顺序
         * onCreate() -> onStart() -> onResume()
         * Activity周期性可见时生命周期调用顺序
         * onPause() -> onStop() -> onRestart() -> onStart() -> onResume()
         */
        @Override
        public void onActivityCreated(final Activity activity, Bundle bundle) {
            L.cd(TAG, "onActivityCreated() activity: " + activity);
            // Appended in creation order, so the last element is always the newest live activity.
            mActivityRemainStack.add(activity);
        }

        @Override
        public void onActivityStarted(final Activity activity) {
            L.cd(TAG, "onActivityStarted() activity: " + activity);
            // addIfAbsent already rejects duplicates, so the warning fires only if the activity is
            // added between the contains check and this call.
            if (!mActivityStartStack.contains(activity)) {
                if (!mActivityStartStack.addIfAbsent(activity)) {
                    L.w(TAG, "onActivityStarted: mActivityStartStack.addIfAbsent failed, activity: " + activity);
                }
            }
            // Builds that support front mirror or only support mirror keep the projection;
            // otherwise a start within 200 ms of an earlier one replaces the earlier pending run.
            if (BuildConfigBridge.getImpl().supportFrontMirror() || BuildConfigBridge.getImpl().isOnlySupportMirror()) {
                L.w(TAG, "onActivityStarted: retain trueMirror!");
            } else {
                L.w(TAG, "onActivityStarted: quit trueMirror!");
                mHandler.removeCallbacks(mStopMirrorProjectionRunnable);
                mHandler.postDelayed(mStopMirrorProjectionRunnable, 200);
            }
            notifyStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            L.cd(TAG, "onActivityResumed() activity: " + activity);
            // The top activity follows resume, not start, so it changes only once an activity is
            // in the foreground.
            mCurrentActivity = activity;
            notifyResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            L.cd(TAG, "onActivityPaused() activity: " + activity);
            notifyPause(activity);
        }

        @Override
        public void onActivityStopped(final Activity activity) {
            L.cd(TAG, "onActivityStopped() activity: " + activity);
            // Returns false for an activity that was never recorded as started, for example one
            // started before onCreate registered the callbacks.
            if (!mActivityStartStack.remove(activity)) {
                L.w(TAG, "onActivityStopped: mActivityStartStack.remove failed, activity=" + activity);
            }
            // Example: A and B started gives size 2; stopping A leaves 1 and nothing happens;
            // stopping B leaves 0, so key handling, the log flush and the background callback run.
            if (mActivityStartStack.size() == 0) {
                KeyCodeEventUtil.onApp2Background();
                L.e(TAG, "onActivityStopped: app isBackground, flush log", true);
                VMBridge.getImpl().writeLog("ActivityStackManager onActivityStopped: app isBackground, [FLUSH LOG]", true);
                if (mOnAppBackgroundCallback != null) {
                    mOnAppBackgroundCallback.onBackground(activity);
                }
            }
            // Listeners get the size after removal, so 0 means this stop sent the app to the
            // background.
            notifyStop(activity, mActivityStartStack.size());
            // Activity真正销毁要在onDestroyed()方法中
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            L.cd(TAG, "onActivityDestroyed() activity: " + activity);
            mActivityRemainStack.remove(activity);
            // Cleared only when the destroyed activity is the current one, so a newer resumed
            // activity is kept.
            if (activity == mCurrentActivity) {
                mCurrentActivity = null;
            }
        }
    };

    /**
     * A plain ArrayList, guarded by locking on itself in every method that touches it.
     */
    private final List<OnActivityLifeListener> activityLifeListeners = new ArrayList<>();

    /**
     * Listeners already in the list, by equals, are ignored.
     */
    public void addActivityLifeListener(OnActivityLifeListener listener) {
        synchronized (activityLifeListeners) {
            if (!activityLifeListeners.contains(listener)) {
                activityLifeListeners.add(listener);
                L.d(TAG, "addActivityLifeListener() listener:" + listener);
            }
        }
    }

    public void removeActivityLifeListener(OnActivityLifeListener listener) {
        synchronized (activityLifeListeners) {
            activityLifeListeners.remove(listener);
            L.d(TAG, "removeActivityLifeListener() listener:" + listener);
        }
    }

    /**
     * Callbacks run while the lock is held. A listener must leave by returning true from
     * removeWhenCallback rather than by calling removeActivityLifeListener inside a callback,
     * because changing the list directly during this loop makes the iterator throw
     * ConcurrentModificationException.
     */
    private void notifyStart(Activity activity) {
        synchronized (activityLifeListeners) {
            for (Iterator<OnActivityLifeListener> iterator = activityLifeListeners.iterator(); iterator.hasNext(); ) {
                OnActivityLifeListener listener = iterator.next();
                if (listener != null) {
                    listener.onActivityStart(activity);
                    boolean removeWhenCallback = listener.removeWhenCallback("start");
                    if (removeWhenCallback) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void notifyResume(Activity activity) {
        synchronized (activityLifeListeners) {
            for (Iterator<OnActivityLifeListener> iterator = activityLifeListeners.iterator(); iterator.hasNext(); ) {
                OnActivityLifeListener listener = iterator.next();
                if (listener != null) {
                    listener.onActivityResume(activity);
                    boolean removeWhenCallback = listener.removeWhenCallback("resume");
                    if (removeWhenCallback) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Asks removeWhenCallback with the tag "pause", as notifyPause does, so a listener that
     * returns true for "pause" is dropped after whichever of these two callbacks reaches it first.
     */
    private void notifyStop(Activity activity, int stackSize) {
        synchronized (activityLifeListeners) {
            for (Iterator<OnActivityLifeListener> iterator = activityLifeListeners.iterator(); iterator.hasNext(); ) {
                OnActivityLifeListener listener = iterator.next();
                if (listener != null) {
                    listener.onActivityStop(activity, stackSize);
                    boolean removeWhenCallback = listener.removeWhenCallback("pause");
                    if (removeWhenCallback) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void notifyPause(Activity activity) {
        synchronized (activityLifeListeners) {
            for (Iterator<OnActivityLifeListener> iterator = activityLifeListeners.iterator(); iterator.hasNext(); ) {
                OnActivityLifeListener listener = iterator.next();
                if (listener != null) {
                    listener.onActivityPause(activity);
                    boolean removeWhenCallback = listener.removeWhenCallback("pause");
                    if (removeWhenCallback) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private String mOpenedPackageName;

    public void setOpenedPackageName(String app) {
        mOpenedPackageName = app;
    }

    /**
     * Stays -1 until setOpenedPage is called.
     */
    protected int openedPage = -1;

    public void setOpenedPage(int page) {
        openedPage = page;
    }

    public int getOpenedPage() {
        return openedPage;
    }

    /**
     * Every callback defaults to doing nothing, so subclasses override only the events they need.
     */
    public static abstract class OnActivityLifeListener {
        public void onActivityStart(Activity activity) {
        }

        public void onActivityResume(Activity activity) {
        }

        public void onActivityStop(Activity activity, int stackSize) {
        }

        public void onActivityPause(Activity activity) {
        }

        /**
         * Called after each delivered event with "start", "resume" or "pause"; returning true
         * unregisters the listener. The default keeps it registered.
         */
        public boolean removeWhenCallback(String callbackType) {
            return false;
        }
    }

    /**
     * Told when the app comes to the front (an activity starts) and when it goes to the back (the
     * last started activity stops).
     */
    public static abstract class ActivityLifeListener extends OnActivityLifeListener {
        public abstract void appStarted(Class<?> activity);

        public abstract void appStoped();

        @Override
        public void onActivityStart(Activity activity) {
            // Runs on every activity start, not only the first, and passes the activity's class
            // rather than the instance.
            appStarted(activity.getClass());
        }

        @Override
        public void onActivityStop(Activity activity, int stackSize) {
            // Fires only when this stop emptied the started list.
            if (stackSize <= 0) {
                appStoped();
            }
        }
    }
}
