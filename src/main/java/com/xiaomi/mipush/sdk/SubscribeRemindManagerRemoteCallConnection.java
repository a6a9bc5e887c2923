/*
 * Service connection that, once bound, wraps the binder as ISubscribeRemindService and runs the
 * caller's RemoteCall, whose result is routed through deliverResult. Call failure, binder death
 * and disconnection each deliver ERROR_UNKNOWN_REASON with a null Bundle by the same route. Every
 * delivery is posted as a SubscribeRemindManagerDeliverResultTask, which uses the completed flag
 * so the caller's callback gets at most one result before the service is unbound.
 */
package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.xiaomi.push.ISubscribeRemindService;

class SubscribeRemindManagerRemoteCallConnection implements ServiceConnection {
    /**
     * Set to true by SubscribeRemindManagerDeliverResultTask when the first result is handed over.
     */
    boolean completed;
    final SubscribeRemindManager.Callback val$callback;
    final Context val$context;
    final SubscribeRemindManager.RemoteCall val$remoteCall;

    SubscribeRemindManagerRemoteCallConnection(SubscribeRemindManager.RemoteCall remoteCall, SubscribeRemindManager.Callback callback, Context context) {
        super();
        this.val$remoteCall = remoteCall;
        this.val$callback = callback;
        this.val$context = context;
        this.completed = false;
    }

    /**
     * Can run more than once per connection, for example after a delivered result and again from
     * binderDied, so a failing unbindService is swallowed.
     */
    final void unbind() {
        try {
            this.val$context.unbindService(this);
        }
        catch(Exception e) {
        }
    }

    private void deliverResult(int resultCode, Bundle data) {
        SubscribeRemindManager.runOnMainThread(new SubscribeRemindManagerDeliverResultTask(this, resultCode, data));
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder binder) {
        try {
            ISubscribeRemindService service = ISubscribeRemindService.Stub.asInterface(binder);
            this.val$remoteCall.call(service, new SubscribeRemindManager.Callback() {
                @Override
                public void onResult(int resultCode, Bundle data) {
                    SubscribeRemindManagerRemoteCallConnection.this.deliverResult(resultCode, data);
                }
            });
        }
        catch(Exception e) {
            this.unbind();
            this.deliverResult(SubscribeRemindManager.ERROR_UNKNOWN_REASON, null);
        }

        try {
            // Linked even if the call above failed; if the binder is already dead, linkToDeath
            // throws and the method just returns.
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    binder.unlinkToDeath(this, 0);
                    SubscribeRemindManagerRemoteCallConnection.this.deliverResult(SubscribeRemindManager.ERROR_UNKNOWN_REASON, null);
                    SubscribeRemindManagerRemoteCallConnection.this.unbind();
                }
            }, 0);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.deliverResult(SubscribeRemindManager.ERROR_UNKNOWN_REASON, null);
        this.unbind();
    }
}
