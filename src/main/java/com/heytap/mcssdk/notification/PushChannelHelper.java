/*
 * Creates the default notification channel for push messages. createDefaultChannel submits a task
 * to TaskExecutor that first checks a flag in PushStateHolder. The task then resolves the channel
 * name from resources, with a built-in fallback, and builds the channel through createChannel.
 * Finally it stores whether that worked back into the flag.
 */
package com.heytap.mcssdk.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.mcssdk.utils.PushStateHolder;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.igexin.oppo.R;

public class PushChannelHelper {
  private static final String defaultChannelName = "System Default Channel";
  public static final String channelId = "Heytap PUSH";
  private static final int importance = NotificationManager.IMPORTANCE_DEFAULT;

  /**
   * Returns false when there is no context or no NotificationManager, and nothing is created in
   * that case. NotificationChannel needs API level 26 or later.
   */
  private boolean createChannel(Context context, String channelId, String channelName,
      int importance) {
    if (context == null) {
      return false;
    }
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager == null) {
      return false;
    }
    NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
    notificationManager.createNotificationChannel(channel);
    return true;
  }

  public void createDefaultChannel(final Context context) {
    TaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // the default channel only needs to be created once
        if (PushStateHolder.getInstance().isDefaultChannelCreated()) {
          return;
        }
        String channelName = context.getString(R.string.system_default_channel);
        // Falls back to the English constant when the resource resolves to null or empty text.
        if (TextUtils.isEmpty(channelName)) {
          channelName = defaultChannelName;
        }
        boolean success = createChannel(context, channelId, channelName, importance);

        // The flag records the outcome rather than a fixed true, so a failed attempt leaves it
        // false and the next call tries again.
        PushStateHolder.getInstance().setDefaultChannelCreated(success);
      }
    });
  }
}
