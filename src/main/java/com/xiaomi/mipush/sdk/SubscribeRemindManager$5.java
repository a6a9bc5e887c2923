package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.xiaomi.push.ISubscribeRemindService;

/**
 * Connection used for one remote call. Error paths, disconnects and death notices may all report,
 * and the completed flag keeps only the first result.
 */
class SubscribeRemindManager$5 implements ServiceConnection {
    boolean completed;
    final SubscribeRemindManager.Callback val$callback;
    final Context val$context;
    final SubscribeRemindManager.RemoteCall val$remoteCall;

    SubscribeRemindManager$5(SubscribeRemindManager.RemoteCall remoteCall, SubscribeRemindManager.Callback callback, Context context) {
        super();
        this.val$remoteCall = remoteCall;
        this.val$callback = callback;
        this.val$context = context;
        this.completed = false;
    }

    /**
     * unbindService throws when the connection is no longer bound. Several paths call this, so
     * repeat calls are swallowed.
     */
    final void unbind() {
        try {
            this.val$context.unbindService(this);
        }
        catch(Exception e) {
        }
    }

    private void deliverResult(int resultCode, Bundle data) {
        SubscribeRemindManager.runOnMainThread(new SubscribeRemindManager$5$3(this, resultCode, data));
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder binder) {
        try {
            ISubscribeRemindService service = ISubscribeRemindService.Stub.asInterface(binder);
            this.val$remoteCall.call(service, new SubscribeRemindManager.Callback() {
                @Override
                public void onResult(int resultCode, Bundle data) {
                    SubscribeRemindManager$5.this.deliverResult(resultCode, data);
                }
            });
        }
        catch(Exception e) {
            // Unbinds at once, yet the posted error result unbinds again; the catch in unbind
            // absorbs that second call.
            this.unbind();
            this.deliverResult(SubscribeRemindManager.ERROR_UNKNOWN_REASON, null);
        }

        try {
            // Registered even after a failed call. If the binder is already dead this throws and
            // nothing more is done.
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    binder.unlinkToDeath(this, 0);
                    SubscribeRemindManager$5.this.deliverResult(SubscribeRemindManager.ERROR_UNKNOWN_REASON, null);
                    SubscribeRemindManager$5.this.unbind();
                }
            }, 0);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Dropped on the main thread if a result was already delivered.
        this.deliverResult(SubscribeRemindManager.ERROR_UNKNOWN_REASON, null);
        this.unbind();
    }
}
