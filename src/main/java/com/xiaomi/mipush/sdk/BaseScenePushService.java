/*
 * An abstract bound Android service that hands a remote caller an AIDL binder and forwards its
 * calls to three abstract hooks that a subclass implements. Each bind schedules onWakeUp on
 * TaskExecutor and returns the same stub. Query requests also run on the executor, and their
 * result reaches the caller through a wrapping callback. notifyResult calls its hook directly on
 * the binder thread. Exceptions thrown by the scheduled hooks are logged, not rethrown.
 */
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.mipush.sdk.aidl.IScenePushCallback;
import com.xiaomi.mipush.sdk.aidl.IScenePushInterface;
import com.xiaomi.push.TaskExecutor;

public abstract class BaseScenePushService extends Service {
    private static final String TAG = "BaseScenePushService";
    private static final String TASK_WAKE_UP = "BaseScenePushService_onWakeUp";
    private static final String TASK_QUERY_PUSH_MESSAGE = "BaseScenePushService_query_push_message";
    /**
     * Created once per service instance and returned from every bind. Its methods run on binder
     * threads except where they hand work to TaskExecutor.
     */
    private final IScenePushInterface.Stub mBinder = new IScenePushInterface.Stub() {
        @Override
        public void queryPushMessageInfo(final Bundle bundle, final IScenePushCallback callback) {
            TaskExecutor.execute(TASK_QUERY_PUSH_MESSAGE, new Runnable() {
                @Override
                public void run() {
                    try {
                        // The subclass receives a new local stub rather than the caller's
                        // callback. Its onResult forwards to the remote callback, so a
                        // RemoteException from a dead caller is raised inside the subclass's own
                        // onResult call.
                        onQueryPushMessageInfo(BaseScenePushService.this, bundle, new IScenePushCallback.Stub() {
                            @Override
                            public void onResult(int resultCode, Bundle result) throws RemoteException {
                                callback.onResult(resultCode, result);
                            }
                        });
                    } catch (Exception e) {
                        Logger.logMessage("BaseScenePushService queryPushMessageInfo exception: " + e.getMessage());
                    }
                }
            }, false);
        }

        @Override
        public void killProcess(int pid) {
            // A zero or negative pid means this service's own process, so killProcess(0) kills the
            // process hosting this service.
            if (pid <= 0) {
                pid = Process.myPid();
            }
            final int finalPid = pid;
            TaskExecutor.execute("killProcess", new Runnable() {
                @Override
                public void run() {
                    Process.killProcess(finalPid);
                }
            }, false);
        }

        @Override
        public void heartbeat() {
            Logger.logTagged(TAG, "heartbeat");
        }

        @Override
        public int getProcessPid() {
            return Process.myPid();
        }

        @Override
        public void notifyResult(int resultCode, String message) {
            // Unlike the query and wake-up hooks, this runs synchronously on the binder thread, so
            // exceptions from onNotifyResult are not caught here.
            onNotifyResult(resultCode, message);
        }
    };

    @Override
    public final IBinder onBind(final Intent intent) {
        // The wake-up hook runs asynchronously, so the binder is returned without waiting for it.
        // A caller may invoke binder methods before onWakeUp has finished.
        TaskExecutor.execute(TASK_WAKE_UP, new Runnable() {
            @Override
            public void run() {
                try {
                    onWakeUp(intent);
                } catch (Exception e) {
                    Logger.logMessage("BaseScenePushService onWakeUp exception: " + e.getMessage());
                }
            }
        }, false);
        return mBinder;
    }

    public abstract void onNotifyResult(int resultCode, String message);

    public abstract void onQueryPushMessageInfo(Context context, Bundle bundle, IScenePushCallback callback);

    public abstract void onWakeUp(Intent intent);
}
