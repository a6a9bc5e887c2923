/*
 * Tracks whether the phone screen is off or locked, and drives one shared wake lock.
 * initWakeLockAndKeyguardLock must run first: it fetches the power and keyguard services, builds a
 * wake lock that is not reference counted, and registers a receiver for screen-off and
 * user-present broadcasts; onDestroy undoes both. The receiver and dispatchScreenEvent both feed
 * whenScreenOff and whenScreenUserPresent, which recheck the real state and notify registered
 * listeners only when the cached mIsScreenOff flips. refreshScreenAlwaysLight holds or releases
 * the wake lock from a caller flag plus projection and connection activity.
 */
package net.fennora.sytaren.utils;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.sdk_communication.PXCService;

public class ScreenBrightnessUtils {
    public static final String TAG = ScreenBrightnessUtils.class.getSimpleName();

    private static PowerManager sPowerManager;
    private static PowerManager.WakeLock sWakeLock = null;
    private static KeyguardManager sKeyguardManager;

    /**
     * Last state reported to listeners. It stays null until the first notification, so the first
     * event of either kind always notifies.
     */
    private static Boolean mIsScreenOff;
    private static ScreenBroadcastReceiver mScreenBroadcastReceiver;
    /**
     * Synchronized list; the notify methods still lock on it explicitly while iterating, as the
     * synchronizedList contract requires.
     */
    private static final List<OnScreenStateUpdateListener> mListeners = Collections.synchronizedList(new ArrayList<OnScreenStateUpdateListener>());

    public interface OnScreenStateUpdateListener {
        void whenScreenOff();

        void whenScreenUserPresent();
    }

