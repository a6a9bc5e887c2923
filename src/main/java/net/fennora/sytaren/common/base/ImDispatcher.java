/*
 * Fronts a bound IM and talkie service for the whole process and relays its events to listeners.
 * init decides from build flags and a stored preference whether talkie is on, and if it is, binds
 * ImService. Once the connection arrives, the binder is wrapped in a SafeImAction, and the
 * forwarding methods pass calls to it; they do nothing, or return null, until then. Events come
 * back through the IImCallback stub, which queues each one onto the main-thread handler for the
 * registered SafeImCallback listeners and sometimes also sends mute, voice or audio-interrupt
 * commands to a car link through PXCService. onReceiveClientInfo can change the enabled flag
 * later, notifies TalkieEnableListeners and binds again. onDestroy unregisters, unbinds, clears
 * queued work and listeners, and releases the singleton holder.
 */
package net.fennora.sytaren.common.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.httpapi.response.CustomMadeResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.im.IImAction;
import net.fennora.sytaren.im.IImCallback;
import net.fennora.sytaren.im.IReadyImActionCallback;
import net.fennora.sytaren.im.IStore;
import net.fennora.sytaren.im.ImService;
import net.fennora.sytaren.im.SafeImAction;
import net.fennora.sytaren.im.SafeImCallback;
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
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_INTERRUPT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_TALKIE_STATUS;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_STATUS;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.Singleton;
import net.fennora.sytaren.utils.SpUtil;

public class ImDispatcher {
    private static final String TAG = "ImDispatcher";

    public static final int TYPE_HAND = 0;   //手动对讲
    public static final int TYPE_WRC = 1;    //方向盘按键对讲
    public static final int TYPE_MIRROR = 2; //车机镜像普通话界面对讲

    /**
     * Marker annotation with source retention only: it is dropped at compile time and serves as
     * documentation on int parameters.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SpeakType {

    }

    public static final int STYLE_BOTTOM = 2;
    public static final int STYLE_CENTER = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SpeakStyle {

    }

    /**
     * Holder for the one dispatcher. create is the only place the private constructor is called,
     * so get() is the way to reach an instance.
     */
    private static final Singleton<ImDispatcher> singleton = new Singleton<ImDispatcher>() {
        @Override
        protected ImDispatcher create() {
            return new ImDispatcher();
        }
    };

    /**
     * Set true in onServiceConnected, and false in onServiceDisconnected or after onDestroy
     * unbinds. In the shown code it is only read for logging.
     */
    private boolean serviceBound = false;

    /**
     * Set once bindService has been called; onDestroy reads it to decide whether to unbind.
     */
    private boolean bindRequested = false;

    /**
     * Application context stored by the first init. Being non-null marks init as done (later init
     * calls return early) and is required before binding or building car commands. onDestroy sets
     * it back to null.
     */
    private Context context;

    /**
     * Chosen in init and possibly changed later by onReceiveClientInfo, which also stores it under
     * KEY_TALKIE_ENABLED as 1 or 0 for the next init.
     */
    private boolean talkieEnabled;

    /**
     * Set only in an SDK build where talkieEnabled came out false and KeyConfig reports no talkie
     * support. It still makes bindImService bind, and it selects the first unbind branch in
     * onDestroy.
     */
    private boolean talkieEnabledOnSdk = false;

    /**
     * Link channel recorded by onReceiveClientInfo. isTalkieLoaded compares it with the current
     * channel.
     */
    private String linkChannel = null;

    /**
     * Stays null until onServiceConnected and is set back to null in onDestroy. Every forwarding
     * method checks it before delegating.
     */
    private SafeImAction safeImAction;

    /**
     * Main-looper handler that dispatchToCallbacks posts through. onDestroy clears its queue and
     * sets it to null, after which events are dropped.
     */
    private Handler handler;

    /**
     * Plain list. notifyTalkieEnableListeners iterates over a copy, so a listener may unregister
     * itself inside onTalkieEnabled without breaking the loop.
     */
    private final List<TalkieEnableListener> talkieEnableListeners = new ArrayList<>();

    /**
     * Private so that only the singleton holder builds the instance. The handler is bound to the
     * main looper so that listener delivery always lands on the UI thread, whatever thread a
     * service event arrives on.
     */
    private ImDispatcher() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A copy-on-write list, so the posted dispatch loop iterates over a snapshot while other
     * threads register or unregister. onDestroy sets it to null, which is why the register methods
     * check for null.
     */
    CopyOnWriteArrayList<SafeImCallback> imCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Only the first call does anything. Order of the decision: in an SDK build, KeyConfig talkie
     * support, or group support with a talkie project; otherwise Ford is off, the motorcycle
     * variants are on, and any other build reads the stored preference. For example, a stored 0
     * gives false, and a missing entry (-1) falls back to Config.isStand().
     */
    public final void init(Context context) {
        if (this.context != null) {
            return;
        }
        // Keeps the application context rather than the caller's, so this long-lived singleton
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
        if (Config.isSdk()) {
            talkieEnabled = KeyConfig.get().supportTalkie() || (KeyConfig.sdkConfig().supportGroup() && KeyConfig.sdkConfig().getTalkieProject() != null);
        } else {
            if (Config.isFord()) {
                talkieEnabled = false;
            } else if (Config.isMotorGy() || Config.isMotoOrEasyRide()) {
                talkieEnabled = true;
            } else if (this.context != null) {
                // The default of -1 tells "never stored" apart from the 0 and 1 that
                // onReceiveClientInfo writes.
                int ret = SpUtil.getInt(this.context, "KEY_TALKIE_ENABLED", -1);
                if (ret == -1) {
                    talkieEnabled = Config.isStand();
                } else {
                    talkieEnabled = ret == 1;
                }
                L.d(TAG, "initTalkieEnabled() ret: " + ret + " isTalkieEnabled: " + talkieEnabled);
            }
        }
        // An SDK build whose own config rules talkie out still binds the service, through
        // talkieEnabledOnSdk, instead of leaving it unbound.
        if (!talkieEnabled && !KeyConfig.get().supportTalkie() && Config.isSdk()) {
            talkieEnabledOnSdk = true;
        }
        // Binding is asynchronous: safeImAction appears only when onServiceConnected runs later,
        // and forwarded calls made before then are dropped.
        bindImService();
    }



