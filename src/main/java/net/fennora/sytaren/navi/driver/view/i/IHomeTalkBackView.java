package net.fennora.sytaren.navi.driver.view.i;

import net.fennora.sytaren.navi.helper.bean.ImMessage;

/**
 * A talkie (group intercom) card as its presenter drives it: the room joined or left, its name,
 * members, mute state, latest message and the microphone state.
 */
public interface IHomeTalkBackView {

    void onJoinRoom();

    /**
     * This is the counterpart of onJoinRoom for the state with no joined room.
     */
    void onNoJoinRoom();

    void onUpdateRoomName(String roomName);

    /** The member count, already formatted for display. */
    void onUpdateRoomMember(String member);

    /** Whether the room is muted for this user. */
    void onUpdateGMute(boolean enable);

    void onUpdateRoomMessage(ImMessage msg);

    void onUpdateMicrophoneState(int state);
}
