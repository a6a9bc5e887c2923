package net.fennora.sytaren.im;

import java.util.List;

import net.fennora.sytaren.im.bean.IChannel;
import net.fennora.sytaren.im.bean.IFailureGroup;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.IUserFollow;
import net.fennora.sytaren.im.bean.Pagination;

/**
 * A talkie (IM) callback that can be handed across processes (it is an IImCallback binder) and
 * that does nothing by default: subclasses override only the events they care about, and none
 * of the methods throws RemoteException. ImDispatcher hands each event to its registered
 * SafeImCallbacks on the main thread.
 */
public abstract class SafeImCallback extends IImCallback.Stub {

    /**
     * Offered before onSelfOnline; returning true consumes the event, so neither this callback's
     * onSelfOnline nor any later callback sees it.
     */
    public boolean onSelfOnLine(IResult result, IRoom room, int unReadCount) {
        // Separate from onSelfOnline (lowercase l); the default false leaves the event to this
        // callback's onSelfOnline and to later callbacks.
        return false;
    }

    /**
     * Every IImCallback method below is an empty no-op. Subclasses override only the events they
     * handle. None declares RemoteException, so an override may not throw it either.
     */
    @Override
    public void followMeUserCountResp(IResult iResult, int i) {
    }

    @Override
    public void followMeUserListResp(IResult iResult, List<IUserFollow> list) {
    }

    @Override
    public void imageUploadResp(IResult iResult, String str) {
    }

    @Override
    public void meFollowUserCountResp(IResult iResult, int i) {
    }

    @Override
    public void meFollowUserListResp(IResult iResult, List<IUserFollow> list) {
    }

    @Override
    public void onActiveRankingResp(IResult iResult, List<IUser> list) {
    }

    @Override
    public void onAddRoomManagerResp(IResult iResult) {
    }

    @Override
    public void onAliasNameChanged(IUser iUser) {
    }

    @Override
    public void onBreakSpeakingNtf(int i, String str, String str2) {
    }

    @Override
    public void onCanInviteRoomListResp(IResult iResult, String str, List<IRoomSnapshot> list) {
    }

    @Override
    public void onCanInviteUserListResp(IResult iResult, IRoom iRoom) {
    }

    @Override
    public void onCancelKickUserSideEffectResp(IResult iResult) {
    }

    @Override
    public void onCancelSilenceNtf(int i, String str, String str2) {
    }

    @Override
    public void onCancelSilencedResp(IResult iResult, String str, String str2, float f) {
    }

    @Override
    public void onChangeRoomDestinationFinish(IResult iResult) {
    }

    @Override
    public void onChangeRoomNameResp(IResult iResult, String str, String str2) {
    }

    @Override
    public void onChannelInfo(IResult iResult, IChannel iChannel, boolean z) {
    }

    @Override
    public void onCreateOfflineRoomWithUsersResp(IResult iResult, IRoom iRoom) {
    }

    @Override
    public void onCreateRoom(IResult iResult, IRoom iRoom) {
    }

    @Override
    public void onCreateRoomWithUsersResp(IResult iResult, IRoom iRoom) {
    }

    @Override
    public void onDismissRoom(IResult iResult, String str) {
    }

    @Override
    public void onGMuteResp(IResult iResult) {
    }

    @Override
    public void onGUnmuteResp(IResult iResult) {
    }

    @Override
    public void onGetLayerResp(IResult iResult, int i) {
    }

    @Override
    public void onInviteUsersResp(IResult iResult, String str, String[] strArr, List<String> list, IFailureGroup iFailureGroup) {
    }

    @Override
    public void onJoinChannelResp(IResult iResult, IChannel iChannel, int i) {
    }

    @Override
    public void onKickUserResp(IResult iResult, String str, String str2, IRoom iRoom) {
    }

    @Override
    public void onLatestActiveUserListResp(IResult iResult, String str, int i, List<IUser> list) {
    }

    @Override
    public void onLeaveRoom(IResult iResult, String str, String str2) {
    }

    @Override
    public void onLocation(IUser iUser, String str, double d, double d2) {
    }

    @Override
    public void onMemberCloseLocationShare(IUser iUser) {
    }

    @Override
    public void onMemberJoined(IUser iUser, int i, int i2, IRoom iRoom) {
    }

    @Override
    public void onMemberKickedBcst(IUser iUser, int i, int i2) {
    }

    @Override
    public void onMemberLeft(IUser iUser, int i, int i2, IRoom iRoom) {
    }

    @Override
    public void onMemberOffline(IUser iUser, int i, int i2, IRoom iRoom) {
    }

