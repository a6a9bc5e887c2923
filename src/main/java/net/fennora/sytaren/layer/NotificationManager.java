package net.fennora.sytaren.layer;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;

/**
 * The app's own status bar notifications as seen by the layers.
 */
final class NotificationManager {

    private NotificationManager() {
    }

    /**
     * Removes the app's notifications that stay until removed (no-clear ones), except the one of
     * a foreground service, so they don't sit over a permission dialog.
     */
    static void cancelNoAutoDismiss() {
        // Fully qualified because this class has the same simple name.
        android.app.NotificationManager manager = (android.app.NotificationManager)
                MainApplication.getInstance().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, and then there is nothing to cancel.
        if (manager == null) {
            return;
        }
        for (StatusBarNotification sbn : manager.getActiveNotifications()) {
            int flags = sbn.getNotification().flags;
            // A no-clear notification of a foreground service is kept; every other no-clear one is
            // cancelled.
            if ((flags & Notification.FLAG_NO_CLEAR) != 0 && (flags & Notification.FLAG_FOREGROUND_SERVICE) == 0) {
                L.d("NotificationManager", "cancel " + sbn.getId());
                // Tag and id together name a notification, so a cancel by id alone would miss
                // tagged ones.
                manager.cancel(sbn.getTag(), sbn.getId());
            }
        }
    }
}
