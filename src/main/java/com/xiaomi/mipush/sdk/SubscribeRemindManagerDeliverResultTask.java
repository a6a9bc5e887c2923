/*
 * Runnable delivering one result to a SubscribeRemindManagerRemoteCallConnection's callback; it
 * reads and sets the completed flag shared by every task of that connection.
 */
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

class SubscribeRemindManagerDeliverResultTask implements Runnable {
    final Bundle val$data;
    final int val$resultCode;
    final SubscribeRemindManagerRemoteCallConnection this$1;

    SubscribeRemindManagerDeliverResultTask(SubscribeRemindManagerRemoteCallConnection connection, int resultCode, Bundle data) {
        super();
        this.this$1 = connection;
        this.val$resultCode = resultCode;
        this.val$data = data;
    }

    @Override
    public void run() {
        // only the first result is delivered, then the service is unbound
        if(!this.this$1.completed) {
            // Set before the callback runs, so the flag stays set even if onResult throws.
            this.this$1.completed = true;
            this$1.val$callback.onResult(this.val$resultCode, this.val$data);
            this$1.unbind();
        }
    }
}
