/*
 * Keeps the app in the foreground while a PXC link or a projection is active, showing every state
 * under one shared notification id. Clients bind and get an AIDL stub whose callbacks ask
 * SystemNotifyManager to add or remove a notify type, then either start foreground, re-post under
 * the same id, or stop foreground when the removal returns null. An AtomicBoolean records whether
 * foreground was requested, so the binder callbacks call startForeground only when it is false.
 * onCreate and onStartCommand promote the service directly, and onDestroy cancels the
 * notification.
 */
package net.fennora.sytaren.sdk_communication;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk.IPxcConnectServiceInterface;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NotificationCreator;
import net.fennora.sytaren.utils.NotifyType;
import net.fennora.sytaren.utils.PendingIntentUtil;
import net.fennora.sytaren.utils.SystemNotifyManager;

public class PXCKeepAliveService extends Service {
    /**
     * Stub returned from onBind; client calls run on binder threads, which is why the flag it
     * shares with the lifecycle methods is atomic.
     */
    private final IPxcConnectServiceInterface.Stub mBinder = new IPxcConnectServiceInterface.Stub() {

        @Override
        public boolean isForeground() throws RemoteException {
            // Reports the flag rather than asking the system, and the flag is set to true even
            // when the private startForeground logged and swallowed an exception.
            return isForeground.get();
        }

        @Override
        public void onPXCConnect() throws RemoteException {
            L.d(TAG, "onPXCConnect");

            int id = NotificationCreator.NOTIFICATION_ID_FENNORA;
            NotificationCompat.Builder notificationBuild = SystemNotifyManager.getInstance().addNotification(NotifyType.EC_RUNNING);
            Notification notification = notificationBuild.build();

            NotificationManager manager = ((NotificationManager) MainApplication.getInstance().getSystemService(NOTIFICATION_SERVICE));
            // The first connect promotes the service; later ones only re-post under the same id,
            // which updates the notification already shown for foreground.
            if (!isForeground.get()) {
                startForeground(notification);
                isForeground.set(true);
                L.d(TAG, "onPXCConnect startForeground()");
            }
            if (manager != null) {
                manager.notify(id, notification);
            }
        }

        @Override
        public void onPXCDisconnect() throws RemoteException {
            L.d(TAG, "onPXCDisconnect");

            int id = NotificationCreator.NOTIFICATION_ID_FENNORA;
            // Removes both types at once; a null builder is treated as nothing left to show, so
            // foreground ends with its notification removed and the flag is cleared so the next
            // connect promotes again.
            NotificationCompat.Builder notificationBuild = SystemNotifyManager.getInstance().removeNotification(NotifyType.EC_RUNNING, NotifyType.TRUE_MIRROR_SERVICE_RUNNING);
            if (notificationBuild == null) {
                stopForeground(true);
                isForeground.set(false);
                L.d(TAG, "onPXCDisconnect removeNotification() stopForeground()");
            } else {
                // Some type is still active, so its notification replaces the current one under
                // the shared id.
                Notification notification = notificationBuild.build();
                NotificationManager manager = ((NotificationManager) MainApplication.getInstance().getSystemService(NOTIFICATION_SERVICE));
                if (manager != null) {
                    manager.notify(id, notification);
                }
            }

        }

        @Override
        public void onProjectionConnected() throws RemoteException {
            NotificationCompat.Builder notificationBuild = SystemNotifyManager.getInstance().addNotification(NotifyType.PROJECTION_RUNNING);
            int id = NotificationCreator.NOTIFICATION_ID_FENNORA;
            NotificationManager manager = ((NotificationManager) MainApplication.getInstance().getSystemService(NOTIFICATION_SERVICE));
            L.d(TAG, "onProjectionConnected()");

            // A null builder here means nothing is posted and the foreground state is left
            // unchanged.
            if (notificationBuild != null) {
                Notification notification = notificationBuild.build();
                if (!isForeground.get()) {
                    startForeground(notification);
                    isForeground.set(true);
                    L.d(TAG, "onProjectionConnected startForeground()");
                }
                if (manager != null) {
                    manager.notify(id, notification);
                }
                L.d(TAG, "addNotification() startForeground() notificationBuild:" + notification);
            }
        }

        @Override
        public void onProjectionDisconnected() throws RemoteException {
            // Same pattern as onPXCDisconnect, but only PROJECTION_RUNNING is removed, so a
            // running PXC notification stays.
            NotificationCompat.Builder notificationBuild = SystemNotifyManager.getInstance().removeNotification(NotifyType.PROJECTION_RUNNING);
            int id = NotificationCreator.NOTIFICATION_ID_FENNORA;
            NotificationManager manager = ((NotificationManager) MainApplication.getInstance().getSystemService(NOTIFICATION_SERVICE));
            L.d(TAG, "onProjectionDisconnected()");
            if (notificationBuild == null) {
                stopForeground(true);
                isForeground.set(false);
                L.d(TAG, "onProjectionDisconnected removeNotification() stopForeground()");
            } else {
                Notification notification = notificationBuild.build();
                if (manager != null) {
                    manager.notify(id, notification);
                }
                L.d(TAG, "addNotification() startForeground() notificationBuild:" + notification);
            }

        }

        @Override
        public void onNotificationContent(String content) throws RemoteException {
            L.d(TAG, "onNotificationContent: " + content);
            // Builds the notification straight from the given text with the tap intent, without
            // going through SystemNotifyManager.
            NotificationCompat.Builder builder = NotificationCreator.createFennoraNotification(content)
                    .setContentIntent(getNotificationPendingIntent());
            int id = NotificationCreator.NOTIFICATION_ID_FENNORA;
            NotificationManager manager = ((NotificationManager) MainApplication.getInstance().getSystemService(NOTIFICATION_SERVICE));
            Notification notification = builder.build();
            if (!isForeground.get()) {
                startForeground(notification);
                isForeground.set(true);
                L.d(TAG, "onNotificationContent startForeground()");
            }
            if (manager != null) {
                // Builds a second Notification from the same builder, so the posted one has the
                // same content as the one passed to startForeground.
                manager.notify(id, builder.build());
            }
        }
    };
    private static final String TAG = "PXCKeepAliveService";

