/*
 * Declares the intercom operations that TencentIntercomBridge forwards and
 * TencentIntercomBridgeImpl performs: notification handling, group exit, room join, mic toggling,
 * room start and the pre-mic check.
 */
package net.fennora.sytaren.bridge;

import androidx.core.app.NotificationCompat;

public interface TencentIntercomInterface {

    NotificationCompat.Builder createNotification();

    void onExitGroup();

    void onJoinTRTCRoom(String roomId, String userId);

    void onTalkieEventOpenMic(boolean isOpen);

    void onTalkieEventRoom();

    boolean preStartMic();

    void removeNotification();
}
