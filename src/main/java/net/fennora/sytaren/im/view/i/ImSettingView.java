package net.fennora.sytaren.im.view.i;

import java.util.List;

import net.fennora.sytaren.im.bean.IUser;

/**
 * The room settings screen as ImSettingPresenter drives it.
 */
public interface ImSettingView {
    void onSelfKick();

    void onDeleteSuccess(IUser member);

    void onKickUserSuccess(String userId);

    void onRequestAddSuccess(IUser member);

    void onMemberKicked(IUser member);

    void onRefuseSuccess(IUser member);

    void onAgreeSuccess(IUser member);

    /** scene: where the screen was opened from. */
    void onGetRoomDetailSuccess(String scene);

    void onGetRoomDetailFailure();

    void onStartGetRoomDetail();

    void setRoomName(String name);

    void setRoomNameEnabled(boolean enabled);

    void setRoomId(String id);

    /** type: string resource of the member section title. */
    void setRoomType(int type);

    void setRoomMember(List<IUser> memberList, IUser extraUser);

    void setNoticeRemindStatus(boolean isNeed);

    void setNickName(String name);

    void setLocationShare(boolean allowLocationShare);

    void setDestination(String destination);

    void setDestinationEnabled(boolean isEnabled);

    void onChangeRoomNameFinish(String newRoomName);

    void onChangeNickNameFinish(String nickName);

    void onLeaveRoomFinish();

    void setExitType(boolean self);

    void setSettingType(boolean isSelf);

    void setNoticeContent(String content);
}
