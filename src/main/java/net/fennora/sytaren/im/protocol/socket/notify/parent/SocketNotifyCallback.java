package net.fennora.sytaren.im.protocol.socket.notify.parent;

/**
 * Notices the talkie server sends to this user over socket.io (silenced, kicked, disconnected).
 */
public interface SocketNotifyCallback {

    void onReconnectNtf();

    void onDisconnectNtf(String reason);

    void onStopSpeakNtf(int cause, String roomName, String detail);

    void onKickUserNtf(String userId, String roomId);

    void onUserMessageNtf(int id, String roomName, int cause);

    void onSilenceNtf(int type, String userId, String roomId);

    void onCancelSilenceNtf(int type, String userId, String roomId);
}