    /**
     * Binds ImService with BIND_AUTO_CREATE when either flag is set and init has stored a context,
     * and records bindRequested so that onDestroy knows to unbind. It runs from init and again
     * after every talkie-enable notification, so a flag switched on later still leads to a bind.
     */
    private void bindImService() {
        if (talkieEnabled && context != null) {
            Intent service = new Intent(context, ImService.class);
            bindRequested = true;
            context.bindService(service, imServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (talkieEnabledOnSdk && context != null) {
            Intent service = new Intent(context, ImService.class);
            bindRequested = true;
            context.bindService(service, imServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Runs on the main thread through CBThreadPoolExecutor and passes each listener the flag value
     * current when the posted task runs, not when it was queued. It then calls bindImService, so a
     * flag just turned on starts the service.
     */
    private void notifyTalkieEnableListeners() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            List<TalkieEnableListener> listeners = new ArrayList<>(talkieEnableListeners);
            for (TalkieEnableListener listener : listeners) {
                L.d(TAG, "callbackTalkieEnableListener() listener: " + listener);
                listener.onTalkieEnabled(talkieEnabled);
            }
            bindImService();
        });
    }

    /**
     * The process-wide instance, from the singleton holder.
     */
    public static ImDispatcher get() {
        return singleton.get();
    }

    /**
     * Like every forwarder below, this drops the call silently while no service is connected,
     * before onServiceConnected or after onDestroy. Results, if any, come back asynchronously
     * through imCallback or the passed ready callback, not as a return value.
     */
    public void _joinRoom(String groupId, int type, IReadyImActionCallback readyIActionCallback) {
        if (safeImAction != null) {
            safeImAction._joinRoom(groupId, type, readyIActionCallback);
        }
    }

    public void _pic(ITalkieMessage message) {
        if (safeImAction != null) {
            safeImAction._pic(message);
        }
    }

    public void _text(ITalkieMessage message) {
        if (safeImAction != null) {
            safeImAction._text(message);
        }
    }

    public void addRoomManager(String roomId, String userId, int version) {
        if (safeImAction != null) {
            safeImAction.addRoomManager(roomId, userId, version);
        }
    }

    /**
     * Forwards to the service's _roomAnchor. The public name differs from the service method it
     * calls.
     */
    public void anchorList(String roomId) {
        if (safeImAction != null) {
            safeImAction._roomAnchor(roomId);
        }
    }

    public void canInviteRoomList(String userId, String destCode) {
        if (safeImAction != null) {
            safeImAction.canInviteRoomList(userId, destCode);
        }
    }

    public void cancelSilenceUser(String roomId, String userId, int silenceType) {
        if (safeImAction != null) {
            safeImAction.cancelSilenceUser(roomId, userId, silenceType);
        }
    }

    public void changeDestination(String roomId, String destName, String destAddress, String destCode) {
        if (safeImAction != null) {
            safeImAction.changeDestination(roomId, destName, destAddress, destCode);
        }
    }

    public void changeRoomName(String name, String roomId) {
        if (safeImAction != null) {
            safeImAction.changeRoomName(name, roomId);
        }
    }

    /**
     * Forwards to _channelInfo. The ready callback is handed over with the link id.
     */
    public void channelInfo(String linkId, IReadyImActionCallback readyIActionCallback) {
        if (safeImAction != null) {
            safeImAction._channelInfo(linkId, readyIActionCallback);
        }
    }

    public void closeLocationSharing(String roomId) {
        if (safeImAction != null) {
            safeImAction.closeLocationSharing(roomId);
        }
    }

    public void createOfflineRoomWithUsers(String name, String[] userIds) {
        if (safeImAction != null) {
            safeImAction.createOfflineRoomWithUsers(name, userIds);
        }
    }

    public void createRoom(String roomName) {
        if (safeImAction != null) {
            safeImAction.createRoom(roomName);
        }
    }

    public void createRoomWithUsers(String roomName, String[] userIds) {
        if (safeImAction != null) {
            safeImAction.createRoomWithUsers(roomName, userIds);
        }
    }

    public void dismissRoom(String roomId) {
        if (safeImAction != null) {
            safeImAction.dismissRoom(roomId);
        }
    }

    /**
     * The follow-count and follow-list requests map to the service's underscore-prefixed methods.
     * Their answers arrive as the followMe… and meFollow… callbacks further down.
     */
    public void followMeUserCount() {
        if (safeImAction != null) {
            safeImAction._followMeUserCount();
        }
    }

    public void followMeUserList() {
        if (safeImAction != null) {
            safeImAction._followMeUserList();
        }
    }

    /**
     * Group mute. The reply comes back as onGMuteResp, which also pushes the new mute state to the
     * car.
     */
    public void gMute() {
        if (safeImAction != null) {
            safeImAction.gMute();
        }
    }

    public void gUnmute() {
        if (safeImAction != null) {
            safeImAction.gUnmute();
        }
    }

    /**
     * Returns null, not an empty list, when not connected. isJoinGroup treats null and empty
     * alike.
     */
    public List<IRoomSnapshot> getAllRooms() {
        if (safeImAction != null) {
            return safeImAction.getAllRooms();
        }
        return null;
    }

    /**
     * Returns null when not connected, and isSelfOnline reads that null as offline.
     */
    public IRoom getCurrentRoom() {
        if (safeImAction != null) {
            return safeImAction.getCurrentRoom();
        }
        return null;
    }

    /**
     * Returns null for a null or empty roomId, and also when no store is available because the
     * service is not connected.
     */
    public IUser getSpeakingUser(String roomId) {
        if (roomId != null && roomId.length() > 0) {
            IStore IStore = getStore();
            if (IStore != null) {
                return IStore.getSpeakingUser(roomId);
            }
        }
        return null;
    }

    public IStore getStore() {
        if (safeImAction != null) {
            return safeImAction.getStore();
        }
        return null;
    }

    public void imageUpload(String filePath, String roomId) {
        if (safeImAction != null) {
            safeImAction._imageUpload(filePath, roomId);
        }
    }

    public void inviteUsers(String roomId, String[] userIds) {
        if (safeImAction != null) {
            safeImAction.inviteUsers(roomId, userIds);
        }
    }

    /**
     * True only when at least one room snapshot exists. A null list, because not connected, and an
     * empty list both give false.
     */
    public boolean isJoinGroup() {
        List<IRoomSnapshot> joinRooms = getAllRooms();
        return joinRooms != null && !joinRooms.isEmpty();
    }

    /**
     * Being online is judged only by whether the service reports a current room.
     */
    public boolean isSelfOnline() {
        return getCurrentRoom() != null;
    }

    public boolean isTalkieEnabled() {
        return talkieEnabled;
    }

    public boolean isTalkieEnabledOnSdk() {
        return talkieEnabledOnSdk;
    }

    /**
     * False until onReceiveClientInfo has recorded a channel. After that the recorded channel is
     * compared with the current one, ignoring case: for example, a recorded "ABC" against a
     * current "abc" gives true, while any later change of channel gives false until client info is
     * received again.
     */
    public boolean isTalkieLoaded() {
        if (this.linkChannel == null) {
            return false;
        }
        return this.linkChannel.equalsIgnoreCase(ChannelUtil.getLinkChannel(MainApplication.getInstance()));
    }

    /**
     * Forwards to _joinChannel with the join type and the ready callback.
     */
    public void joinChannel(String linkId, int type, IReadyImActionCallback readyIActionCallback) {
        if (safeImAction != null) {
            safeImAction._joinChannel(linkId, type, readyIActionCallback);
        }
    }

    /**
     * The plain overload and the typed overload map to separate service methods; neither fills in
     * a default type here.
     */
    public void joinRoom(String groupId) {
        if (safeImAction != null) {
            safeImAction.joinRoom(groupId);
        }
    }

    public void joinRoom(String groupId, int type) {
        if (safeImAction != null) {
            safeImAction.joinRoom(groupId, type);
        }
    }

    public void kickUser(String userId, String roomId) {
        if (safeImAction != null) {
            safeImAction.kickUser(userId, roomId);
        }
    }

    public void leaveRoom(String roomId) {
        if (safeImAction != null) {
            safeImAction.leaveRoom(roomId);
        }
    }

    /**
     * Longitude comes first here, while setLocation and setHttpHeaderLocation take latitude first,
     * so the argument order differs between these methods.
     */
    public void location(double longitude, double latitude, String address, double altitude, float bearing) {
        if (safeImAction != null) {
            safeImAction.location(longitude, latitude, address, altitude, bearing);
        }
    }

    public void meFollowUserCount() {
        if (safeImAction != null) {
            safeImAction._meFollowUserCount();
        }
    }

    public void meFollowUserList() {
        if (safeImAction != null) {
            safeImAction._meFollowUserList();
        }
    }

    public void mute() {
        if (safeImAction != null) {
            safeImAction.mute();
        }
    }

    /**
     * Takes a room id; the outcome arrives as onSelfOffline, which also sends an audio-interrupt
     * command to the car.
     */
    public void offline(String roomId) {
        if (safeImAction != null) {
            safeImAction.offline(roomId);
        }
    }

    public void onLogout() {
        if (safeImAction != null) {
            safeImAction.onLogout();
        }
    }

    /**
     * Two paths. Ford and the motorcycle variants skip the remote lookup: they record the channel,
     * push the current flag to the service and notify listeners. Any other build asks
     * CustomMadeManager and acts in its callback. For example, with a stored 0 and a response
     * saying talkie is on, it stores 1, sets talkieEnabled to true, informs the service if one is
     * bound, and the notification then binds ImService.
     */
    public void onReceiveClientInfo() {
        if (Config.isFord() || Config.isMotoOrEasyRide() || Config.isMotorGy()) {
            linkChannel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
            if (safeImAction != null) {
                safeImAction.onTalkieEnabled(talkieEnabled);
            }
            notifyTalkieEnableListeners();
        } else {
            CustomMadeManager.get().getCustomMade((CustomMadeResponse customMadeResponse) -> {
                linkChannel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
                boolean isTalkieEnabled = customMadeResponse.isTalkie();
                L.d(TAG, "isTalkie:" + isTalkieEnabled);
                // Only a changed value is stored and pushed, so the preference read by the next
                // init always holds the last answer that differed.
                if (isTalkieEnabled != talkieEnabled) {
                    if (context != null) {
                        SpUtil.put(context, "KEY_TALKIE_ENABLED", isTalkieEnabled ? 1 : 0);
                    }
                    talkieEnabled = isTalkieEnabled;
                    L.d(TAG, "onReceiveClientInfo() isTalkieEnabled: " + talkieEnabled);

                    // When talkie was off, there is usually no bound service yet; then only the
                    // listeners and the bind done inside the notification learn of the change.
                    if (safeImAction != null) {
                        safeImAction.onTalkieEnabled(talkieEnabled);
                    }
                }
                // Listeners are notified even when the value did not change, so each reply makes
                // them re-read the flag and runs the bind again.
                notifyTalkieEnableListeners();
            });
        }
    }

    /**
     * Goes online as uid with the given app type. The reply comes back as onSelfOnline.
     */
    public void online(String uid, int appType) {
        if (safeImAction != null) {
            safeImAction.online(uid, appType);
        }
    }

    public void openLocationSharing(String roomId) {
        if (safeImAction != null) {
            safeImAction.openLocationSharing(roomId);
        }
    }

    public void privateRoomList() {
        if (safeImAction != null) {
            safeImAction._privateRoomList();
        }
    }

    public void publicRoomList() {
        if (safeImAction != null) {
            safeImAction._publicRoomList();
        }
    }

    public void refreshRoomDetail(String uid) {
        if (safeImAction != null) {
            safeImAction.refreshRoomDetail(uid);
        }
    }

    public void refreshRoomInfo(String roomId) {
        if (safeImAction != null) {
            safeImAction.refreshRoomInfo(roomId);
        }
    }

    /**
     * Synchronized on the dispatcher, the same lock that dispatchToCallbacks and onDestroy take.
     * Null, a duplicate, or a call made after onDestroy has set the list to null is ignored.
     */
    public final synchronized void registeImCallback(SafeImCallback imCallback) {
        if (imCallbacks != null && imCallback != null && !imCallbacks.contains(imCallback)) {
            imCallbacks.add(imCallback);
            L.d(TAG, "registeImCallback() callback:" + imCallback);
        }
    }

    /**
     * Not synchronized and not replayed: a new listener learns the flag only at the next
     * notification, so it should read isTalkieEnabled itself for the current value.
     */
    public void registerTalkieEnabledListener(TalkieEnableListener listener) {
        if (listener != null && !talkieEnableListeners.contains(listener)) {
            talkieEnableListeners.add(listener);
        }
    }

    public void removeRoomManager(String roomId, String userId) {
        if (safeImAction != null) {
            safeImAction.removeRoomManager(roomId, userId);
        }
    }

    public void reqConnect(String roomId, String ownerId) {
        if (safeImAction != null) {
            safeImAction.reqConnect(roomId, ownerId);
        }
    }

    /**
     * Defaults the style to STYLE_CENTER.
     */
    public void reqOwnerSpeak(@SpeakType int type) {
        reqOwnerSpeak(type, STYLE_CENTER);
    }

    public void reqOwnerSpeak(@SpeakType int type, @SpeakStyle int style) {
        if (safeImAction != null) {
            safeImAction.reqOwnerSpeak(type, style);
        }
    }

    /**
     * Defaults the style to STYLE_CENTER, then goes through the same phone-call and permission
     * checks as the two-argument form.
     */
    public void reqSpeak(@SpeakType int type) {
        reqSpeak(type, STYLE_CENTER);
    }

    /**
     * Checks, in order: an active phone call rejects the request with a toast; if the car cannot
     * supply a microphone, the phone's recorder permission must pass first; otherwise the request
     * is sent at once. The runnable reads safeImAction when it runs, so a permission result that
     * arrives later still uses the connection current at that time.
     */
    public void reqSpeak(@SpeakType int type, @SpeakStyle int style) {
        Runnable runnable = () -> {
            if (safeImAction != null) {
                safeImAction.reqSpeak(type, style);
            }
        };
        PXCForCar forCar = PXCService.getInstance(context).getPXCForCar();
        // During an incoming or outgoing call the request is dropped. The failure text appears on
        // the car's mirrored screen when a car link is up and not in virtual-map mode, and as a
        // phone toast otherwise.
        if(PhoneListenerUtils.getInstance(MainApplication.getInstance()).isIncoming() || PhoneListenerUtils.getInstance(MainApplication.getInstance()).isOutcoming()){
            if(forCar.isConnecting() && !forCar.isVirtualMap()){
                MToast.show(R.string.voice_start_fail);
            }else {
                CToast.show(R.string.voice_start_fail);
            }
            return;
        }
        // A denied permission ends the request silently; the runnable is never run.
        if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isSupportMic()) {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_RECORDER, pass -> {
                if (pass) {
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }
    }

    public void roomActiveRanking(String roomId) {
        if (safeImAction != null) {
            safeImAction.roomActiveRanking(roomId);
        }
    }

    /**
     * Calls _roomAround with a fixed true, no tags and null as the last argument, in its own
     * parameter order: lat (a String), vuoiceRadius, lng (a float), then faceRadius.
     */
    public void roomAllAround(String lat, float vuoiceRadius, float lng, float faceRadius) {
        if (safeImAction != null) {
            safeImAction._roomAround(lat, vuoiceRadius, lng, true, null, faceRadius, null);
        }
    }

    /**
     * The same lookup with caller-supplied tags, through the service's public roomAround.
     */
    public void roomAround(String lat, float vuoiceRadius, float lng, String[] tags, float faceRadius) {
        if (safeImAction != null) {
            safeImAction.roomAround(lat, vuoiceRadius, lng, tags, faceRadius);
        }
    }

    public void roomDetail(String roomId) {
        if (safeImAction != null) {
            safeImAction.roomDetail(roomId);
        }
    }

    public void roomLatestActiveUserList(String roomId) {
        if (safeImAction != null) {
            safeImAction.roomLatestActiveUserList(roomId);
        }
    }

    /**
     * An empty destCode is passed in place of a destination code.
     */
    public void roomList() {
        roomList("");
    }

    public void roomList(String destCode) {
        if (safeImAction != null) {
            safeImAction.roomList(destCode);
        }
    }

    public void roomListNew() {
        if (safeImAction != null) {
            safeImAction.roomListNew();
        }
    }

    /**
     * Page and size are passed through unchecked; their bounds are up to the service.
     */
    public void roomUserList(String roomId, int page, int size) {
        if (safeImAction != null) {
            safeImAction.roomUserList(roomId, page, size);
        }
    }

    public void searchUser(String keyword, String uid) {
        if (safeImAction != null) {
            safeImAction.searchUser(keyword, uid);
        }
    }

    /**
     * Does nothing unless isConnecting() is true for the car link. The mute and login fields are
     * filled only when a store exists; otherwise the status is sent with whatever
     * ECP_P2C_TALKIE_STATUS holds by default. It runs directly on the thread of the service
     * callback that triggered it, not through the handler.
     */
    public void sendMuteState2Car() {
        PXCForCar forCar = PXCService.getInstance(context).getPXCForCar();
        if (forCar.isConnecting()) {
            ECP_P2C_TALKIE_STATUS talkie_status = new ECP_P2C_TALKIE_STATUS(context);
            IStore IStore = getStore();
            if (IStore != null) {
                talkie_status.setIsMute(IStore.isGMute());
                boolean isLogin = SpUtil.isOnLogin(context);
                talkie_status.setLogin(isLogin);
            }
            forCar.addSendCmdIfConnected(talkie_status);
        }
    }

    /**
     * Tells the car that IM voice has stopped. When original music is playing it blocks the caller
     * until the command is answered, fails or is removed, for at most 1800 ms, then waits up to
     * about another 200 ms. For example, an answer after 300 ms logs roughly 500 ms. An
     * interruption is swallowed and only shortens the wait.
     */
    public void sendStopVoice2Car() {
        if (context != null) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            PXCService service = PXCService.getInstance(context);
            // Each outcome (error, removal, response, response error) counts the latch down once,
            // so whichever comes first releases the wait. onRemove and onResponse do not call the
            // superclass, and onResponse returns 0.
            ECP_P2C_VR_STATUS status = new ECP_P2C_VR_STATUS(context) {
                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    countDownLatch.countDown();
                }

                @Override
                public void onRemove() {
                    countDownLatch.countDown();
                }

                @Override
                public int onResponse() {
                    L.d("ECP_P2C_VR_STATUS", "on response.");
                    countDownLatch.countDown();
                    return 0;
                }

                @Override
                public void onResponseError() {
                    super.onResponseError();
                    countDownLatch.countDown();
                }
            };
            status.setSource(ECP_P2C_VR_STATUS.VR_STATUS_SOURCE.IM);
            status.setStatus(false);
            PXCForCar forCar = service.getPXCForCar();
            // The status object is built first, but nothing is sent and nothing waits unless
            // isConnecting() is true for the car link.
            if (!forCar.isConnecting()) {
                return;
            }
            long delay = System.currentTimeMillis();
            forCar.addSendCmdIfConnected(status);
            // Without original music playing, the method returns right after queuing the command.
            if (MusicPlayerStatusManager.isOriginalPlaying()) {
                try {
                    // wait() needs the latch's monitor, or Java throws
                    // IllegalMonitorStateException; that is why the second block is synchronized.
                    // await works without the monitor.
                    synchronized (countDownLatch) {
                        countDownLatch.await(1800, TimeUnit.MILLISECONDS);
                    }
                    synchronized (countDownLatch) {
                        countDownLatch.wait(200);
                    }
                } catch (InterruptedException e) {
                }
            }
            L.i(TAG, "-------sendStopVoice2Car------" + (System.currentTimeMillis() - delay));

        }
    }

    public void setAliasName(String userId, String name) {
        if (safeImAction != null) {
            safeImAction.setAliasName(userId, name);
        }
    }

    /**
     * This and the refuse variant below take no arguments; their replies arrive as the matching
     * …ByStrangerResp callbacks.
     */
    public void setGAllowToBeInvitedByStranger() {
        if (safeImAction != null) {
            safeImAction.setGAllowToBeInvitedByStranger();
        }
    }

    public void setGRefuseToBeInvitedByStranger() {
        if (safeImAction != null) {
            safeImAction.setGRefuseToBeInvitedByStranger();
        }
    }

    /**
     * Latitude first. This feeds the location the service attaches to HTTP headers, separate from
     * setLocation below.
     */
    public void setHttpHeaderLocation(double latitude, double longitude) {
        if (safeImAction != null) {
            safeImAction.setHttpHeaderLocation(latitude, longitude);
        }
    }

    public void setLocation(double latitude, double longitude) {
        if (safeImAction != null) {
            safeImAction.setLocation(latitude, longitude);
        }
    }

    public void setNotice(String roomId, String content, int type) {
        if (safeImAction != null) {
            safeImAction.setNotice(roomId, content, type);
        }
    }

    public void setRoomOwner(String roomId, String ownerId) {
        if (safeImAction != null) {
            safeImAction.setRoomOwner(roomId, ownerId);
        }
    }

    /**
     * The silence time is a float passed through unchanged; the reply arrives as onSilencedResp.
     */
    public void silenceUser(String roomId, String userId, float silenceTime) {
        if (safeImAction != null) {
            safeImAction.silenceUser(roomId, userId, silenceTime);
        }
    }

    /**
     * Streams one encoded audio chunk together with its level, size, next length and volume
     * values, all passed through without checks.
     */
    public void speaking(byte[] aac, float db, long size, int nextLen, int volumes) {
        if (safeImAction != null) {
            safeImAction.speaking(aac, db, size, nextLen, volumes);
        }
    }

    /**
     * Ends a speak session of the given type; the service answers through onPreStopSpeak and
     * onStopSpeak.
     */
    public void stopSpeak(int type, boolean isSpeak) {
        if (safeImAction != null) {
            safeImAction.stopSpeak(type, isSpeak);
        }
    }

    public void text(int type, String msg) {
        if (safeImAction != null) {
            safeImAction.text(type, msg);
        }
    }

    /**
     * Switches the service's timed room-list refresh on or off.
     */
    public void timerRefreshRoomList(boolean timerReqRoomList) {
        if (safeImAction != null) {
            safeImAction.timerRefreshRoomList(timerReqRoomList);
        }
    }

    /**
     * Same lock as registration. Removing a callback that is not registered does nothing, and
     * after onDestroy the null list makes the call a no-op.
     */
    public final synchronized void unRegisteImCallback(SafeImCallback imCallback) {
        if (imCallbacks != null && imCallback != null) {
            imCallbacks.remove(imCallback);
            L.d(TAG, "unRegisteImCallback() callback:" + imCallback);
        }
    }

    public void unmute() {
        if (safeImAction != null) {
            safeImAction.unmute();
        }
    }

    /**
     * Removes the listener if present. It does not stop a notification that has already copied the
     * list from reaching it once more.
     */
    public void unregisterTalkieEnableListener(TalkieEnableListener listener) {
        if (listener != null) {
            talkieEnableListeners.remove(listener);
        }
    }

    public void userCanInviteUserList(String userId, String roomId) {
        if (safeImAction != null) {
            safeImAction.userCanInviteUserList(userId, roomId);
        }
    }

    public void userFollow(String userId, String followId) {
        if (safeImAction != null) {
            safeImAction._userFollow(userId, followId);
        }
    }

    public void userInfo(String userId, String roomId) {
        if (safeImAction != null) {
            safeImAction.userInfo(userId, roomId);
        }
    }

    public void userUnFollow(String userId, String followId) {
        if (safeImAction != null) {
            safeImAction._userUnFollow(userId, followId);
        }
    }

    /**
     * On connection, the binder is turned into an IImAction through the AIDL Stub.asInterface (a
     * local object in the same process, a proxy otherwise) and wrapped in a new SafeImAction, and
     * imCallback is registered so that events start flowing. On disconnection only serviceBound
     * changes.
     */
    private final ServiceConnection imServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceBound = true;
            L.d(TAG, "onServiceConnected: mServiceBound=" + serviceBound);
            // A new wrapper is built on every connection, and imCallback is registered on that
            // wrapper.
            safeImAction = new SafeImAction(IImAction.Stub.asInterface(iBinder));
            safeImAction.registerCallback(imCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
            L.d(TAG, "onServiceConnected: mServiceBound=" + serviceBound);
        }
    };