    @Override
    public void onMemberOnline(IUser iUser, int i, int i2, IRoom iRoom) {
    }

    @Override
    public void onMemberOpenLocationShare(IUser iUser) {
    }

    @Override
    public void onMemberPicBcst(ITalkieMessage iTalkieMessage) {
    }

    @Override
    public void onMemberSpeaking(String str, byte[] bArr, int i, int i2) {
    }

    @Override
    public void onMemberStartSpeak(IUser iUser) {
    }

    @Override
    public void onMemberStopSpeak() {
    }

    @Override
    public void onMemberTextBcst(ITalkieMessage iTalkieMessage) {
    }

    @Override
    public void onMute() {
    }

    @Override
    public void onNetworkState(int i) {
    }

    @Override
    public void onParseNoticeFromRoomDetail(IResult iResult, IRoom iRoom) {
    }

    @Override
    public void onPicResp(IResult iResult, ITalkieMessage iTalkieMessage) {
    }

    @Override
    public void onPreReqSpeak(int i, int i2) {
    }

    @Override
    public void onPreStopSpeak() {
    }

    @Override
    public void onPublishNoticeBcst(String str, String str2, int i, long j) {
    }

    @Override
    public void onRefreshRoomInfoResp(IResult iResult, IRoom iRoom) {
    }

    @Override
    public void onRemoveRoomManagerResp(IResult iResult) {
    }

    @Override
    public void onReqConnect(IResult iResult, String str) {
    }

    @Override
    public void onReqOwnerSpeakResp(IResult iResult, int i) {
    }

    @Override
    public void onReqSpeakResp(IResult iResult, int i, boolean z, String str, String str2, int i2, int i3, int i4) {
    }

    @Override
    public void onRoomAroundResp(IResult iResult, IRoomAroundInfo iRoomAroundInfo) {
    }

    @Override
    public void onRoomDestinationChanged(IResult iResult, IRoom iRoom, String str, String str2, String str3, IUser iUser) {
    }

    @Override
    public void onRoomInfo(IResult iResult, IRoom iRoom, boolean z) {
    }

    @Override
    public void onRoomListInfo(IResult iResult, List<IRoomSnapshot> list) {
    }

    @Override
    public void onRoomListNewResp(IResult iResult, List<IRoom> list) {
    }

    @Override
    public void onRoomListResp(IResult iResult, List<IRoom> list) {
    }

    @Override
    public void onRoomNameChanged(IResult iResult, IRoom iRoom, String str, IUser iUser) {
    }

    @Override
    public void onRoomUserListResp(IResult iResult, List<IUser> list, Pagination pagination) {
    }

    @Override
    public void onSearchUserResp(IResult iResult, Pagination pagination, List<IUser> list) {
    }

    @Override
    public void onSelfCloseLocationShare(IResult iResult, String str) {
    }

    @Override
    public void onSelfKickedNtf() {
    }

    @Override
    public void onSelfOffline(IResult iResult, boolean z) {
    }

    /**
     * Reached only when no callback has consumed the event in onSelfOnLine, this callback
     * included.
     */
    @Override
    public void onSelfOnline(IResult iResult, IRoom iRoom, int i) {
    }

    @Override
    public void onSelfOpenLocationShare(IResult iResult, String str) {
    }

    @Override
    public void onSetAliasNameResp(IResult iResult, String str, String str2) {
    }

    @Override
    public void onSetGAllowToBeInvitedByStrangerResp(IResult iResult) {
    }

    @Override
    public void onSetGRefuseToBeInvitedByStrangerResp(IResult iResult) {
    }

    @Override
    public void onSetLayerResp(IResult iResult) {
    }

    @Override
    public void onSetNoticeResp(IResult iResult, String str, String str2, int i) {
    }

    @Override
    public void onSetRoomOwnerResp(IResult iResult) {
    }

    @Override
    public void onSilenceNtf(int i, String str, String str2) {
    }

    @Override
    public void onSilencedResp(IResult iResult, String str, String str2, float f) {
    }

    @Override
    public void onStopSpeak(IResult iResult) {
    }

    @Override
    public void onTextResp(IResult iResult, ITalkieMessage iTalkieMessage) {
    }

    @Override
    public void onUnmute() {
    }

    @Override
    public void onUserInfoResp(IResult iResult, IUser iUser) {
    }

    @Override
    public void privateRoomListResp(IResult iResult, List<IRoomSnapshot> list) {
    }

    @Override
    public void publicRoomListResp(IResult iResult, List<IChannel> list) {
    }

    @Override
    public void userFollowResp(IResult iResult, String str) {
    }

    @Override
    public void userUnFollowResp(IResult iResult, String str) {
    }
}
