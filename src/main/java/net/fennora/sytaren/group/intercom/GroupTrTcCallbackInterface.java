package net.fennora.sytaren.group.intercom;

import android.os.Bundle;

/**
 * What the group voice intercom (TRTC) room reports to the group screens.
 */
public interface GroupTrTcCallbackInterface<T> {
    void onAudioRouteChanged(int newRoute, int oldRoute);

    /**
     * result and the reason and error codes below are passed on as the intercom room reports them.
     */
    void onEnterRoom(long result);

    void onError(int errorCode, String errorMsg, Bundle extraInfo);

    void onExitRoom(int reason);

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onUserAudioAvailable(String userId, boolean available);
}