    public static void initWakeLockAndKeyguardLock(Context context) {
        L.d(TAG, "init()");
        // The wake lock doubles as the initialized marker, so repeat calls do nothing until
        // onDestroy clears it.
        if (sWakeLock == null) {
            sKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            sPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            if (sPowerManager != null) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and ON_AFTER_RELEASE
                // keeps it lit briefly after release; without reference counting, one release
                // undoes any number of acquires.
                sWakeLock = sPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, context.getPackageName() + ":Sytaren");
                if (sWakeLock != null)
                    sWakeLock.setReferenceCounted(false);
            }
            // Registers on the application context, not the passed one, so the receiver outlives
            // the calling component; onDestroy unregisters from the same context.
            registerScreenBroadcastReceiver(MainApplication.getInstance());
        }
    }

    public static void onDestroy() {
        L.d(TAG, "onDestroy()");
        if (sWakeLock != null) {
            // Nulling after release lets a later init build a fresh lock and register the receiver
            // again.
            sWakeLock.release();
            sWakeLock = null;
        }
        unregisterScreenBroadcastReceiver(MainApplication.getInstance());
    }

    //手机屏幕是否关闭
    public static boolean isScreenOff() {
        boolean screenOff = false;
        try {
            // The screen counts as off whenever the PowerManager is missing or isInteractive
            // throws; only a confirmed interactive display returns false.
            if (sPowerManager != null && sPowerManager.isInteractive())
                return false;
            screenOff = true;
        } catch (Throwable ignore) {/**/}
        return screenOff;
    }

    //手机是否锁屏
    public static boolean isScreenIsLocked() {
        return sKeyguardManager != null && sKeyguardManager.isKeyguardLocked();
    }

    public static boolean isScreenOffOrLocked() {
        return isScreenOff() || isScreenIsLocked();
    }

    public static void lightScreenAndRelease() {
        // Acquiring wakes the screen, and the immediate release leaves ON_AFTER_RELEASE to keep it
        // lit for a moment. It is skipped while the lock is held, so it cannot drop a hold taken
        // by activateScreenLight.
        if (sWakeLock != null && !sWakeLock.isHeld()) {
            sWakeLock.acquire();
            sWakeLock.release();
            L.d(TAG, "lightScreenAndRelease()");
        }
    }

    public static void activateScreenLight() {
        if (sWakeLock != null) {
            // No timeout, so the screen stays on until releaseScreenLight or onDestroy; repeated
            // calls still need only one release.
            sWakeLock.acquire();
            L.d(TAG, "activateScreenLight()");
        }
    }

    public static void releaseScreenLight() {
        if (sWakeLock != null && sWakeLock.isHeld()) {
            sWakeLock.release();
            L.d(TAG, "releaseScreenLight()");
        }
    }

    private static void whenScreenOff(String from) {
        // The broadcast alone is not trusted: the event is dropped unless the screen is actually
        // off or locked at this moment.
        boolean screenOffOrLocked = isScreenOffOrLocked();
        L.d(TAG, "from " + from + " screen off  screenOffOrLocked:" + screenOffOrLocked + " mIsScreenOff:" + mIsScreenOff);
        if (screenOffOrLocked) {
            // Notifies only on a transition: two screen-off broadcasts in a row fire the listeners
            // once, because the second finds mIsScreenOff already true.
            if (mIsScreenOff == null || !mIsScreenOff) {
                mIsScreenOff = true;
                synchronized (mListeners) {
                    for (OnScreenStateUpdateListener l : mListeners)
                        if (l != null)
                            l.whenScreenOff();
                }
            }
        }
    }

    private static void whenScreenUserPresent(String from) {
        boolean screenOffOrLocked = isScreenOffOrLocked();
        L.d(TAG, "from " + from + " user present screenOffOrLocked:" + screenOffOrLocked + " mIsScreenOff:" + mIsScreenOff);
        // A USER_PRESENT arriving while the keyguard still reports locked is ignored here.
        if (!screenOffOrLocked) {
            if (mIsScreenOff == null || mIsScreenOff) {
                mIsScreenOff = false;
                synchronized (mListeners) {
                    for (OnScreenStateUpdateListener l : mListeners)
                        if (l != null)
                            l.whenScreenUserPresent();
                }
            }
        }
    }

    public static void dispatchScreenEvent() {
        // Runs on the main thread, where dynamically registered receivers also deliver, so
        // listener callbacks share one thread. Because of the transition check, listeners hear
        // nothing if the current state matches the last one reported.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (isScreenOffOrLocked())
                whenScreenOff("dispatchScreenEvent()");
            else
                whenScreenUserPresent("dispatchScreenEvent()");
        });
    }

    public static void refreshScreenAlwaysLight(boolean isAlwaysBright) {
        // The screen stays lit while projection data is arriving or the car link reports
        // isConnecting, even when isAlwaysBright is false.
        boolean isNeedBack = MediaProjectService.isDataReceiving()
                || PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting();
        if (isAlwaysBright || isNeedBack) {
            activateScreenLight();
        } else {
            releaseScreenLight();
        }
    }

    public static void addScreenListener(OnScreenStateUpdateListener l) {
        // Duplicates are skipped, so a listener is called once per transition.
        if (!mListeners.contains(l))
            mListeners.add(l);
    }

    public static void removeScreenListener(OnScreenStateUpdateListener l) {
        mListeners.remove(l);
    }

    private static void registerScreenBroadcastReceiver(Context context) {
        if (mScreenBroadcastReceiver == null) {
            mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Only SCREEN_OFF and USER_PRESENT are watched: turning the screen on under the
            // keyguard raises no event, and unlocking does.
            context.registerReceiver(mScreenBroadcastReceiver, filter);
        }
    }

    private static void unregisterScreenBroadcastReceiver(Context context) {
        if (mScreenBroadcastReceiver != null) {
            // Clearing the field makes a second onDestroy skip unregisterReceiver, which throws
            // IllegalArgumentException for a receiver that is not registered.
            context.unregisterReceiver(mScreenBroadcastReceiver);
            mScreenBroadcastReceiver = null;
        }
    }

    /**
     * Maps the two watched actions onto the state checks; any other action is logged and ignored.
     */
    private static class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.d(TAG, "action:" + action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                ScreenBrightnessUtils.whenScreenOff("Broadcast");
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                ScreenBrightnessUtils.whenScreenUserPresent("Broadcast");
            }
        }
    }
}
