/*
 * Holds callbacks until the phone–car link is verified. addOnEasyConnected queues a runnable once.
 * addOnEasyConnectedDelay also marks it to be dropped if no verified connection arrives within 10
 * seconds. onEasyConnect(true) records echo-cancellation support, then posts every queued runnable
 * to the main thread and empties both lists. Both lists are static and guarded by the
 * pendingCallbacks lock.
 */
package net.fennora.sytaren.speech.utils;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class EasyConnectListenerForVoice {

    /**
     * A single DelayClear object, so runPendingCallbacks can cancel the scheduled clear by passing
     * the same instance.
     */
    private final DelayClear delayClear = new DelayClear();

    private EasyConnectListenerForVoice() {}

    /**
     * 连接后通知的回调
     */
    private final static List<Runnable> pendingCallbacks = Collections.synchronizedList(new ArrayList<>());

    /**
     * 带超时的回调, 由 pendingCallbacks 的锁保护
     */
    private final static List<Runnable> delayedCallbacks = new ArrayList<>();

    private void runPendingCallbacks() {
        synchronized (pendingCallbacks) {
            for (final Runnable runnable : pendingCallbacks) {
                // Runnables are posted rather than run in place, so they execute on the main
                // thread after the lock is released and the lists are cleared.
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (runnable != null) {
                        runnable.run();
                    }
                });
            }
            pendingCallbacks.clear();
            delayedCallbacks.clear();
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(delayClear);
        }
    }

    private volatile static EasyConnectListenerForVoice instance;

    public static EasyConnectListenerForVoice getInstance() {
        if (null == instance) {
            synchronized (EasyConnectListenerForVoice.class) {
                if (null == instance) {
                    instance = new EasyConnectListenerForVoice();
                }
            }
        }
        return instance;
    }


    /**
     * @param runnable 注意提前 new 对象,多次调用一次注册,每次执行成功清除
     */
    public void addOnEasyConnected(Runnable runnable) {
        synchronized (pendingCallbacks) {
            // contains uses equals, so the same runnable object is registered once however often
            // it is added; a new lambda on each call counts as a new entry.
            if (!pendingCallbacks.contains(runnable)) {
                pendingCallbacks.add(runnable);
            }
        }
    }

    /**
     * @param runnable 10 秒内未连接则被清除
     */
    public void addOnEasyConnectedDelay(Runnable runnable) {
        synchronized (pendingCallbacks) {
            // Java monitors are reentrant, so locking pendingCallbacks again inside
            // addOnEasyConnected does not block. delayedCallbacks uses a plain add and can hold a
            // runnable twice; removeAll then drops it from pendingCallbacks.
            addOnEasyConnected(runnable);
            delayedCallbacks.add(runnable);
        }
        // Each delayed registration schedules the shared DelayClear again, 10 000 ms from now.
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(delayClear, 10 * 1000);
    }

    private static class DelayClear implements Runnable {
        @Override
        public void run() {
            // The emptiness check outside the lock is only a shortcut, and the removal itself runs
            // under the lock. Runnables added through addOnEasyConnected alone are kept.
            if (!pendingCallbacks.isEmpty()) {
                synchronized (pendingCallbacks) {
                    L.e("EasyConnectListenerForVoice", "DelayClear size = " + delayedCallbacks.size());
                    pendingCallbacks.removeAll(delayedCallbacks);
                    delayedCallbacks.clear();
                }
            }
        }
    }

    public void onEasyConnect(boolean isVerify) {
        if (isVerify) {
            Application application = MainApplication.getInstance();
            PXCForCar phone = PXCService.getInstance(application).getPXCForCar();
            boolean echoCancellationSupport = phone.isSupportEchoCancellation() || phone.isSupportEchoCancellationViaPhone() || DebugManager.get().isEnableMVW();
            L.d("EasyConnectListenerForVoice", "supportDecreaseNoise = " + echoCancellationSupport);
            // Stored before the callbacks run, so they can read the flag. Calls with isVerify
            // false do nothing.
            SpUtil.put(application, "key_mwv_for_ec", echoCancellationSupport);
            runPendingCallbacks();
        }
    }
}
