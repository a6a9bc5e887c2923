package net.fennora.sytaren.bridge;


/**
 * What TalkieBridge forwards to TalkieBridgeImpl when that class can be loaded; TalkieBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface TalkieBridgeInterface {
    /**
     * loginType and joinType are plain ints, and nothing here limits their range.
     */
    void onSpeechEnterRoom(String room, boolean isNeedConfirm, int loginType);

    void onSpeechJoinRoom(String room, int joinType);

    void sendLocation();

}
