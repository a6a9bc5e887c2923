/*
 * Owns a Handler for the home screen and drives a once-per-second check that puts the screen back
 * into home orientation while the launcher is in front. The activity is held only through a weak
 * reference, and the Handler subclass holds this object weakly too, so neither keeps the other
 * alive. postPackageThread starts the loop, and each tick reschedules itself. The loop ends on the
 * first tick after release() clears the activity reference. The same Handler also receives
 * DIALOG_UPDATE messages, which start an update check on a pool thread.
 */
package net.fennora.sytaren;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import net.fennora.sytaren.common.SendService;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.orientation.ChangeOrientationHandle;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.ec.ReflectUtil;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.thirdapp.util.AppCommonUtils;
import net.fennora.sytaren.utils.CheckUpdateAndRequest;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class HomeActivityHandler {
    public static final String TAG = "HomeActivityHandler";
    /**
     * Fetched once at construction; the orientation check reads its product flags from this same
     * object on every tick.
     */
    private PXCForCar pxcForCar;
    /**
     * Weak so that pending callbacks do not keep a finished activity in memory; every callback
     * returns quietly once this reads null.
     */
    private WeakReference<HomeBaseActivity> activityRef;
    private Handler handler;
    /**
     * The only message code the callback acts on; messages with any other what value are ignored.
     */
    public static final int DIALOG_UPDATE = 2002;

    public HomeActivityHandler(HomeBaseActivity activity) {
        pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        activityRef = new WeakReference<>(activity);
        // activityRef must be set before the Handler exists, because handleMessage reads it
        // through this object.
        handler = new HomeActivityHandlerCallback(this);
    }

    public Handler getHomeHandler() {
        return handler;
    }

    public void post(Runnable runnable ) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, int time) {
        handler.postDelayed(runnable, time);
    }

    /**
     * Only clears the activity reference; queued runnables and messages stay in the Handler until
     * they run and find null, or until removeCallbacksAndMessages is called.
     */
    public void release() {
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    public void removeCallBack(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public void sendEmptyMessageDelayed(int what, int time) {
        handler.sendEmptyMessageDelayed(what, time);
    }

    /**
     * 每秒检查一次前台应用并按需调整屏幕方向
     */
    private final Runnable packageThreadRunnable = new Runnable() {
        @Override
        public void run() {
            HomeBaseActivity homeBaseActivity = activityRef.get();
            // When the activity is gone nothing is reposted, which is how the loop stops.
            if (homeBaseActivity != null) {
                scheduleOrientationCheck(homeBaseActivity);

                if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                    ReflectUtil.onUpdateLockTimerWhenScreenOff();
                }

                // Drops any other queued copy of this runnable, such as one posted by
                // postPackageThread during this tick, so exactly one tick stays scheduled 1000 ms
                // ahead.
                removePackageThreadCallbacks();
                HomeActivityHandler.this.postDelayed(this, 1000);
            }
        }
    };

    static class HomeActivityHandlerCallback extends WeakReferenceHandler<HomeActivityHandler> {
        public HomeActivityHandlerCallback(HomeActivityHandler instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeActivityHandler homeActivityHandler = mWeakReferenceInstance.get();
            if (homeActivityHandler != null) {
                HomeBaseActivity activity = homeActivityHandler.activityRef.get();
                if (activity != null) {
                    if (msg.what == DIALOG_UPDATE) {
                        // The update check is skipped in SDK or motor-tool builds and while a car
                        // connection is active; otherwise it runs on a pool thread so that it does
                        // not block the Handler's thread.
                        if (!Config.isSdk() && !Config.isMotorTool() && !PXCService.getInstance(activity).getPXCForCar().isConnecting()) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().execute(new RunnableWithName("REQUEST_UPDATE") {
                                @Override
                                public void run() {
                                    CheckUpdateAndRequest check = new CheckUpdateAndRequest(activity);
                                    check.checkupdate();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts or restarts the loop; removing first means a second call does not leave two ticks
     * queued.
     */
    public void postPackageThread() {
        removePackageThreadCallbacks();
        if (packageThreadRunnable != null) {
            handler.post(packageThreadRunnable);
        }
    }

    public void removePackageThreadCallbacks() {
        if (packageThreadRunnable != null) {
            handler.removeCallbacks(packageThreadRunnable);
        }
    }

    /**
     * Runs after the delay and re-reads which app is in front, since that may have changed; home
     * orientation is set only when SendService exists, even though the front-app test itself has a
     * fallback without it.
     */
    private void changeOrientationIfLauncherOnTop(HomeBaseActivity activity) {
        boolean launcherOnTop;
        if (SendService.getInstance() != null) {
            launcherOnTop = CheckFrontAppUtils.isLauncherOnTop(activity, SendService.getInstance());
        } else {
            launcherOnTop = CheckFrontAppUtils.isLauncherOnTop(activity);
        }
        if (launcherOnTop) {
            if (SendService.getInstance() != null) {
                ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_HOME, activity);
            }
        }
    }

    private void scheduleOrientationCheck(final HomeBaseActivity activity) {
        // No orientation work at all when the system virtual display can be used.
        if (MediaProjectService.getInstance().canUseSystemVirtualDisplay()) {
            return;
        }
        boolean launcherOnTop;
        if (SendService.getInstance() != null) {
            launcherOnTop = CheckFrontAppUtils.isLauncherOnTop(activity, SendService.getInstance());
        } else {
            launcherOnTop = CheckFrontAppUtils.isLauncherOnTop(activity);
        }
        // Only for products that are neither DA nor fixed true-mirror, with the launcher in front
        // and orientation focus held.
        if (!pxcForCar.isDAProduct() && !pxcForCar.isFixTrueMirror() && launcherOnTop && ChangeOrientationHandle.isOrientationFocused()) {
            int delayTime = 500;
            // Example: if a package was opened in the background 1200 ms ago, 1200 < 2000 and the
            // delay becomes 2000 ms; if it was opened 2500 ms ago, the delay stays 500 ms.
            if (System.currentTimeMillis() - AppCommonUtils.lastOpenPackageTimeInBackGround < 2000) {
                delayTime = 2000;
            }
            // Each tick that passes the test posts a new lambda; removePackageThreadCallbacks does
            // not cancel these, only removeCallbacksAndMessages(null) does.
            postDelayed(() -> changeOrientationIfLauncherOnTop(activity), delayTime);
        }
    }
}
