package com.xiaomi.mipush.sdk;

import android.os.Bundle;

/**
 * Result delivery posted to the main thread. Every posting runs on that one thread, so the
 * completed check needs no lock.
 */
class SubscribeRemindManager$5$3 implements Runnable {
    final Bundle val$data;
    final int val$resultCode;
    final SubscribeRemindManager$5 this$1;

    SubscribeRemindManager$5$3(SubscribeRemindManager$5 connection, int resultCode, Bundle data) {
        super();
        this.this$1 = connection;
        this.val$resultCode = resultCode;
        this.val$data = data;
    }

    @Override
    public void run() {
        // only the first result is delivered, then the service is unbound
        if(!this.this$1.completed) {
            this.this$1.completed = true;
            this$1.val$callback.onResult(this.val$resultCode, this.val$data);
            this$1.unbind();
        }
    }
}
