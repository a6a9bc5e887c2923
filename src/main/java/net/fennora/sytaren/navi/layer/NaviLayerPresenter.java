/*
 * Turns IM events from ImDispatcher into calls on an INaviLayer. The constructor registers a
 * callback with the dispatcher, and release unregisters it, clears the handler's queue and drops
 * the layer. syncRoomState pulls the current state on demand, while the callback pushes changes as
 * they arrive. Member join, online and share-open events add map markers, while leave, offline and
 * share-close events remove them.
 */
package net.fennora.sytaren.navi.layer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.utils.SpUtil;

public class NaviLayerPresenter {

    private Context context;
    private INaviLayer layer;
    private Handler handler;

    NaviLayerPresenter(Context context, INaviLayer layer) {
        this.context = context;
        this.layer = layer;
        // Bound to the main looper; release clears anything queued on it.
        handler = new Handler(Looper.getMainLooper());
        ImDispatcher.get().registeImCallback(imCallback);
    }

    /**
     * Checks state in order and stops at the first failure: not logged in gives onNoLogin, and no
     * room or a music room gives onNoInRoom. Otherwise the layer joins the room and, if someone is
     * speaking, also receives a speaking message for that user.
     */
    void syncRoomState() {
        if (context == null || layer == null) return;
        if (!SpUtil.isOnLogin(context)) {
            layer.onNoLogin();
            return;
        }
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        if (currentRoom == null || currentRoom.isMusic()) {
            layer.onNoInRoom();
            return;
        }
        layer.onJoinRoom(currentRoom);

        String userId = IMVoicePlayer.getInstance(context).getSpeakingUserId();
        IUser user = ImDispatcher.get().getSpeakingUser(userId);
        if (user != null) {
            layer.onUpdateRoomMessage(new ImMessage(ImMessage.Type.MEMBER_SPEAKING, user));
        }
    }

    private SafeImCallback imCallback = new SafeImCallback() {
        @Override
        public void onMemberJoined(IUser user, int result, int maxMemberNum, IRoom room) {
            layer.onAddUserMarker(user);
        }

        @Override
        public void onMemberLeft(IUser user, int result, int maxMemberNum, IRoom room) {
            layer.onRemoveUserMarker(user);
        }

        @Override
        public void onMemberOffline(IUser user, int result, int maxMemberNum, IRoom room) {
            layer.onRemoveUserMarker(user);
        }

        @Override
        public void onMemberOnline(IUser user, int result, int maxMemberNum, IRoom room) {
            layer.onAddUserMarker(user);
        }

        @Override
        public void onSelfOnline(IResult result, IRoom room, int status) {
            if (result.isOk()) {
                // Only a successful result is forwarded, and a status of 1 is passed as true.
                layer.onSelfOnline(status == 1);
            }
        }

        @Override
        public void onSelfOffline(IResult result, boolean networkType) {
            layer.onSelfOffline(networkType);
        }

        @Override
        public void onSelfKickedNtf() {
            super.onSelfKickedNtf();
            layer.onSelfKickedNtf();
        }

        @Override
        public void onLeaveRoom(IResult result, String roomId, String reason) {
            // Treated as going offline only when the call succeeded and the room id equals the
            // reason string.
            if (result.isOk() && roomId.equals(reason)) {
                layer.onSelfOffline(true);
            }
        }

        @Override
        public void onRoomAroundResp(IResult result, IRoomAroundInfo roomAroundInfo) {
            super.onRoomAroundResp(result, roomAroundInfo);
            if (result.isOk()) {
                // Success passes the around info to the layer, and any failure goes to the error
                // hook instead.
                layer.onRoomAroundResp(roomAroundInfo);
            } else {
                layer.onRoomAroundRespError();
            }
        }

        @Override
        public void onLocation(IUser user, String code, double lat, double lon) {
            // Location updates refresh the existing marker and ignore the raw coordinates given
            // here.
            layer.onUpdateUserMarker(user);
        }

        @Override
        public void onSelfOpenLocationShare(IResult result, String reason) {
            if (result.isOk()) {
                layer.onSelfLocationSharingChanged(reason);
            }
        }

        @Override
        public void onSelfCloseLocationShare(IResult result, String reason) {
            if (result.isOk()) {
                layer.onSelfLocationSharingChanged(reason);
            }
        }

        @Override
        public void onMemberOpenLocationShare(IUser user) {
            layer.onAddUserMarker(user);
        }

        @Override
        public void onMemberCloseLocationShare(IUser user) {
            layer.onRemoveUserMarker(user);
        }
    };

    /**
     * After this call syncRoomState returns early because the layer is null.
     */
    void release() {
        ImDispatcher.get().unRegisteImCallback(imCallback);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        layer = null;
    }

}
