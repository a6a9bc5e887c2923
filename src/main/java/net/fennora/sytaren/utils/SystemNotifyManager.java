/*
 * Keeps one process-wide manager that binds to PXCKeepAliveService, forwards connection and
 * projection events to the binder it gets back, and builds the app's ongoing notification from a
 * shared set of NotifyType values. init asks the bridge to bind once its permission callback runs,
 * and onServiceConnected stores the stub. Each forwarding method calls the stub only while it is
 * non-null and logs any exception instead of throwing. addNotification, removeNotification and
 * createNotification change the type set under its own lock, then join each type's string into the
 * content and return a builder whose tap opens the top activity or the home action. Callers post
 * the built notification with notifyNotification under one fixed id.
 */
package net.fennora.sytaren.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk.IPxcConnectServiceInterface;
import net.fennora.sytaren.sdk_communication.PXCKeepAliveService;

public class SystemNotifyManager {

    /**
     * Created lazily by getInstance and never reset.
     */
    private static SystemNotifyManager sInstance;
    /**
     * Set on connect and cleared on disconnect or after unbind; onEcConnected reads it to decide
     * whether to bind again, and destroy unbinds only while it is true.
     */
    private boolean serviceBind = false;
    /**
     * Filled only when the service hands back a Stub instance; while it is null, every forwarding
     * method does nothing.
     */
    private IPxcConnectServiceInterface.Stub stub;
    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.d("SystemNotifyManager", "onServiceConnected()");
            serviceBind = true;
            // A binder that is not a Stub instance is ignored, so serviceBind can be true while
            // stub stays null.
            if (service instanceof IPxcConnectServiceInterface.Stub) {
                stub = (IPxcConnectServiceInterface.Stub) service;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so forwarding calls skip the service until it connects again.
            stub = null;
            serviceBind = false;
            L.d("SystemNotifyManager", "onServiceDisconnected()");
        }
    };

    /**
     * Reasons shown in the notification. A HashSet keeps one entry per type, and its iteration
     * order, which is also the text order, is not fixed. Every read and write synchronizes on the
     * set itself.
     */
    private final Set<NotifyType> mNotificationTypes = new HashSet<>();

    private SystemNotifyManager() {
    }

    /**
     * Both the method and the inner block lock the class object, so at most one instance is
     * created.
     */
    public static synchronized SystemNotifyManager getInstance() {
        if (sInstance == null) {
            synchronized (SystemNotifyManager.class) {
                if (sInstance == null) {
                    sInstance = new SystemNotifyManager();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        L.d("SystemNotifyManager", "init() isForeground = " + ActivityStackManager.getInstance().isAppStarted());
        Context app = MainApplication.getInstance();
        try {
            // bindService runs inside the bridge callback with BIND_AUTO_CREATE, so the service is
            // created if it is not running. Exceptions raised by the bridge are logged, not
            // rethrown.
            BuildConfigBridge.getImpl().runOnConnectDevicePermissionGrant(() ->
                    app.bindService(new Intent(app, PXCKeepAliveService.class), connection, Context.BIND_AUTO_CREATE)
            );
        }catch (Exception e){
            L.d("SystemNotifyManager", "init() error = " + e);
        }
    }

    public void onEcConnected() {
        L.d("SystemNotifyManager", "onEcConnected()");
        try {
            // bindService connects asynchronously, so a binding requested here cannot supply the
            // stub for this same call; the event reaches the service only if a binding already
            // existed.
            if (!serviceBind) {
                init();
            }
            if (stub != null) {
                stub.onPXCConnect();
            }
        } catch (Exception e) {
            L.d("SystemNotifyManager", "onEcConnected() stub is null");
        }
    }

    /**
     * Unlike onEcConnected, this never requests a binding, so nothing is sent while stub is null.
     */
    public void onEcDisconnected() {
        L.d("SystemNotifyManager", "onEcDisconnected()");
        try {
            if (stub != null) {
                stub.onPXCDisconnect();
            }
        } catch (Exception e) {
            L.d("SystemNotifyManager", "onEcDisconnected() stub is null");
        }
    }

    /**
     * 投影连接
     */
    public void onProjectionConnected(){
        try {
            L.d("SystemNotifyManager", "onProjectionConnected()");
            // Projection events need both the bind flag and a stub; an exception from the binder
            // call is only logged.
            if (serviceBind) {
                if (stub != null) {
                    stub.onProjectionConnected();
                }
            }
        }catch (Exception e) {
            L.d("SystemNotifyManager", "onProjectionConnected() e = " + e);
        }
    }

    /**
     * 投影结束
     */
    public void onProjectionDisconnected(){
        try {
            L.d("SystemNotifyManager", "onProjectionDisconnected()");
            if (serviceBind) {
                if (stub != null) {
                    stub.onProjectionDisconnected();
                }
            }
        }catch (Exception e) {
            L.d("SystemNotifyManager", "onProjectionDisconnected() e = " + e);
        }
    }

    /**
     * The text is passed straight to the service; with no stub it is dropped.
     */
    public void setNotificationContent(String text) {
        try {
            if (stub != null) {
                stub.onNotificationContent(text);
            }
        } catch (Exception e) {
            L.d("SystemNotifyManager", "e = " + e);
        }
    }

    /**
     * Looks up each type's string resource and appends a full-width comma after it, then drops the
     * last character. Two types with strings "A" and "B" give "A，B", and an empty set gives "".
     */
    private String getNotificationContent() {
        StringBuilder content = new StringBuilder();
        // Iterated under the same lock that writers hold on mNotificationTypes.
        synchronized (mNotificationTypes) {
            for (NotifyType type : mNotificationTypes) {
                content.append(MainApplication.getInstance().getString(type.stringRes()))
                        .append("，");
            }
        }
        if (content.length() > 0) {
            content.delete(content.length() - 1, content.length());
            return content.toString();
        }
        return "";
    }

    /**
     * Null or empty varargs add nothing, which is how removeNotification only rebuilds. Returns
     * null when the set is empty, so callers must check before building. The set lock is released
     * before getNotificationContent takes it again, so another thread can change the set in
     * between.
     */
    public NotificationCompat.Builder createNotification(NotifyType... types) {
        synchronized (mNotificationTypes) {
            if (types != null && types.length > 0) {
                mNotificationTypes.addAll(Arrays.asList(types));
            }
            // Printing the set iterates it, so this also runs under the writers' lock.
            L.d("SystemNotifyManager", "createNotification() mNotificationTypes: " + mNotificationTypes);
        }
        String notificationContent = getNotificationContent();
        if (notificationContent.length() > 0) {
            return createNotification(notificationContent);
        }
        return null;
    }

    /**
     * Locks the manager instance, which is a separate lock from the set's, then delegates.
     */
    public synchronized NotificationCompat.Builder addNotification(NotifyType... types) {
        L.d("SystemNotifyManager", "addNotification() type: " + Arrays.toString(types));
        return createNotification(types);
    }

    /**
     * Types not in the set are ignored. Rebuilding through the empty-varargs createNotification
     * returns null once no types remain.
     */
    public NotificationCompat.Builder removeNotification(NotifyType... types) {
        L.d("SystemNotifyManager", "removeNotification() type: " + Arrays.toString(types));
        if (types != null && types.length > 0) {
            synchronized (mNotificationTypes) {
                for (NotifyType type : types) {
                    mNotificationTypes.remove(type);
                }
            }
        }
        return createNotification();
    }

    /**
     * Empties the set and returns null; nothing is cancelled or posted here.
     */
    public NotificationCompat.Builder clearNotification() {
        L.d("SystemNotifyManager", "clearNotification() ");
        synchronized (mNotificationTypes) {
            mNotificationTypes.clear();
            return null;
        }
    }

    public void notifyNotification(Notification notification) {
        NotificationManager notificationManager =
                (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Every post uses the same id, so each call replaces the notification posted before
            // it.
            notificationManager.notify(SystemNotifyManager.getNotificationId(), notification);
        }
    }

    public void destroy() {
        if (serviceBind) {
            try {
                MainApplication.getInstance().unbindService(connection);
                // Reset directly because the connection callback does not report this client's own
                // unbind.
                serviceBind = false;
                L.d("SystemNotifyManager", "destroy() unbindService");
            } catch (Exception e) {
                L.d("SystemNotifyManager", "destroy() unbindService error");
            }
        }
    }

    /**
     * Adds the tap intent to NotificationCreator's builder; the target is fixed at the moment the
     * builder is made.
     */
    private NotificationCompat.Builder createNotification(String content) {
        return NotificationCreator.createFennoraNotification(content)
                .setContentIntent(getNotificationPendingIntent());
    }

    public NotificationCompat.Builder createLocationNotification(String content){
        return NotificationCreator.createLocationNotification(content)
                .setContentIntent(getNotificationPendingIntent());
    }

    private static PendingIntent getNotificationPendingIntent() {
        Intent intent = new Intent();
        intent.setComponent(getComponentName());
        int requestCode = 0;
        // NEW_TASK with RESET_TASK_IF_NEEDED brings an existing task forward instead of stacking a
        // second copy of the activity.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
        intent.setFlags(flags);
        return PendingIntentUtil.getActivity(
                MainApplication.getInstance(),
                requestCode,
                intent);
    }

    /**
     * Prefers the activity ActivityStackManager reports. With none, it resolves this package's
     * handler for the home action, which returns null if no activity here handles it.
     */
    public static ComponentName getComponentName() {
        Activity topActivity = ActivityStackManager.getInstance().getLastRemainActivity();
        L.d("SystemNotifyManager", "getComponentName() topActivity:" + topActivity);
        ComponentName componentName;
        if (topActivity == null) {
            Context context = MainApplication.getInstance();
            Intent intent = new Intent("net.fennora.sytaren.action.home");
            intent.setPackage(context.getPackageName());
            componentName = intent.resolveActivity(context.getPackageManager());
            L.d("SystemNotifyManager", "componentName" + componentName);
        } else {
            componentName = topActivity.getComponentName();
        }
        return componentName;
    }

    /**
     * True on API level 34 and above.
     */
    public static boolean isAndroid14() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /**
     * Fixed id shared by every notification this class posts.
     */
    public static int getNotificationId() {
        int kNotificationId = 0x22B;
        return kNotificationId;
    }
}
