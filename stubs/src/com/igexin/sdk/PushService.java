// Stand-in for the Getui push SDK (com.igexin): the push connection service; it connects nowhere.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops at once, unlike the Getui service, which keeps running.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
