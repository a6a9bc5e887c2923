/*
 * Connects the home talk-back card to the IM dispatcher. The static click handlers route the user:
 * when logged out they go to the login page, when logged in with no room they go to the talkie
 * main page, and when in a room they send speak or offline requests. An instance registers a
 * SafeImCallback at construction and pushes room name, member count, global mute state and the
 * speaking user into the view, mostly through resetTalkie. destroy must be called to unregister
 * that callback and cancel pending polls.
 */
package net.fennora.sytaren.navi.driver.view.p;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.im.IStore;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IChannel;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.view.i.IHomeTalkBackView;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class HomeTalkBackPresenter {
    public static final String TAG = "HomeTalkBackPresenter";

    private Context context;
    private IHomeTalkBackView view;

    public HomeTalkBackPresenter(Context context, IHomeTalkBackView view) {
        this.context = context;
        this.view = view;
        // The handler uses the main looper and is created before initTalkie, which may post to it.
        // The callback field is initialised before the constructor body runs, so a non-null
        // callback is registered.
        handler = new Handler(Looper.getMainLooper());
        ImDispatcher.get().registeImCallback(callback);
        initTalkie();
    }

    /**
     * 卡片入口点击事件
     */
    public static void cardClick(Context context) {
        // Delegates with ttsMgs false, so no spoken login prompt is given from this path.
        cardClick(context,false);
    }

    /**
     * 卡片入口点击事件
     */
    public static void cardClick(Context context,boolean ttsMgs) {
        if (SpUtil.isOnLogin(context)) {
            if (ImDispatcher.get().getCurrentRoom() == null) {
                ActivityBridge
                        .getImpl()
                        .toTalkieMainFragment(Page.HOME_MAIN.value);
            } else {
                // A user who is already in a room is sent straight to the map instead of the
                // talkie page.
                MapSwitchManager.get().toMap();
            }
        } else {
            ActivityBridge.getImpl().toLoginFragment(Page.IM_HOME.value);
            if (ttsMgs) {
                VoiceBridge.getImpl().ttsDirection(R.string.please_pre_login);
            }
        }
    }

    /**
     * 麦克风点击事件
     */
    public static void microphoneClick(Context context, int type) {
        if (SpUtil.isOnLogin(context)) {
            if (ImDispatcher.get().getCurrentRoom() == null) {
                ActivityBridge
                        .getImpl()
                        .toTalkieMainFragment(Page.HOME_MAIN.value);
            } else {
                // The speak request is sent only when the network check passes, but the type 1
                // analytics event below is recorded either way.
                if (GeneralUtil.isNetworkConnectToast(context)) {
                    ImDispatcher.get().reqSpeak(type);
                }
                if(type == 1){
                    MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK,Motion.IM_GENERAL_CLICK_IN_ROOM_F.toString());
                }
            }
        } else {
            ActivityBridge.getImpl().toLoginFragment(Page.IM_HOME.value);
            // For a logged-out user, the spoken prompt and the no-login event happen only for type
            // 1; other types just open the login page.
            if(type == 1){
                VoiceBridge.getImpl().ttsDirection(R.string.please_pre_login);
                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK,Motion.IM_GENERAL_CLICK_NO_LOGIN_F.toString());
            }
        }
    }

    /**
     * 麦克风长按事件
     */
    public static void microphoneLongClick(Context context, int type) {
        microphoneLongClick(context,type,false);
    }

    /**
     * 麦克风长按事件
     */
    public static void microphoneLongClick(Context context, int type,boolean ttsMgs) {
        if (SpUtil.isOnLogin(context)) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room == null) {
                ActivityBridge
                        .getImpl()
                        .toTalkieMainFragment(Page.HOME_MAIN.value);
            } else {
                if (GeneralUtil.isNetworkConnectToast(context)) {
                    Permission permission = room.getPermission();
                    // A room whose permission allows advanced speaking sends an owner speak
                    // request. A null permission or no such right falls back to a normal speak
                    // request. Unlike microphoneClick, this path records no analytics event.
                    if(permission != null && permission.allowAdvancedSpeak()){
                        ImDispatcher.get().reqOwnerSpeak(type);
                    }else{
                        ImDispatcher.get().reqSpeak(type);
                    }
                }
            }
        } else {
            ActivityBridge.getImpl().toLoginFragment(Page.IM_HOME.value);
            if(type == 1){
                VoiceBridge.getImpl().ttsDirection(R.string.please_pre_login);
                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK,Motion.IM_GENERAL_CLICK_NO_LOGIN_F.toString());
            }

        }
    }

    /**
     * 下线
     */
    public static void offlineClick(Context context) {
        // Only a BaseActivity context is handled; any other context is logged and the click is
        // dropped.
        if(!(context instanceof BaseActivity)){
            L.d(TAG,"offlineClick() context: " + context);
            return;
        }
        BaseActivity activity = (BaseActivity) context;
        if (SpUtil.isOnLogin(activity)) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room == null) {
                // Logged in but in no room gives a toast and returns before the network check.
                CToast.show(R.string.not_in_group);
                return;
            }

            if (!GeneralUtil.isNetworkConnectToast(activity)) return;

            ImDispatcher.get().offline(room.getId());
        } else {
            ActivityBridge.getImpl().toLoginFragment(Page.IM_HOME.value);
        }
    }

    private Handler handler;

    /**
     * Membership events (leave, create, self offline or online, channel join) rebuild the whole
     * view through resetTalkie. Room info events update only the name and member count.
     */
    private SafeImCallback callback = new SafeImCallback() {
        @Override
        public void onLeaveRoom(IResult result, String id, String role) {
             resetTalkie();
        }

        @Override
        public void onCreateRoom(IResult result, IRoom room) {
            // A null room maps to "", so the isEmpty check rejects it. A reset happens only when
            // the result is ok and the new room has an id.
            String newRoomId = room == null ? "" : room.getId();
            if (result.isOk() && !TextUtils.isEmpty(newRoomId)) {
                 resetTalkie();
             }
        }

        @Override
        public void onSelfOffline(IResult result, boolean self) {
             resetTalkie();
        }

        @Override
        public void onJoinChannelResp(IResult result, IChannel tag, int type) {
             resetTalkie();
        }

        @Override
        public void onSelfOnline(IResult result, IRoom room, int type) {
             resetTalkie();
        }

        @Override
        public void onRoomInfo(IResult result, IRoom room, boolean offline) {
             if (result.isOk()) {
                 IRoom curRoom = ImDispatcher.get().getCurrentRoom();
                 // Info for any room other than the current one is ignored, so a late reply about
                 // a previous room cannot overwrite the card.
                 if (curRoom != null && room != null && curRoom.getId().equals(room.getId())) {
                     if (view != null) {
                         view.onUpdateRoomName(room.getName());
                         view.onUpdateRoomMember(room.getFormatMemberSize());
                     }
                 }
             }
         }

        @Override
        public void onRoomNameChanged(IResult ret, IRoom room, String newName,IUser user) {
             // Unlike onRoomInfo, neither the result nor the room id is checked before the new
             // name is shown.
             if (view != null) {
                 view.onUpdateRoomName(newName);
             }
         }

        @Override
        public void onGMuteResp(IResult ret) {
            if (ret.isOk() && view != null) {
                view.onUpdateGMute(true);
            }
        }

        @Override
        public void onGUnmuteResp(IResult ret) {
            if (ret.isOk() && view != null) {
                view.onUpdateGMute(false);
                IStore store = ImDispatcher.get().getStore();
                // After a successful unmute, if the store's microphone state equals 0 and a
                // speaking user exists, the speaking message is shown again. An alias of "" with
                // id "u7" formats the message with "u7".
                if (store != null && store.getMicrophoneState() == 0) {
                    IUser user = store.getSpeakingUser();
                    if (user != null) {
                        String aliasName = TextUtils.isEmpty(user.getAliasName())
                                ? user.getId()
                                : user.getAliasName();
                        view.onUpdateRoomMessage(
                                new ImMessage(
                                        ImMessage.Type.MEMBER_SPEAKING,
                                        user,
                                        String.format(context.getString(R.string.on_user_start_speak),aliasName)));
                    }
                }
            }
        }

        @Override
        public void onRefreshRoomInfoResp(IResult ret, IRoom room) {
            IRoom curRoom = ImDispatcher.get().getCurrentRoom();
            // Refresh replies are used only while the current room is a public one, and only when
            // they match its id.
            if (curRoom != null && curRoom.isPublicType()) {
                if (ret.isOk()
                        && room != null
                        && curRoom.getId().equals(room.getId())) {
                    if (view != null) {
                        view.onUpdateRoomName(room.getName());
                        view.onUpdateRoomMember(room.getFormatMemberSize());
                    }
                }
            }
        }
    };

    private void initTalkie() {
        IStore store = ImDispatcher.get().getStore();
        IRoom room = ImDispatcher.get().getCurrentRoom();
        // A last room id with no current room means a rejoin is still pending, so this polls every
        // 300 ms until a room exists or the id is cleared. destroy() clears the handler, so
        // polling stops there.
        if (room == null && store != null && !TextUtils.isEmpty(store.getLastRoomId())) {
            handler.postDelayed(() -> {
                initTalkie();
            }, 300);
        } else {
            resetTalkie();
        }
    }

    /**
     * Rebuilds all view state from the dispatcher. Being logged out or having no current room both
     * end in onNoJoinRoom. Otherwise the view gets the join state, name, member count, mute flag
     * and speaking user, in that order.
     */
    public void resetTalkie(){
        if (view != null) {
            if (SpUtil.isOnLogin(context)) {
                IRoom room = ImDispatcher.get().getCurrentRoom();
                L.d(TAG, "login ,room = " + room);
                if (room == null) {
                    view.onNoJoinRoom();
                } else {
                    view.onJoinRoom();
                    String roomName = room.getName();
                    String roomId = room.getId();
                    // An empty or null room name falls back to the room id.
                    view.onUpdateRoomName(TextUtils.isEmpty(roomName) ? roomId : roomName);
                    view.onUpdateRoomMember(room.getFormatMemberSize());
                    IStore store = ImDispatcher.get().getStore();
                    if (store == null) {
                        //默认开启全麦
                        view.onUpdateGMute(true);
                    } else {
                        view.onUpdateGMute(store.isGMute());
                    }

                    // The speaking user id comes from the voice player and is resolved through the
                    // dispatcher. If it resolves to no user, no message is pushed.
                    String speakingUserId = IMVoicePlayer.getInstance(context).getSpeakingUserId();
                    IUser user = ImDispatcher.get().getSpeakingUser(speakingUserId);
                    if (user != null) {

                        view.onUpdateRoomMessage(
                                new ImMessage(
                                        ImMessage.Type.MEMBER_SPEAKING,
                                        user
                                )
                        );
                    }
                }
            } else {
                view.onNoJoinRoom();
            }
        }
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every pending runnable, which ends the
     * initTalkie polling loop. The view reference is kept, so events delivered before
     * unregistering can still update it.
     */
    public void destroy() {
        ImDispatcher.get().unRegisteImCallback(callback);
        handler.removeCallbacksAndMessages(null);
    }
}
