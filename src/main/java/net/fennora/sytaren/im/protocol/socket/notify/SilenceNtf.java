/*
 * Handles the socket notification that a user's silence in a room was added or removed. It checks
 * that room and user ids are present before calling onSilenceNtf or onCancelSilenceNtf with them.
 */
package net.fennora.sytaren.im.protocol.socket.notify;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.notify.parent.NotifyEmitterListener;
import net.fennora.sytaren.im.protocol.socket.notify.parent.SocketNotifyCallback;

import org.json.JSONObject;

public class SilenceNtf extends NotifyEmitterListener {

    public SilenceNtf(SocketNotifyCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "slienceUserNtf";
    }

    @Override
    protected void onNotify(JSONObject data) {
        if (data == null) return;
        String roomId = data.optString("roomId");
        String userId = data.optString("userId");
        // optString returns an empty string for a missing key, so if either id is absent the
        // notification is dropped with no callback.
        if ((TextUtils.isEmpty(roomId)) || (TextUtils.isEmpty(userId))) { return; }
        String actions = data.optString("action");
        // An action other than add or remove, in any letter case, is ignored without a callback.
        if (!TextUtils.isEmpty(actions)) {
            if ("add".equalsIgnoreCase(actions)) {
                mAction.onSilenceNtf(0, userId, roomId);
            } else if ("remove".equalsIgnoreCase(actions)) {
                mAction.onCancelSilenceNtf(0, userId, roomId);
            }
        }
    }
}
