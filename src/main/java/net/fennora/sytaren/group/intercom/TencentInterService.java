/*
 * Runs as a started foreground service whose notification is built by TencentIntercomBridge, typed
 * as microphone use where the platform supports it. On destroy, the bridge removes that
 * notification. onBind returns null, so the service can only be started, not bound.
 */
package net.fennora.sytaren.group.intercom;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import net.fennora.sytaren.bridge.TencentIntercomBridge;
import net.fennora.sytaren.utils.L;

public class TencentInterService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        L.d("MyForegroundService", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final Notification notification = TencentIntercomBridge.getImpl().createNotification().build();
        L.d("MyForegroundService", "onCreate : notification = " + notification);
        // Android 11 以后才支持指定前台服务类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 555 is the notification id passed to startForeground.
            this.startForeground(555, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else {
            this.startForeground(555, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("MyForegroundService", "onDestroy");
        TencentIntercomBridge.getImpl().removeNotification();
        // stopForeground(true) also removes the foreground notification, after the bridge's own
        // removeNotification has run.
        this.stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.d("MyForegroundService", "onStartCommand");
        // Keeps the restart behaviour that the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }
}
