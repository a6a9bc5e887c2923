/*
 * Presents walkie-talkie room state to an IHomeTalkBackView and lets the user go offline from the
 * current room. The constructor registers itself with ImDispatcher and then calls resetTalkie.
 * resetTalkie rebuilds the whole view state from login status, the current room, the store's group
 * mute flag and the currently speaking user. Room lifecycle callbacks mostly re-run resetTalkie,
 * while room-info callbacks only update name and member count when the reported room matches the
 * current one. onDestroy is the only place that undoes the registration.
 */
package net.fennora.sytaren.mirror.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.im.IStore;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IChannel;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.view.i.IHomeTalkBackView;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class MirrorTalkiePresenter extends SafeImCallback {
    private Context context;
    private IHomeTalkBackView talkBackView;

    /**
     * Does nothing without a view. Logged-out users, and logged-in users with no current room,
     * both get onNoJoinRoom. Otherwise the view is told it joined, then receives name, member
     * count, mute flag and speaking state in that order.
     */
    public void resetTalkie() {
        if (talkBackView != null) {
            boolean onLogin = SpUtil.isOnLogin(context);
            if (onLogin) {
                IRoom iImRoom = ImDispatcher.get().getCurrentRoom();
                if (iImRoom != null) {
                    talkBackView.onJoinRoom();
                    String roomName = iImRoom.getName();
                    String roomId = iImRoom.getId();
                    // A room without a name shows its id instead; for example, an empty name with
                    // id "1024" displays "1024".
                    if (TextUtils.isEmpty(roomName)) {
                        roomName = roomId;
                    }
                    talkBackView.onUpdateRoomName(roomName);
                    talkBackView.onUpdateRoomMember(iImRoom.getFormatMemberSize());
                    IStore store = ImDispatcher.get().getStore();
                    // With no store available, the view is shown as muted.
                    boolean mute = true;
                    if(store != null){
                        mute = store.isGMute();
                    }
                    talkBackView.onUpdateGMute(mute);
                    // The speaking user is looked up from the voice player's current speaker id.
                    // When no user is found, the view gets a speak-finish message instead of a
                    // speaking one.
                    String speakUserId = IMVoicePlayer.getInstance(context).getSpeakingUserId();
                    IUser user = ImDispatcher.get().getSpeakingUser(speakUserId);
                    L.d("MirrorTalkiePresenter","speakingUser = "+user);
                    if(user != null){
                        ImMessage imMessage = new ImMessage(ImMessage.Type.MEMBER_SPEAKING, user);
                        talkBackView.onUpdateRoomMessage(imMessage);
                    }else {
                        ImMessage imMessage = new ImMessage(ImMessage.Type.MEMBER_SPEAK_FINISH);
                        talkBackView.onUpdateRoomMessage(imMessage);
                    }
                } else {
                    talkBackView.onNoJoinRoom();
                }
            } else {
                talkBackView.onNoJoinRoom();
            }
        }
    }


    public MirrorTalkiePresenter(Context context, IHomeTalkBackView talkBackView) {
        this.context = context;
        this.talkBackView = talkBackView;
        Handler mHandler = new Handler(Looper.getMainLooper());
        // Registration comes before the initial resetTalkie, so events arriving from that point on
        // trigger a fresh reset.
        ImDispatcher.get().registeImCallback(this);
        resetTalkie();
    }

    /**
     * When logged in with a current room, sends offline for that room id. In every other case only
     * a toast is shown and nothing is sent.
     */
    public void offline() {
        if (SpUtil.isOnLogin(context)) {
            IRoom iImRoom = ImDispatcher.get().getCurrentRoom();
            if (iImRoom == null) {
                MToast.show(context.getString(R.string.not_in_group));
                return;
            }
            String roomId = iImRoom.getId();
            ImDispatcher.get().offline(roomId);
        } else {
            MToast.show(net.fennora.sytaren.ec.R.string.please_disconnect_and_login);
        }


    }

    @Override
    public void onCreateRoom(IResult i, IRoom iImRoom) {
        String roomId = "";
        if (iImRoom != null) {
            roomId = iImRoom.getId();
        }
        // Only a successful creation with a non-empty room id refreshes the view; a null room
        // leaves roomId empty and is ignored.
        if (i.isOk() && !TextUtils.isEmpty(roomId)) {
            resetTalkie();
        }
    }


    public void onDestroy() {
        ImDispatcher.get().unRegisteImCallback(this);
    }

    @Override
    public void onJoinChannelResp(IResult result, IChannel iChannel, int i) {
        resetTalkie();
    }

    @Override
    public void onLeaveRoom(IResult i, String s, String s1) {
        resetTalkie();
    }

    @Override
    public void onRefreshRoomInfoResp(IResult result, IRoom iImRoom) {
        IRoom myRoom = ImDispatcher.get().getCurrentRoom();
        if (myRoom == null) {
            return;
        }
        // Besides failed results, a null room or a different room id, this also ignores the update
        // when the current room's isPublicType is false.
        boolean appOnCreate = myRoom.isPublicType();
        if (!appOnCreate || !result.isOk() || iImRoom == null) {
            return;
        }
        String roomId = myRoom.getId();
        String id = iImRoom.getId();
        if (!roomId.equals(id)) {
            return;
        }
        if (talkBackView != null) {
            talkBackView.onUpdateRoomName(iImRoom.getName());
            talkBackView.onUpdateRoomMember(iImRoom.getFormatMemberSize());
        }

    }


    @Override
    public void onRoomInfo(IResult i, IRoom iImRoom, boolean b) {
        if (!i.isOk()) {
            return;
        }
        IRoom myRoom = ImDispatcher.get().getCurrentRoom();
        if (myRoom == null || iImRoom == null) {
            return;
        }
        String roomId = myRoom.getId();
        String id = iImRoom.getId();
        // Info for any room other than the current one is ignored.
        if (!roomId.equals(id)) {
            return;
        }
        if (talkBackView != null) {
            talkBackView.onUpdateRoomName(iImRoom.getName());
            talkBackView.onUpdateRoomMember(iImRoom.getFormatMemberSize());
        }
    }

    @Override
    public void onRoomNameChanged(IResult i, IRoom iImRoom, String s, IUser iImUser) {
        if (talkBackView != null) {
            // Uses the new name passed in rather than the room object, and does not check which
            // room changed.
            talkBackView.onUpdateRoomName(s);
        }
    }

    @Override
    public void onSelfOffline(IResult iImResult, boolean b) {
        L.d("MirrorTalkiePresenter","onSelfOffline");
        resetTalkie();
    }

    @Override
    public void onSelfOnline(IResult i, IRoom iImRoom, int i1) {
        resetTalkie();
    }
}
