package net.fennora.sytaren.im.protocol.socket.broadcast.parent;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;

/**
 * Events the talkie server broadcasts to a room over socket.io (members joining, speaking,
 * messages, locations, room changes).
 */
public interface SocketBroadcastCallback {

    /**
     * From SpeakingBcst, data is a zero-length array when no audio came, and power carries the
     * sender's volume.
     */
    void onSpeakingBcst(String who, byte[] data, int messageType, double power, int seqno, int isNewApi);

    /**
     * Coordinates arrive as the strings sent, longitude first.
     */
    void onRoomDestinationChangedBcst(String roomId, String longitude, String latitude, String address, String userId);

    void onRoomNameChangedBcst(String roomId, String roomName, String who);

    void onUserAliasNameChangedBcst(String roomId, String aliasName);

    void onOpenLocationSharingBcst(String userId);

    void onPublishNoticeBcst(String roomId, String content, int noticeType, long updateTime);

    void onCloseLocationSharingBcst(String userId);

    void onMemberJoinedBcst(IUser user, int isNoRoomId, int seqno);

    void onMemberLeaveBcst(String who, int type, int count);

    void onMemberKickedBcst(String who, int type, int count);

    void onMemberOnlineBcst(IUser user, int type, int count);

    void onMemberOfflineBcst(String who, int type, int count);

    void onMemberStartSpeakBcst(IUser user, String roomName);

    void onMemberTextBcst(ITalkieMessage message);

    void onMemberPicBcst(ITalkieMessage message);

    /**
     * Called by StartSpeakBcst with the payload's userId.
     */
    void onStartSpeakBcst(String roomId);

    /**
     * Called by StopSpeakBcst with the payload's userId.
     */
    void onStopSpeakBcst(String roomId);

    /**
     * who is the payload's userId and uid a separate field. Coordinates are 0 when missing.
     */
    void onLocationBcst(String who, String uid, double latitude, double longitude);

    /** The talkie was switched on or off for the rider. */
    void onTalkieEnabled(boolean on);

    /** The room was dissolved by its owner. */
    void onRoomDestroyedBcst(String roomId);

    /** The room has a new owner. */
    void onOwnerChangedBcst(String roomId, String userId);
}
