/*
 * Bound service that, on creation, prepares a low-importance notification channel and a
 * notification whose tap opens MainActivity, then logs its lifecycle calls. Binding returns an
 * empty LocalBinder, and start requests fall through to the default Service handling.
 */
package com.galrevan.ite.recorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.galrevan.ite.MainActivity;

public class ScreenRecorderService extends Service {
    @Override
    public void onCreate() {
        Log.e("linan", "onCreate");
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        Intent nfIntent = new Intent(this, MainActivity.class);

        // From Android 12 (API S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // passed there and no flags on older releases.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                123,
                nfIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);

        builder.setContentIntent(contentIntent) // 设置PendingIntent
                .setWhen(System.currentTimeMillis()); // 设置通知时间

        String CHANNEL_ID = "notification_id";
        String CHANNEL_NAME = "notification_name";
        builder.setChannelId(CHANNEL_ID);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE); //获得系统的Manager服务
        // Creating a channel whose ID already exists is not an error, so a repeated onCreate can
        // run this again.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);//声明一个channel
        notificationManager.createNotificationChannel(channel);//创建channel

        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND; // 设置为默认的声音

        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder, which exposes no methods.
        return new LocalBinder();
    }
    public class LocalBinder extends Binder {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("linan", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
