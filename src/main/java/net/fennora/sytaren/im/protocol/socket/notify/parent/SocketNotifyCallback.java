package net.fennora.sytaren.im.protocol.socket.notify.parent;

import net.fennora.sytaren.im.bean.IUser;

/**
 * Notices the talkie server sends to this user over socket.io (silenced, kicked, disconnected).
 */
public interface SocketNotifyCallback {

    void onReconnectNtf();

    void onDisconnectNtf(String reason);

    void onStopSpeakNtf(int cause, String roomName, String detail);

    /**
     * From KickedNtf; either id is empty when the notice lacks it.
     */
    void onKickUserNtf(String userId, String roomId);

    void onUserMessageNtf(int id, String roomName, int cause);

    /**
     * MemberSilencedNtf always passes 1 as the type, here and in onCancelSilenceNtf.
     */
    void onSilenceNtf(int type, String userId, String roomId);

    void onCancelSilenceNtf(int type, String userId, String roomId);

    /** The rider was invited into a room. */
    void onInvitedNtf(String roomId, String roomName, IUser inviter);

    /** The rider's global mute was changed elsewhere. */
    void onGMuteChangedNtf(boolean gMute);

    /** Someone started following the rider. */
    void onFollowedNtf(IUser follower);
}
