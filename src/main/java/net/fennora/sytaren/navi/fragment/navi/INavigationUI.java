package net.fennora.sytaren.navi.fragment.navi;

import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.helper.bean.ImMessage;

/**
 * The navigation screen as its presenter drives it.
 */
public interface INavigationUI {

    /**
     * Empty by default, so screens with nothing to do when the top fragment pops need not
     * implement it.
     */
    default void onTopFragmentPop(int enterType, String enterIntent) { }

    void onNoInRoom();

    void onJoinRoom();

    void onSelfLocationShareChanged(final String roomId);

    void onRoomLocationSharingChange(boolean isShare);

    void onNoLogin();

    void onSelfOnline(int selfId);

    void onSelfOffline(boolean isRemove);

    void onAddRoomUserMarker(IUser user);

    void onRemoveRoomUserMarker(IUser user);

    void onUpdateRoomUserMarker(IUser user);

    void onUpdateGMute(boolean isMuteAll, boolean imEmpty);

    void onUpdateRoomName(String name);

    void onUpdateRoomMember(String member);

    void onUpdateRoomMessage(ImMessage imMessage);

    void onUpdateMicrophoneState(int state);

    void onSelfKickedNtf();

    void onUpdateRoomId(String roomId);

    void onRoomAroundResp(IRoomAroundInfo roomAroundInfo);

    void onRoomAroundRespError();

    void onUserListResp();

    void onUserInfoResp(IUser userInfo);

    void onJoinRoomResp();
}