    /**
     * Starts false, is set true in onCreate, and is cleared only by a disconnect whose removal
     * returns null.
     */
    private final AtomicBoolean isForeground = new AtomicBoolean(false);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        L.d(TAG, "onBind");
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 添加通知
        NotificationCompat.Builder notificationBuild = SystemNotifyManager.getInstance().addNotification(NotifyType.EC_RUNNING);
        // Promotes the service as soon as it is created, so a bound-only service is already
        // foreground before any callback arrives.
        startForeground(notificationBuild.build());
        isForeground.set(true);
        L.d(TAG, "onCreate startForeground");
    }

    /**
     * Supplies the shared id for the platform overload; any exception is only logged, and callers
     * set the flag whatever happens.
     */
    private void startForeground(Notification notification) {
        try {
            startForeground(NotificationCreator.NOTIFICATION_ID_FENNORA, notification);
            L.d(TAG, "startForeground");
        } catch (Exception e) {
            L.e(TAG, "startForegroundService error: " + e.getMessage());
        }
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        // AtomicBoolean's toString prints its current value.
        L.d(TAG, "unbindService isFront:" + this.isForeground);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG, "onDestroy");
        int id = NotificationCreator.NOTIFICATION_ID_FENNORA;
        NotificationManager manager = ((NotificationManager) MainApplication.getInstance().getSystemService(NOTIFICATION_SERVICE));
        if (manager != null) {
            // Cancels the shared id so no notification remains once the service is gone.
            manager.cancel(id);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Uses the enum constant's name as text and posts under the same id, replacing the
        // onCreate notification; the flag is not touched here.
        NotificationCompat.Builder builder = NotificationCreator.createFennoraNotification(NotifyType.EC_RUNNING.name())
                .setContentIntent(getNotificationPendingIntent());
        // VISIBILITY_SECRET keeps this notification off the secure lock screen.
        builder.setVisibility(Notification.VISIBILITY_SECRET);
        startForeground(builder.build());
        L.d(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again.
        return Service.START_STICKY;
    }

    /**
     * Shared by both paths that build content directly; the intent opens the component from
     * SystemNotifyManager in a new task, with request code 0.
     */
    private static PendingIntent getNotificationPendingIntent() {
        Intent intent = new Intent();
        intent.setComponent(SystemNotifyManager.getComponentName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return PendingIntentUtil.getActivity(MainApplication.getInstance(), 0, intent);
    }
}
