/*
 * Forwards an app's subscribe-remind requests to a service in the com.xiaomi.xmsf package through
 * a bound service. Each public request wraps its Bundle in a RemoteCall. bindAndCall checks xmsf's
 * supportSubscribeRemind meta-data flag, binds to that package and action, and hands the call and
 * the caller's Callback to a connection object. Remote answers arrive through an
 * ISubscribeRemindCallback stub that forwards the code and Bundle. Failures before binding are
 * reported through the same Callback with a negative code.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.ISubscribeRemindCallback;
import com.xiaomi.push.ISubscribeRemindService;

public class SubscribeRemindManager {
    /**
     * Only ERROR_NOT_SUPPORT and ERROR_UNKNOWN_REASON are produced in this class; any other code
     * reaches the Callback unchanged from the remote stub.
     */
    public static int SUCCESS = 0;
    public static int ERROR_NOT_SUPPORT = -100;
    public static int ERROR_AUTH_FAIL = -200;
    public static int ERROR_DEVICE_IDLE = -300;
    public static int ERROR_SUBSCRIBING = -400;
    public static int ERROR_FREQUENCY_CONTROL = -500;
    public static int ERROR_PARAM_NOT_VALID = -600;
    public static int ERROR_USER_CANCEL = -700;
    public static int ERROR_NO_NOTIFICATION_PERMISSION = -800;
    public static int ERROR_UNKNOWN_REASON = -900;
    /**
     * Created on first use; volatile so the unlocked read in getMainHandler sees a fully built
     * instance.
     */
    public static volatile Handler mainHandler = null;

    /**
     * Double-checked locking: the outer read skips the lock once the handler is set, and the inner
     * check stops two racing threads from each creating a Handler.
     */
    private static Handler getMainHandler() {
        if (mainHandler != null) {
            return mainHandler;
        }
        synchronized (SubscribeRemindManager.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    /**
     * Handler.post always enqueues, so the runnable runs later even when the caller is already on
     * the main thread.
     */
    static void runOnMainThread(Runnable runnable) {
        postToMainHandler(runnable);
    }

    /**
     * The support check and the bind run on the caller's thread. If the flag is missing,
     * ERROR_NOT_SUPPORT is delivered at once and nothing is bound; an exception while checking or
     * binding is logged and reported as ERROR_UNKNOWN_REASON.
     */
    private static void bindAndCall(final Context context, final Callback callback, final RemoteCall remoteCall) {
        try {
            if (!isSupportSubscribeRemind(context)) {
                callback.onResult(ERROR_NOT_SUPPORT, null);
                return;
            }

            Intent intent = new Intent();
            intent.setPackage("com.xiaomi.xmsf");
            intent.setAction("com.xiaomi.xms.subscribeRemindService");
            // remoteCall is not invoked here; it goes with callback and context to the connection
            // object.
            context.bindService(intent, new SubscribeRemindManagerRemoteCallConnection(remoteCall, callback, context), Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.logException(e);
            callback.onResult(ERROR_UNKNOWN_REASON, null);
        }
    }

    private static void postToMainHandler(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    private static boolean isSupportSubscribeRemind(Context context) {
        return checkBooleanMetaData(context, "supportSubscribeRemind");
    }

    /**
     * A missing package, a null meta-data Bundle or an absent key all yield false, and any
     * exception is swallowed into false.
     */
    public static boolean checkBooleanMetaData(Context context, String key) {
        try {
            String pkgName = "com.xiaomi.xmsf";
            Bundle metaD = context.getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData;
            return metaD != null ? metaD.getBoolean(key, false) : false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The four request methods differ only in which service method they invoke. The result goes to
     * the Callback passed into call, which shadows the outer parameter, and it is called straight
     * from the stub without posting to mainHandler.
     */
    public static void deviceInfoReport(Context context, final Bundle info, final Callback callback) {
        bindAndCall(context, callback, new RemoteCall() {
            @Override
            public void call(ISubscribeRemindService iScenePushReminderService, final Callback callback) throws RemoteException {
                iScenePushReminderService.deviceInfoReport(info, new ISubscribeRemindCallback.Stub() {
                    @Override
                    public void onResult(int i, Bundle bundle) {
                        callback.onResult(i, bundle);
                    }
                });
            }
        });
    }

    public static void requestSubscribeRemind(Context context, final Bundle extras, final Callback callback) {
        bindAndCall(context, callback, new RemoteCall() {
            @Override
            public void call(ISubscribeRemindService iScenePushReminderService, final Callback callback) throws RemoteException {
                iScenePushReminderService.requestSubscribeRemind(extras, new ISubscribeRemindCallback.Stub() {
                    @Override
                    public void onResult(int i, Bundle bundle) {
                        callback.onResult(i, bundle);
                    }
                });
            }
        });
    }

    public static void requestSubscribeChannel(Context context, final Bundle extras, final Callback callback) {
        bindAndCall(context, callback, new RemoteCall() {
            @Override
            public void call(ISubscribeRemindService iScenePushReminderService, final Callback callback) throws RemoteException {
                iScenePushReminderService.requestSubscribeChannel(extras, new ISubscribeRemindCallback.Stub() {
                    @Override
                    public void onResult(int i, Bundle bundle) {
                        callback.onResult(i, bundle);
                    }
                });
            }
        });
    }

    public static void cancelSubScribeRemind(Context context, final Bundle extras, final Callback callback) {
        bindAndCall(context, callback, new RemoteCall() {
            @Override
            public void call(ISubscribeRemindService iScenePushReminderService,final Callback callback) throws RemoteException {
                iScenePushReminderService.cancelSubscribeRemind(extras, new ISubscribeRemindCallback.Stub() {
                    @Override
                    public void onResult(int i, Bundle bundle) {
                        callback.onResult(i, bundle);
                    }
                });
            }
        });
    }

    /**
     * A RemoteException thrown by the service call propagates to whatever invokes call.
     */
    public interface RemoteCall {
        void call(ISubscribeRemindService iScenePushReminderService,Callback callback) throws RemoteException;
    }

    /**
     * data is null on both local error paths in bindAndCall.
     */
    public interface Callback {
        void onResult(int resultCode, Bundle data);
    }
}