    /**
     * Order matters: unregister imCallback first so that no new events arrive, then unbind, then
     * clear queued dispatches and listeners under the lock, and finally release the singleton
     * holder. After this every forwarder is a no-op, because safeImAction is null.
     */
    public void onDestroy() {
        L.d(TAG, "onDestroy");
        if (safeImAction != null) {
            safeImAction.unregisterCallback(imCallback);
            safeImAction = null;
        }
        // SDK-mode path: unbinds and clears the context when a context is still present. A second
        // onDestroy finds no context and only logs.
        if (talkieEnabledOnSdk) {
            if (talkieEnabledOnSdk) {
                if (context != null) {
                    context.unbindService(imServiceConnection);
                    context = null;
                } else {
                    L.p(TAG, "service no bind return");
                }
            } else {
                L.d(TAG, "unBindImService() return because not support talkie");
            }
        } else {
            // Normal path: unbinds only when a bind was actually requested, then resets both
            // flags. When talkie was off and no bind happened, it only logs, and the context is
            // left set.
            if (talkieEnabled || bindRequested) {
                if (context != null) {
                    L.d(TAG, "unBindImService: " + serviceBound);
                    // Skips unbindService when bindService was never called.
                    if (bindRequested) {
                        context.unbindService(imServiceConnection);
                        serviceBound = false;
                        bindRequested = false;
                    }
                    context = null;
                } else {
                    L.p(TAG, "service no bind return");
                }
            } else {
                L.d(TAG, "unBindImService() return because not support talkie");
            }
        }
        // Holding the dispatcher lock means no dispatchToCallbacks can post between clearing the
        // queue and nulling the handler. removeCallbacksAndMessages(null) also discards dispatches
        // already posted but not yet run.
        synchronized (this) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (imCallbacks != null) {
                imCallbacks.clear();
                imCallbacks = null;
            }
        }
        singleton.release();
    }

    /**
     * One event delivery for one callback. Returning true stops the loop, so callbacks after it do
     * not see the event. The private constructor is still reachable by the anonymous subclasses in
     * imCallback because they are inside the outer class.
     */
    abstract class Dispatcher {
        private Dispatcher() {
        }

        boolean dispatch(SafeImCallback callback) {
            return false;
        }
    }

    // Posts the dispatch to the main thread; stops at the first callback that consumes it
    static void dispatchToCallbacks(ImDispatcher imDispatcher, final Dispatcher dispatcher) {
        // Takes the dispatcher lock to read the handler. After onDestroy the handler is null and
        // the event is dropped. Callbacks are visited in registration order over a snapshot taken
        // when the posted task runs.
        synchronized (imDispatcher) {
            if (imDispatcher.handler != null) {
                imDispatcher.handler.post(() -> {
                    for (SafeImCallback callback : imDispatcher.imCallbacks) {
                        boolean isBreak = dispatcher.dispatch(callback);
                        if (isBreak) {
                            break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Service-side event sink. Every method queues delivery to the listeners on the main thread; a
     * few also act right away on the calling thread: they push mute state or voice status to the
     * car, feed or stop voice playback, send an audio interrupt, or release the voice cache. Those
     * direct actions therefore run before listeners see the event.
     */
    private IImCallback.Stub imCallback = new IImCallback.Stub() {
        @Override
        public void onTextResp(IResult result, ITalkieMessage message) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onTextResp(result, message);
                    return false;
                }
            });
        }

        @Override
        public void onPicResp(IResult result, ITalkieMessage message) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onPicResp(result, message);
                    return false;
                }
            });
        }

        @Override
        public void onLocation(IUser user, String link, double latitude, double longitude) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onLocation(user, link, latitude, longitude);
                    return false;
                }
            });
        }

        // The car is told the new mute state before listeners are notified.
        @Override
        public void onMute() {
            sendMuteState2Car();
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onMute();
                    return false;
                }
            });
        }

        @Override
        public void onUnmute() {
            sendMuteState2Car();
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onUnmute();
                    return false;
                }
            });
        }

        // The car always gets the new mute state, whatever the result. The voice cache is released
        // only when the group mute succeeded.
        @Override
        public void onGMuteResp(IResult result) {
            sendMuteState2Car();
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onGMuteResp(result);
                    return false;
                }
            });
            if (result.isOk()) {
                VoiceBridge.getImpl().imReleaseCache();
            }
        }

        // The car gets the state whatever the result; unlike the mute reply, nothing is released
        // here.
        @Override
        public void onGUnmuteResp(IResult result) {
            sendMuteState2Car();
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onGUnmuteResp(result);
                    return false;
                }
            });
        }

        @Override
        public void onSearchUserResp(IResult result, Pagination page, List<IUser> users) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onSearchUserResp(result, page, users);
                    return false;
                }
            });
        }

        @Override
        public void onSelfOpenLocationShare(IResult result, String userId) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onSelfOpenLocationShare(result, userId);
                    return false;
                }
            });
        }

        @Override
        public void onMemberOpenLocationShare(IUser user) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onMemberOpenLocationShare(user);
                    return false;
                }
            });
        }

        @Override
        public void onSelfCloseLocationShare(IResult result, String userId) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onSelfCloseLocationShare(result, userId);
                    return false;
                }
            });
        }

        @Override
        public void onMemberCloseLocationShare(IUser user) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onMemberCloseLocationShare(user);
                    return false;
                }
            });
        }

        @Override
        public void onGetLayerResp(IResult result, int layer) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onGetLayerResp(result, layer);
                    return false;
                }
            });
        }

        @Override
        public void onSetLayerResp(IResult result) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onSetLayerResp(result);
                    return false;
                }
            });
        }

        @Override
        public void onPublishNoticeBcst(String uid, String content, int id, long ts) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onPublishNoticeBcst(uid, content, id, ts);
                    return false;
                }
            });
        }

        @Override
        public void onParseNoticeFromRoomDetail(IResult result, IRoom room) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onParseNoticeFromRoomDetail(result, room);
                    return false;
                }
            });
        }


        // Listeners get every chunk, including during a phone call. Only playback through
        // VoiceBridge is skipped while a call is incoming or outgoing.
        @Override
        public void onMemberSpeaking(String nickName, byte[] bytes, int size, int sn) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onMemberSpeaking(nickName, bytes, size, sn);
                    return false;
                }
            });
            if (isPhoneBusy()) {
                return;
            }
            VoiceBridge.getImpl().imSpeaking(nickName, bytes, size, sn);
        }


        // Playback is started for every member who starts speaking, with no phone-call check here,
        // unlike onMemberSpeaking.
        @Override
        public void onMemberStartSpeak(IUser user) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onMemberStartSpeak(user);
                    return false;
                }
            });
            VoiceBridge.getImpl().imStartPlay();
        }

        // Ends playback after queuing the listener delivery.
        @Override
        public void onMemberStopSpeak() {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onMemberStopSpeak();
                    return false;
                }
            });
            VoiceBridge.getImpl().imEndPlay();
        }

        // On a successful result the car is told that IM voice has started, before listeners are
        // notified. A failed request sends nothing to the car.
        @Override
        public void onReqSpeakResp(IResult result, int type, boolean canTalk, String userId, String userName, int level, int seq, int style) {
            if (result.isOk()) {
                sendImVrStatusStart();
            }
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onReqSpeakResp(result, type, canTalk, userId, userName, level, seq, style);
                    return false;
                }
            });
        }

        @Override
        public void onStopSpeak(IResult result) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onStopSpeak(result);
                    return false;
                }
            });

        }

        @Override
        public void onJoinChannelResp(IResult result, IChannel channel, int type) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onJoinChannelResp(result, channel, type);
                    return false;
                }
            });
        }

        @Override
        public void onSetAliasNameResp(IResult result, String aliasName, String userId) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onSetAliasNameResp(result, aliasName, userId);
                    return false;
                }
            });
        }

        @Override
        public void onRefreshRoomInfoResp(IResult result, IRoom room) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onRefreshRoomInfoResp(result, room);
                    return false;
                }
            });
        }


        @Override
        public void onSilenceNtf(int times, String reason, String roomId) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onSilenceNtf(times, reason, roomId);
                    return false;
                }
            });
        }

        @Override
        public void onSilencedResp(IResult result, String roomId, String userId, float time) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onSilencedResp(result, roomId, userId, time);
                    return false;
                }
            });
        }

        @Override
        public void onCancelSilencedResp(IResult result, String roomId, String userId, float time) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onCancelSilencedResp(result, roomId, userId, time);
                    return false;
                }
            });
        }

        @Override
        public void onKickUserResp(IResult result, String roomId, String userId, IRoom room) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onKickUserResp(result, roomId, userId, room);
                    return false;
                }
            });
        }

        @Override
        public void onPreStopSpeak() {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onPreStopSpeak();
                    return false;
                }
            });

        }

        // Logs the current listener list so that the log shows who will receive the pre-request.
        @Override
        public void onPreReqSpeak(@SpeakType int type, @SpeakStyle int style) {
            L.d(TAG, "onPreReqSpeak container = " + imCallbacks);
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onPreReqSpeak(type, style);
                    return false;
                }
            });
        }

        @Override
        public void onAliasNameChanged(IUser user) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onAliasNameChanged(user);
                    return false;
                }
            });
        }

        @Override
        public void onMemberPicBcst(final ITalkieMessage message) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onMemberPicBcst(message);
                    return false;
                }
            });

        }

        @Override
        public void onMemberTextBcst(final ITalkieMessage message) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onMemberTextBcst(message);
                    return false;
                }
            });
        }

        @Override
        public void onReqOwnerSpeakResp(IResult result, int type) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onReqOwnerSpeakResp(result, type);
                    return false;
                }
            });
        }

        // Online, offline, join and leave events carry the current online count and room limit,
        // relayed unchanged.
        @Override
        public void onMemberOnline(IUser user, int onlineCount, int maxLimit, IRoom room) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onMemberOnline(user, onlineCount, maxLimit, room);
                    return false;
                }
            });
        }

        @Override
        public void onMemberOffline(IUser user, int onlineCount, int maxLimit, IRoom room) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onMemberOffline(user, onlineCount, maxLimit, room);
                    return false;
                }
            });

        }

        @Override
        public void onMemberJoined(IUser user, int onlineCount, int maxLimit, IRoom room) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onMemberJoined(user, onlineCount, maxLimit, room);
                    return false;
                }
            });
        }

        @Override
        public void onMemberLeft(IUser user, int onlineCount, int maxLimit, IRoom room) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onMemberLeft(user, onlineCount, maxLimit, room);
                    return false;
                }
            });
        }

        @Override
        public void onCreateRoom(IResult result, IRoom room) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onCreateRoom(result, room);
                    return false;
                }
            });
        }

        @Override
        public void onCreateRoomWithUsersResp(IResult result, IRoom room) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onCreateRoomWithUsersResp(result, room);
                    return false;
                }
            });
        }

        @Override
        public void onUserInfoResp(IResult result, IUser user) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onUserInfoResp(result, user);
                    return false;
                }
            });

        }

        @Override
        public void onRoomAroundResp(IResult result, IRoomAroundInfo roomAroundInfo) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onRoomAroundResp(result, roomAroundInfo);
                    return false;
                }
            });

        }

        @Override
        public void onAddRoomManagerResp(IResult result) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onAddRoomManagerResp(result);
                    return false;
                }
            });

        }

        @Override
        public void onRemoveRoomManagerResp(IResult result) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onRemoveRoomManagerResp(result);
                    return false;
                }
            });

        }

        @Override
        public void onCanInviteUserListResp(IResult result, IRoom room) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onCanInviteUserListResp(result, room);
                    return false;
                }
            });

        }

        @Override
        public void onLatestActiveUserListResp(IResult result, String roomId, int number, List<IUser> latestActiveUserList) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onLatestActiveUserListResp(result, roomId, number, latestActiveUserList);
                    return false;
                }
            });

        }

        @Override
        public void onActiveRankingResp(IResult result, List<IUser> activeRankingList) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onActiveRankingResp(result, activeRankingList);
                    return false;
                }
            });

        }

        @Override
        public void onRoomNameChanged(IResult result, IRoom room, String oldRoomName, IUser user) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onRoomNameChanged(result, room, oldRoomName, user);
                    return false;
                }
            });

        }

        @Override
        public void onChangeRoomNameResp(IResult result, String roomId, String roomName) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onChangeRoomNameResp(result, roomId, roomName);
                    return false;
                }
            });
        }

        @Override
        public void onDismissRoom(IResult result, String roomId) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onDismissRoom(result, roomId);
                    return false;
                }
            });

        }

        @Override
        public void onLeaveRoom(IResult result, String roomId, String userId) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onLeaveRoom(result, roomId, userId);
                    return false;
                }
            });
        }

        @Override
        public void onReqConnect(IResult result, String roomId) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onReqConnect(result, roomId);
                    return false;
                }
            });
        }

        // The only event a listener can consume. If its onSelfOnLine returns true, it skips
        // onSelfOnline and later listeners get neither. For example, with listeners A, B and C,
        // where B returns true, A gets both calls, B gets only onSelfOnLine, and C gets nothing.
        @Override
        public void onSelfOnline(IResult result, IRoom room, int online) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    if (callback.onSelfOnLine(result, room, online)) {
                        return true;
                    }
                    callback.onSelfOnline(result, room, online);
                    return false;
                }
            });
        }

        // Interrupts car audio first, then queues the listener delivery, then releases the voice
        // cache, whatever the result or whether the user chose to go offline.
        @Override
        public void onSelfOffline(IResult result, boolean isUserActive) {
            sendAudioInterruptCmd();
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onSelfOffline(result, isUserActive);
                    return false;
                }
            });
            VoiceBridge.getImpl().imReleaseCache();
        }

        @Override
        public void onSelfKickedNtf() {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onSelfKickedNtf();
                    return false;
                }
            });
        }

        @Override
        public void onMemberKickedBcst(IUser user, int onlineCount, int maxLimit) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onMemberKickedBcst(user, onlineCount, maxLimit);
                    return false;
                }
            });

        }

        @Override
        public void onSetRoomOwnerResp(IResult result) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onSetRoomOwnerResp(result);
                    return false;
                }
            });
        }

        @Override
        public void onSetGAllowToBeInvitedByStrangerResp(IResult result) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onSetGAllowToBeInvitedByStrangerResp(result);
                    return false;
                }
            });
        }

        @Override
        public void onSetGRefuseToBeInvitedByStrangerResp(IResult result) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onSetGRefuseToBeInvitedByStrangerResp(result);
                    return false;
                }
            });
        }


        // Relays the requested ids together with the succeeded ids and the failure group, so
        // listeners can match each outcome to each request.
        @Override
        public void onInviteUsersResp(IResult result, String roomId, String[] uids, List<String> succUsers, IFailureGroup failures) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onInviteUsersResp(result, roomId, uids, succUsers, failures);
                    return false;
                }
            });
        }

        @Override
        public void onCreateOfflineRoomWithUsersResp(IResult result, IRoom room) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onCreateOfflineRoomWithUsersResp(result, room);
                    return false;
                }
            });
        }

        @Override
        public void onCancelSilenceNtf(int type, String reason, String roomId) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onCancelSilenceNtf(type, reason, roomId);
                    return false;
                }
            });
        }

        @Override
        public void onCancelKickUserSideEffectResp(IResult result) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onCancelKickUserSideEffectResp(result);
                    return false;
                }
            });
        }

        @Override
        public void onCanInviteRoomListResp(IResult result, String title, List<IRoomSnapshot> availRooms) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onCanInviteRoomListResp(result, title, availRooms);
                    return false;
                }
            });
        }

        // allow_attour is passed through as given; the same holds for onChannelInfo below.
        @Override
        public void onRoomInfo(IResult result, IRoom room, boolean allow_attour) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onRoomInfo(result, room, allow_attour);
                    return false;
                }
            });
        }

        @Override
        public void onRoomDestinationChanged(IResult result, IRoom room, String destName, String destAddress, String destCode, IUser user) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onRoomDestinationChanged(result, room, destName, destAddress, destCode, user);
                    return false;
                }
            });
        }

        @Override
        public void onSetNoticeResp(IResult result, String name, String subject, int version) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onSetNoticeResp(result, name, subject, version);
                    return false;
                }
            });
        }

        @Override
        public void onChangeRoomDestinationFinish(IResult result) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onChangeRoomDestinationFinish(result);
                    return false;
                }
            });
        }

        @Override
        public void onChannelInfo(IResult result, IChannel channel, boolean allow_attour) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onChannelInfo(result, channel, allow_attour);
                    return false;
                }
            });

        }

        @Override
        public void onRoomListNewResp(IResult result, List<IRoom> rooms) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onRoomListNewResp(result, rooms);
                    return false;
                }
            });
        }

        @Override
        public void onRoomListInfo(IResult result, List<IRoomSnapshot> list) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onRoomListInfo(result, list);
                    return false;
                }
            });
        }

        @Override
        public void onRoomListResp(IResult result, List<IRoom> rooms) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onRoomListResp(result, rooms);
                    return false;
                }
            });
        }

        @Override
        public void onBreakSpeakingNtf(int times, String reason, String roomId) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onBreakSpeakingNtf(times, reason, roomId);
                    return false;
                }
            });
        }

        // The network state int is relayed as given; its values are defined by the service.
        @Override
        public void onNetworkState(int state) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onNetworkState(state);
                    return false;
                }
            });
        }

        // The four follow replies answer the count and list requests forwarded by
        // followMeUserCount, followMeUserList, meFollowUserCount and meFollowUserList.
        @Override
        public void followMeUserCountResp(IResult result, int userCount) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.followMeUserCountResp(result, userCount);
                    return false;
                }
            });
        }

        @Override
        public void followMeUserListResp(IResult result, final List<IUserFollow> userFollows) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.followMeUserListResp(result, userFollows);
                    return false;
                }
            });
        }

        @Override
        public void meFollowUserCountResp(IResult result, int userCount) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.meFollowUserCountResp(result, userCount);
                    return false;
                }
            });
        }

        @Override
        public void meFollowUserListResp(IResult result, final List<IUserFollow> userFollows) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.meFollowUserListResp(result, userFollows);
                    return false;
                }
            });
        }

        @Override
        public void userFollowResp(IResult result, String uid) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.userFollowResp(result, uid);
                    return false;
                }
            });
        }

        @Override
        public void userUnFollowResp(IResult result, String uid) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.userUnFollowResp(result, uid);
                    return false;
                }
            });
        }

        @Override
        public void publicRoomListResp(IResult result, final List<IChannel> channels) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.publicRoomListResp(result, channels);
                    return false;
                }
            });
        }

        @Override
        public void onRoomUserListResp(IResult result, List<IUser> users, Pagination page) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.onRoomUserListResp(result, users, page);
                    return false;
                }
            });
        }

        @Override
        public void privateRoomListResp(IResult result, final List<IRoomSnapshot> rooms) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.privateRoomListResp(result, rooms);
                    return false;
                }
            });
        }

        // Last relay in the stub: the upload result and path for an imageUpload request.
        @Override
        public void imageUploadResp(IResult result, String path) {
            dispatchToCallbacks(ImDispatcher.this, new Dispatcher() {
                @Override
                boolean dispatch(SafeImCallback callback) {
                    callback.imageUploadResp(result, path);
                    return false;
                }
            });
        }
    };


    /**
     * Sent only after a successful speak request. It sends the start status and returns without
     * waiting, unlike sendStopVoice2Car. With no context, after onDestroy, nothing is sent.
     */
    private void sendImVrStatusStart() {
        if (context != null) {
            PXCService pxc = PXCService.getInstance(context);
            ECP_P2C_VR_STATUS vr_status = new ECP_P2C_VR_STATUS(context);
            vr_status.setSource(ECP_P2C_VR_STATUS.VR_STATUS_SOURCE.IM);
            vr_status.setStatus(true);
            pxc.getPXCForCar().addSendCmdIfConnected(vr_status);
        }
    }

    /**
     * Sends an IM-type audio interrupt when a context exists. The send method queues it only if
     * the car is connected.
     */
    private void sendAudioInterruptCmd() {
        if (context != null) {
            PXCService pxc = PXCService.getInstance(context);
            ECP_P2C_AUDIO_INTERRUPT audio_interrupt = new ECP_P2C_AUDIO_INTERRUPT(context, ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_IM);
            pxc.getPXCForCar().addSendCmdIfConnected(audio_interrupt);
        }
    }

    /**
     * The same incoming-or-outgoing call test that reqSpeak uses, but through the stored context
     * instead of the application instance.
     */
    private boolean isPhoneBusy() {
        PhoneListenerUtils phoneListenerUtils = PhoneListenerUtils.getInstance(context);
        return phoneListenerUtils.isIncoming() || phoneListenerUtils.isOutcoming();
    }

}
