// Stand-in for the Getui push SDK (com.igexin): a push client that never connects to its servers,
// so the device has no client id and no message feedback is sent. The notification switch is the
// system's.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() { }

    public static PushManager getInstance() { return INSTANCE; }

    /**
     * Does nothing here, whereas the Getui SDK starts its push connection on initialize.
     */
    public void initialize(Context context) { }

    /** The id the push server gave this device: empty, as it never registered. */
    public String getClientid(Context context) { return ""; }

    /** Receipts for push messages go nowhere: always false. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) { return false; }

    public boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system page of this app's notification settings. */
    public void openNotification(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
