/*
 * Builds ongoing notification builders: each public factory picks a channel id, display name and
 * group, and the private helper registers that channel with the system NotificationManager before
 * it returns a NotificationCompat.Builder bound to it. Callers get an unbuilt builder, so they can
 * still add fields and then post it themselves.
 */
package net.fennora.sytaren.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import net.fennora.sytaren.carmanlib.R;
import net.fennora.sytaren.common.base.MainApplication;

public class NotificationCreator {

    /**
     * Fixed notification ids for callers to post with; posting again with the same id replaces the
     * earlier notification instead of adding a second one.
     */
    public static final int NOTIFICATION_ID_SOCKS5 = 100;
    public static final int NOTIFICATION_ID_PARALLEL_WORLD_SYSTEM = 101;
    public static final int NOTIFICATION_ID_PARALLEL_WORLD_APP = 102;
    public static final int NOTIFICATION_ID_FENNORA = 555;
    public static final int NOTIFICATION_ID_LOCATION = 666;

    

    /**
     * 定位消息栏
     */
    public static NotificationCompat.Builder createLocationNotification(String title) {
        // Channel id "Location" is separate from the "Fennora" channel, yet both use group
        // "Fennora", so the system can bundle them together.
        return createNotification("Location", "定位", "Fennora", title);
    }

    /**
     * 互联消息栏
     */
    public static NotificationCompat.Builder createFennoraNotification(String title) {
        return createNotification("Fennora", "互联", "Fennora", title);
    }

    /**
     * 应用分身通知栏
     */
    public static NotificationCompat.Builder createParallelWorldNotification(String pkName) {
        Context context = MainApplication.getInstance();
        String channelName;
        // The equals call is made on the literal, so a null pkName does not throw and simply takes
        // the default channel name.
        if ("com.navinfo.gw".equals(pkName)) {
            channelName = context.getString(R.string.phone_app_vm_gwm05);
        } else {
            channelName = context.getString(R.string.phone_app_vm);
        }
        // All parallel-world notifications share one channel id, so re-registering with a
        // different name renames that single channel; the package name itself becomes the content
        // text.
        return createNotification("ParallelWorld", channelName, "ParallelWorld", pkName);
    }

    /**
     * Needs the application instance to exist already. The platform accepts re-creating a channel
     * with an existing id, but settings such as sound and vibration only take effect when the id
     * is first registered.
     */
    private static NotificationCompat.Builder createNotification(@NonNull String id, @NonNull String name,
                                                                 @NonNull String grp, @Nullable String title) {
        L.d("NotificationCreator",
                String.format("createNotification() channelId:%s, channelName:%s, group:%s content:%s",
                        id, name, grp, title));
        Context context = MainApplication.getInstance();
        // create Notification channel
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(false);
        channel.setLightColor(Color.TRANSPARENT);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.enableVibration(false);
        // A null sound plus a single zero-length vibration step keeps the channel silent and
        // still, in line with enableVibration(false) above.
        channel.setSound(null, null);
        channel.setVibrationPattern(new long[]{0L});
        // NotificationChannel exists only from API 26, so this path assumes that platform level or
        // newer.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        // Ongoing plus no auto-cancel keeps the entry until code cancels it by id. On API 26 and
        // later the channel's silent settings decide sound and vibration, not the builder's
        // defaults or priority.
        return new NotificationCompat.Builder(context, id)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentText(title)
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setPriority(3)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setDefaults(Notification.DEFAULT_ALL)
                .setGroup(grp)
                .setVisibility(Notification.VISIBILITY_PUBLIC);
    }

}
