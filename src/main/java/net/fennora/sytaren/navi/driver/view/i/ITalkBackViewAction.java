package net.fennora.sytaren.navi.driver.view.i;

import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.driver.bean.RoomDestination;
import net.fennora.sytaren.navi.helper.bean.ImMessage;

/**
 * Group talk (IM) events shown by a map driver.
 */
public interface ITalkBackViewAction {

    void onNoLogin();

    void onStartLoading();

    void onStopLoading();

    void onJoinRoom(boolean isCreate);

    void onNoJoinRoom();

    void onSelfOnline(int roleType);

    void onSelfKickedNtf();

    void onSelfOffline(boolean isKickout);

    void onUpdateRoomName(String roomName);

    void onUpdateRoomid(String roomId);

    /**
     * Members arrive here as a JSON string, while IHomeTalkBackView gets a count already formatted
     * for display.
     */
    void onUpdateRoomMember(String json);

    void onUpdateGMute(boolean gmute, boolean isTTS);

    void onUpdateRoomMessage(ImMessage msg);

    void onUpdateMicrophoneState(int state);

    void onNoImAction();

    void onUserInfoResp(IUser user);

    void onUserListResp();

    void onJoinRoomResp();

    void onCheckRoomDestinationVisibility(boolean isVisibility);

    void onCheckOwnerReqSpeakGuide();

    void onGroupSettingSetDestinationClick(RoomDestination destination);

    void onChangeRoomDestinationSuccess();

    void onChangeRoomDestinationFailure(int code);

    void onRoomLocationSharingChange(boolean enable);
}
