/*
 * Wraps a bound AIDL link to the music app's third-party API service as a process-wide singleton.
 * bindService starts the binding, conn stores the IQQMusicApi stub and sends the "hi" handshake,
 * and only a good handshake reply runs onConnect, which marks the link usable, pulls state, mode,
 * current song and play list, and subscribes eventListener. Commands flow through doPlayAction and
 * executeSync; list, search, favourite, lyric and auth requests each hand a dedicated
 * OnResponseListener that closes the loading prompt and posts results to the main-thread handler.
 * Any RemoteException runs handleRemoteException, which unbinds and takes the onDisconnect path.
 */
package net.fennora.sytaren.music.qq;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ReceiverUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.CommonCmd;
import com.tencent.qqmusic.third.api.contract.Data;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.SoundMixTrack;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.normal.MusicPlayingFragment;
import net.fennora.sytaren.music.ui.normal.QQMusicBaseFragment;
import net.fennora.sytaren.music.utils.MusicStatUtils;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MediaPlayerUtils;
import net.fennora.sytaren.utils.UmengStatisticsUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * qq音乐接口
 */
public class QQMusicApi {

    public static final String TAG = "QQMusicApi";

    /**
     * Lazily created singleton; every static response class looks it up again through getInstance
     * instead of keeping a reference, so replies always act on the current fields.
     */
    private static QQMusicApi mInstance;
    /**
     * Binder proxy set in onServiceConnected and cleared as the last step of onDisconnect; nearly
     * every request method logs and returns early while it is null.
     */
    private IQQMusicApi iqqMusicApi;
    /**
     * Identity pair written only by RequestAuthResponse after the sign check passes; while both
     * are non-empty requestAuth answers success without any round trip, and UserListResponse
     * clears both on codes 7 and 203.
     */
    private String mOpenId;
    private String mOpenToken;
    /**
     * True from onServiceConnected until unbindService or service loss; on its own it only means
     * the binder is held, not that the handshake succeeded.
     */
    private boolean mBindSuccess;
    /**
     * Set only by onConnect after the hi handshake; isConnected needs this and mBindSuccess
     * together, so commands sent between bind and handshake are refused by executeSync.
     */
    private boolean mInterfaceSuccess;
    // 连接相关监听
    private final List<OnConnectListener> mConnectListenerList = new ArrayList<>();
    // 状态相关监听
    private final List<SongChangeListener> mStateChangeListenerList = new ArrayList<>();
    /**
     * Main-looper handler through which listener callbacks are posted, so they run on the main
     * thread whatever thread the binder reply or pushed event arrived on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Handler constructed with this instance; startReconnectTimer clears it and queues the delayed
     * retry message on it.
     */
    private final QQMusicApiHandler.QQHandler mQQHandler = new QQMusicApiHandler.QQHandler(this);
    /**
     * Non-null only between registerReceiver and a successful unregisterReceiver, which is what
     * keeps registerReceiver from registering a second time.
     */
    private Receiver mReceiver;
    /**
     * Weak reference to the application context passed by getInstance; methods needing it return
     * early, or false, once it has been cleared.
     */
    private final WeakReference<Context> mContextReference;
    /**
     * Car-side bridge that receives sendMusicState: 3 when a qplay STARTED event arrives, 2 on
     * PAUSED, 1 on STOPPED and on disconnect.
     */
    private final QQMusicWithCar qqMusicWithCar;
    /**
     * Origin tag of the last play command or playSongAtIndex call; the PLAY_STATE_CHANGED handling
     * passes it to setOriginalPlaying, using "QPLAY" when it is empty. bc_when_speech_destroy
     * commands never overwrite it.
     */
    private String mFrom;
    /**
     * Last mode from getPlayMode or API_EVENT_PLAY_MODE_CHANGED; 0 until the first reply and not
     * reset on disconnect.
     */
    private int mPlayMode;
    /**
     * Last playback state number, in the numbering formatPlayState labels; set from
     * getPlaybackState at connect and from state events, reset to 0 on disconnect. isPlaying,
     * playOrPause and playOrResume all branch on it.
     */
    private int mPlayState;

    private static final List<String> mMusicLockList = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Private so only getInstance creates the object; it loads saved song info through
     * QQMusicApiHandler before building the car bridge, which receives this instance.
     */
    private QQMusicApi(Context context) {
        mContextReference = new WeakReference<>(context);
        QQMusicApiHandler.loadSongInfo(context);
        this.qqMusicWithCar = new QQMusicWithCar(this);
    }

    /**
     * Produces a label for log lines only; values outside 0 to 12 print as the bare number, for
     * example 13 gives "13".
     */
    private String formatPlayState(int mPlayState) {
        switch (mPlayState) {
            case 0:
                return "IDLE";
            case 1:
                return "INITIALIZED";
            case 2:
                return "PREPARED";
            case 3:
                return "PREPARING";
            case 4:
                return "STARTED";
            case 5:
                return "PAUSED";
            case 6:
                return "STOPPED";
            case 7:
                return "PLAYBACKCOMPLETED";
            case 8:
                return "END";
            case 9:
                return "ERROR";
            case 10:
                return "BUFFERING";
            case 11:
                return "PAUSING";
            case 12:
                return "STOPPING";
            default:
                return "" + mPlayState;
        }
    }

    /**
     * Fetches the current song through executeSync. ExecuteSyncResponse already posts
     * onExecuteSuccess to the main thread, so listeners here run there too; the raw JSON is first
     * saved in preferences under aidl_play_song, then parsed into QQConstant's current song.
     */
    private void getCurrentSong() {
        executeSync("getCurrentSong", null, new ExecuteListener() {
            @Override
            public void onExecuteSuccess(String url, Bundle request, Bundle response) {
                // A parse failure or any listener exception is logged and swallowed, so one bad
                // reply does not abort the rest of onConnect's callbacks.
                try {
                    String songString = response.getString("data");
                    SpMusicUtil.put(MainApplication.getInstance(), "aidl_play_song", songString);
                    QQConstant.setCurrentPlaySong(GsonUtils.fromJson(songString, Data.Song.class));
                    for (SongChangeListener l : mStateChangeListenerList) {
                        if (l != null) {
                            l.onSongChanged(QQConstant.CURRENT_PLAY_SONG);
                        }
                    }
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }

            // Errors are ignored; the previously stored current song stays in place.
            @Override
            public void onExecuteError(String url, int errorCode) {

            }
        }, 0);
    }

    /**
     * Stores the application context, not the passed one, so an Activity handed in is not kept;
     * later calls ignore the argument entirely.
     */
    public static QQMusicApi getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new QQMusicApi(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Common failure path for every response's onException: close the loading prompt for that
     * origin, unbind, clear both flags, then onDisconnect. Clearing the flags first means
     * isConnected is already false when onDisconnect and its listeners run.
     */
    private void handleRemoteException(RemoteException e, int from) {
        L.e(TAG, e);
        QQMusicApiHandler.dismissLoadingDialog(from);
        unbindService();
        mBindSuccess = false;
        mInterfaceSuccess = false;
        onDisconnect();
    }

    /**
     * Returns false when the context has been cleared, which lets the PAUSED branch of the event
     * listener go on to clear the original-playing flag.
     */
    private boolean isImSpeaking() {
        Context context = mContextReference.get();
        if (context == null) {
            return false;
        }


        return IMVoicePlayer.getInstance(context).isSpeaking();
    }

    /**
     * True only when the app-wide current source type is exactly "qplay"; the event listener uses
     * it to skip car reporting and pause logic while another source plays.
     */
    private boolean isQPlay() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        return musicPlaying != null && TextUtils.equals(musicPlaying.getCurrentMusicType(), "qplay");
    }

    /**
     * Brings this app forward only when it is not already on top and the application exists;
     * startReconnectTimer calls it before scheduling a retry.
     */
    private void launchSelfToFront() {
        if (!CheckFrontAppUtils.isAppRunningOnTop() && MainApplication.getInstance() != null) {
            CheckFrontAppUtils.switchForegroundIfOnBackground();
            L.i(TAG, "launch self app to front");
        }
    }

    /**
     * Runs once the hi handshake succeeds. mInterfaceSuccess must be set first: requestPlayState,
     * requestPlayMode, getCurrentSong and the trailing pause all go through executeSync, which
     * sends nothing while isConnected is false.
     */
    private void onConnect() {
        L.i(TAG, "onConnect");
        mInterfaceSuccess = true;
        requestPlayState();
        requestPlayMode();
        getCurrentSong();
        getPlayList(null);
        registerEventListener();
        // Posted through the main handler, so connect listeners run after this method has returned
        // and after the queries above were sent.
        for (OnConnectListener l : mConnectListenerList) {
            if (l != null) {
                mHandler.post(() -> l.onConnect());
            }
        }
        // Every successful connect ends with a pause command, whatever the remote player was
        // doing.
        executeSync("pauseMusic", null, null, 0);
        // The connect statistic is only sent when channel parameters are available.
        Map<String, String> paramsWithChannel = UmengStatisticsUtil.getParamsWithChannel();
        if (paramsWithChannel != null) {
            MobclickAgent.onAction(NewMotion.QQ_CONNECT, paramsWithChannel);
        }
    }

    /**
     * Shows a disconnect toast unless the user already looks at a music page for this service, or
     * at the playing page with qplay as source. Then it drops the event subscription, tells
     * listeners, clears the original-playing flag if qplay held it, resets state, reports 1 to the
     * car and nulls the binder.
     */
    private void onDisconnect() {
        L.i(TAG, "onDisconnect");
        boolean currentMusicIsQQPlay = isQPlay();
        // Split-screen mode inspects the layer stack and uses MToast, also popping the playing
        // layer when it shows qplay; otherwise the top fragment decides and CToast is used.
        if (MediaProjectService.getInstance().isSplitScreenMode()) {
            Layer top = LayerManager.get().getTop();
            boolean currentShow = top instanceof QQMusicFragmentLayer;
            boolean musicPlayingShow = top instanceof MusicPlayingLayer && currentMusicIsQQPlay;
            if (!currentShow && !musicPlayingShow) {
                MToast.show(R.string.toast_qq_disconnect);
            }
            if (musicPlayingShow) {
                LayerManager.get().pop();
            }
        } else {
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            boolean currentShow = baseFragment instanceof QQMusicBaseFragment;
            boolean musicPlayingShow = baseFragment instanceof MusicPlayingFragment && currentMusicIsQQPlay;

            if (!currentShow && !musicPlayingShow) {
                CToast.show(R.string.toast_qq_disconnect);
            }
        }
        unregisterEventListener();
        for (OnConnectListener l : mConnectListenerList) {
            if (l != null) {
                mHandler.post(() -> l.onDisconnect());
            }
        }
        if (MusicPlayerStatusManager.isOriginalPlaying() && isQPlay()) {
            MusicPlayerStatusManager.setOriginalPlayingByQQMusic(false, "QPLAY");
        }
        // 0 is IDLE in formatPlayState's table, so isPlaying is false and playOrPause will send
        // playMusic after a reconnect.
        mPlayState = 0;
        // Same state value the STOPPED branch of the event listener sends, with an extra true
        // argument only on this path.
        qqMusicWithCar.sendMusicState(1, true);
        // Cleared last because unregisterEventListener above still needs the binder; every later
        // request then returns early until the next bind.
        this.iqqMusicApi = null;
    }

    /**
     * Builds one debug line "aidl request url:<url>->key:value," per key in keySet order; for url
     * search with keyword abc the line starts "aidl request url:search->" and contains
     * "keyword:abc,". The openToken value is written as "***".
     */
    private static void printRequestParams(String url, Bundle params) {
        StringBuilder sb = new StringBuilder("aidl request url:" + url);
        if (params != null) {
            sb.append("->");
            for (String key :
                    params.keySet()) {
                // 不在日志中输出授权令牌
                Object value = "openToken".equals(key) ? "***" : params.get(key);
                sb.append(key).append(":").append(value).append(",");
            }
        }
        L.d(TAG, sb.toString());
    }

    /**
     * Subscribes eventListener to the six event names its switch handles; unregisterEventListener
     * must pass the same list. A RemoteException here is only logged and does not start the
     * disconnect path.
     */
    private void registerEventListener() {
        if (iqqMusicApi == null) {
            L.w(TAG, "registerEventListener->iqqMusicApi is null");
            return;
        }
        try {
            iqqMusicApi.registerEventListener(
                    Arrays.asList(
                            "API_EVENT_PLAY_SONG_CHANGED",
                            "API_EVENT_SONG_FAVORITE_STATE_CHANGED",
                            "API_EVENT_PLAY_MODE_CHANGED",
                            "API_EVENT_PLAY_LIST_CHANGED",
                            "API_EVENT_PLAY_STATE_CHANGED",
                            "API_EVENT_SONG_PLAY_ERROR"),
                    eventListener);
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Stores the "data" int on code 0; on error mPlayMode keeps its previous value.
     */
    private void requestPlayMode() {
        executeSync("getPlayMode", null, new ExecuteListener() {
            @Override
            public void onExecuteSuccess(String url, Bundle request, Bundle response) {
                mPlayMode = response.getInt("data");
                L.d(TAG, "requestPlayMode success mPlayMode = " + mPlayMode);
            }

            @Override
            public void onExecuteError(String url, int errorCode) {
                L.d(TAG, "requestPlayMode fail ");
            }
        }, 0);
    }

    /**
     * Seeds mPlayState at connect time; later values only come from API_EVENT_PLAY_STATE_CHANGED,
     * and errors leave the current value.
     */
    private void requestPlayState() {
        executeSync("getPlaybackState", null, new ExecuteListener() {
            @Override
            public void onExecuteSuccess(String url, Bundle request, Bundle response) {
                mPlayState = response.getInt("data");
            }

            @Override
            public void onExecuteError(String url, int errorCode) {

            }
        }, 0);
    }

    /**
     * Mirror of registerEventListener, run from onDisconnect while the binder is still set.
     */
    private void unregisterEventListener() {
        if (iqqMusicApi == null) {
            L.w(TAG, "unregisterEventListener->iqqMusicApi is null");
            return;
        }
        try {
            iqqMusicApi.unregisterEventListener(
                    Arrays.asList(
                            "API_EVENT_PLAY_SONG_CHANGED",
                            "API_EVENT_SONG_FAVORITE_STATE_CHANGED",
                            "API_EVENT_PLAY_MODE_CHANGED",
                            "API_EVENT_PLAY_LIST_CHANGED",
                            "API_EVENT_PLAY_STATE_CHANGED",
                            "API_EVENT_SONG_PLAY_ERROR"),
                    eventListener);
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Skips null and a listener already present by equals, so adding the same object twice yields
     * one callback.
     */
    public void addConnectListener(OnConnectListener l) {
        if (l != null && !mConnectListenerList.contains(l)) {
            mConnectListenerList.add(l);
        }
    }

    /**
     * Keeps at most one listener per concrete class: any entry whose class name equals the new
     * one's is removed first. Two distinct anonymous classes have different names, so both stay
     * registered.
     */
    public void addSingleConnectListener(OnConnectListener l) {
        if (l == null) {
            return;
        }
        Iterator<OnConnectListener> iterator = mConnectListenerList.iterator();
        while (iterator.hasNext()) {
            OnConnectListener resumeableLeaf = iterator.next();
            if (TextUtils.equals(resumeableLeaf.getClass().getName(), l.getClass().getName())) {
                iterator.remove();
            }
        }
        mConnectListenerList.add(l);
    }

    /**
     * Same class-name replacement as addSingleConnectListener, applied to song and state
     * listeners.
     */
    public void addSingleStateChangeListener(SongChangeListener l) {
        if (l == null) {
            return;
        }
        Iterator<SongChangeListener> iterator = mStateChangeListenerList.iterator();
        while (iterator.hasNext()) {
            SongChangeListener resumeableLeaf = iterator.next();
            if (TextUtils.equals(resumeableLeaf.getClass().getName(), l.getClass().getName())) {
                iterator.remove();
            }
        }
        mStateChangeListenerList.add(l);
    }

    /**
     * Unlike the single variant, two instances of the same class can both be registered here.
     */
    public void addStateChangeListener(SongChangeListener l) {
        if (l != null && !mStateChangeListenerList.contains(l)) {
            mStateChangeListenerList.add(l);
        }
    }

    /**
     * Explicit action and package with BIND_AUTO_CREATE, so the system may start the service. The
     * return value only says the bind request was accepted; mBindSuccess is set later in
     * conn.onServiceConnected.
     */
    public boolean bindService() {
        Context context = mContextReference.get();
        if (context == null) {
            L.e(TAG, "context is null");
            return false;
        }
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService");
        intent.setPackage("com.tencent.qqmusic");
        return context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * MusicServiceManager decides; a refusal only shows a toast for origins BTN_CLICK, ECP_EVENT
     * and BT_MESG, as MToast when promptFrom is 2 and CToast when 1. Any other promptFrom, such as
     * 0 from pause, stays silent, and every refusal returns false.
     */
    public boolean checkCanPlay(String from, int promptFrom) {
        L.d(TAG, "checkCanPlay()   from  == " + from);
        L.d(TAG, "checkCanPlay()   promptFrom == " + promptFrom);
        if (MusicServiceManager.get().checkCanPlay()) {
            return true;
        }
        // Origin comparison ignores case, so "btn_click" also gets the toast.
        if ("BTN_CLICK".equalsIgnoreCase(from) || "ECP_EVENT".equalsIgnoreCase(from) || "BT_MESG".equalsIgnoreCase(from)) {
            if (promptFrom == 2) {
                MToast.show(R.string.music_error_play_toast);
            } else if (promptFrom == 1) {
                CToast.show(R.string.music_error_play_toast);
            }
        }
        return false;
    }

    /**
     * 播放控制相关接口
     *
     * @param url        请求地址
     * @param from       从哪里过来
     * @param promptFrom 从哪里触发的请求，用来区分弹出不同的提示
     */
    public void doPlayAction(String url, String from, int promptFrom) {
        L.d(TAG, "doPlayAction() url=== " + url);
        // Start-type commands must pass checkCanPlay and then set the original-playing flag; stop
        // and pause clear it instead. Any other url skips both blocks and is only sent.
        if (TextUtils.equals(url, "playMusic") ||
                TextUtils.equals(url, "resumeMusic") ||
                TextUtils.equals(url, "skipToPrevious") ||
                TextUtils.equals(url, "skipToNext")) {
            if (!checkCanPlay(from, promptFrom)) {
                return;
            }
            // A play or resume while isPlaying is true is dropped, except for
            // bc_when_speech_destroy, which is logged and still sent. Skip commands are never
            // dropped here.
            if (isPlaying() && (TextUtils.equals(url, "playMusic")
                    || TextUtils.equals(url, "resumeMusic"))) {
                if (!"bc_when_speech_destroy".equals(from)) {
                    L.d(TAG, "qq music is playing");
                    return;
                } else {
                    L.e(TAG, "resume qq music from voice destroy but QQMusic isPlaying");
                }

            }
            // Marks this app's music as the original source before the command leaves, tagged with
            // the origin.
            QQMusicApiHandler.setOriginalPlaying(true, from);
        } else if (TextUtils.equals(url, "stopMusic") || TextUtils.equals(url, "pauseMusic")) {
            // While PXCForCar reports a short focus loss, pause and stop leave the
            // original-playing flag untouched.
            if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isShotFocusLoss()) {
                L.d(TAG, "skip setOriginPlaying by isShotFocusLoss");
            } else {
                QQMusicApiHandler.setOriginalPlaying(false, from);
            }
        }
        // bc_when_speech_destroy requests keep the previous mFrom, so later state events are still
        // attributed to the earlier origin.
        if (!"bc_when_speech_destroy".equals(from)) {
            mFrom = from;
        }
        // Statistic value is "MUSIC-QQ-Connected" when MediaProjectService is receiving data and
        // "MUSIC-QQ-NotConnected" otherwise.
        MobclickAgent.onAction(NewMotion.GLOBAL_CONNECTED_USE_FUNCTION, "MUSIC-QQ".concat(MediaProjectService.isDataReceiving() ? "-Connected" : "-NotConnected"));
        // Sent without a listener, so the outcome is only seen through later state events.
        executeSync(url, null, null, promptFrom);
    }

    /**
     * Sends playMusic straight through QQMusicRequest, skipping checkCanPlay, isConnected, the
     * original-playing flag, readyToPlay and statistics; only a null binder stops it.
     */
    public void excutePlayQuiet() {
        if (this.iqqMusicApi == null) return;
        QQMusicRequest.doRequest(iqqMusicApi, "playMusic", null, null);
        L.d(TAG, "excutePlayQuiet");
    }

    /**
     * 执行QQ音乐接口请求
     *
     * @param url    请求地址
     * @param params 请求参数
     * @param l      请求结果回调
     * @param from   从哪里触发的请求，用来区分弹出不同的提示
     */
    public void executeSync(String url, Bundle params, ExecuteListener l, int from) {
        // Both guards are needed: the binder exists from onServiceConnected on, but isConnected
        // stays false until the hi handshake has succeeded.
        if (iqqMusicApi == null) {
            L.w(TAG, "executeSync->" + url + ",iqqMusicApi is null");
            return;
        }
        if(!isConnected()){
            L.w(TAG, "executeSync->" + url + ",iqqMusicApi not connected");
            return;
        }
        printRequestParams(url, params);
        // Start-type commands run on a worker thread after QQMusicController.readyToPlay, so the
        // caller returns at once and the usage statistic below may be recorded before the request
        // is sent.
        if (TextUtils.equals(url, "playMusic") ||
                TextUtils.equals(url, "resumeMusic") ||
                TextUtils.equals(url, "skipToPrevious") ||
                TextUtils.equals(url, "skipToNext")) {
            CBThreadPoolExecutor.runOnSubThread(() -> {
                QQMusicController.readyToPlay();
                // The lambda reads the iqqMusicApi field when the worker runs, not when
                // executeSync was called.
                QQMusicRequest.doRequest(iqqMusicApi, url, params, new ExecuteSyncResponse(url, params, l, from));
            });
        } else {
            // Stop and pause notify QQMusicController first and are then sent on the calling
            // thread.
            if (TextUtils.equals(url, "stopMusic") || TextUtils.equals(url, "pauseMusic")) {
                QQMusicController.stopPlay();
            }
            QQMusicRequest.doRequest(iqqMusicApi, url, params, new ExecuteSyncResponse(url, params, l, from));
        }

        // Only play and resume count toward the usage statistic; skips do not.
        if (TextUtils.equals(url, "playMusic") || TextUtils.equals(url, "resumeMusic")) {
            MusicStatUtils.onEvent(MainApplication.getInstance(), "QQ\u97f3\u4e50");
        }

    }

    /**
     * Checks whether each mid in idList is a favourite. It checks only the binder, not
     * isConnected, and shows the loading prompt for from, which GetFavouriteStateResponse closes
     * on reply or timeout.
     */
    public void getFavouriteState(ArrayList<String> idList, ExecuteListener l, int from) {
        if (iqqMusicApi == null) {
            L.w(TAG, "getFavouriteState->iqqMusicApi is null");
            return;
        }
        Bundle params = new Bundle();
        String url = "isFavouriteMid";
        params.putStringArrayList("midList", idList);
        printRequestParams(url, params);
        QQMusicApiHandler.showLoadingDialog(from);
        QQMusicRequest.doRequestAsync(iqqMusicApi, url, params, new GetFavouriteStateResponse(l, from, url));
    }

    public IQQMusicApi getIqqMusicApi() {
        return iqqMusicApi;
    }

    /**
     * 获取歌单或文件夹列表
     *
     * @param folderInfo 文件夹信息对象
     * @param page       要拉取的页数
     */
    public void getNormalList(Data.FolderInfo folderInfo, int page, DataReceiveListener l, int from) {
        // Uses getSongList for a song folder and getFolderList otherwise; NormalListResponse
        // passes isSongFolder back so the caller knows which format the result string has.
        if (iqqMusicApi == null) {
            L.w(TAG, "getNormalList->iqqMusicApi is null");
            return;
        }
        Bundle params = new Bundle();
        // A null folder id is sent as an empty string rather than left out.
        params.putString("folderId", folderInfo.getId() == null ? "" : folderInfo.getId());
        params.putInt("folderType", folderInfo.getType());
        params.putInt("page", page);
        QQMusicApiHandler.showLoadingDialog(from);
        String url;
        if (folderInfo.isSongFolder()) {
            url = "getSongList";
        } else {
            url = "getFolderList";
        }
        printRequestParams(url, params);
        QQMusicRequest.doRequestAsync(iqqMusicApi, url, params, new NormalListResponse(folderInfo, l, from));

    }

    /**
     * 获取QQ音乐的播放列表
     */
    public void getPlayList(Runnable runnable) {
        // The runnable runs on the main thread only after a non-empty list has been stored in
        // QQConstant.PLAY_LIST; on an error code or an empty list it never runs.
        if (iqqMusicApi == null) {
            L.w(TAG, "getPlayList->iqqMusicApi is null");
            return;
        }
        Bundle params = new Bundle();
        QQMusicRequest.doRequestAsync(iqqMusicApi, "getPlayList", params, new PlayListResponse(runnable));

    }

    /***
     * 获取播放模式
     * @return
     */
    public int getPlayMode() {
        return mPlayMode;
    }

    public int getPlayState() {
        return mPlayState;
    }

    /**
     * 获取用户的歌单或文件夹列表
     *
     * @param folderInfo 文件夹信息对象
     * @param page       要拉取的页数
     */
    public void getUserList(Data.FolderInfo folderInfo, int page, DataReceiveListener l, int from) {
        // Same request as getNormalList for the user's own folders, so the stored openId and
        // openToken are added, null included when no auth has happened yet.
        if (iqqMusicApi == null) {
            L.w(TAG, "getUserList->iqqMusicApi is null");
            return;
        }
        Bundle params = new Bundle();
        params.putString("folderId", folderInfo.getId() == null ? "" : folderInfo.getId());
        params.putInt("folderType", folderInfo.getType());
        params.putInt("page", page);
        // UserListResponse clears these fields on codes 7 and 203, so the next requestAuth asks
        // the service again.
        params.putString("openId", mOpenId);
        params.putString("openToken", mOpenToken);
        QQMusicApiHandler.showLoadingDialog(from);
        String url;
        if (folderInfo.isSongFolder()) {
            url = "getUserSongList";
        } else {
            url = "getUserFolderList";
        }
        printRequestParams(url, params);
        QQMusicRequest.doRequestAsync(iqqMusicApi, url, params, new UserListResponse(folderInfo, l, from));
    }

    /** requestAuth answering with one flag: authorised or not. */
    public void requestAuth(AuthResp l, int from) {
        requestAuth(new AuthListener() {
            @Override
            public void onSuccess() {
                l.onAuthComplete(true);
            }

            @Override
            public void onAuthError() {
                l.onAuthComplete(false);
            }

            @Override
            public void onError(int code) {
                // A timeout's error code is folded into false, so this caller cannot tell a
                // timeout from a refused auth.
                l.onAuthComplete(false);
            }
        }, from);
    }

    /** requestAuth answering with a code (RequestAuthCallback.RESULT_CODE_SUCCEED or an error code). */
    public void requestAuth(RequestAuthCallback l, int from) {
        // onAuthError maps to RESULT_CODE_FAILED (-1); onError passes its code through, e.g. 201
        // from RequestAuthResponse.onTimeout becomes resultCode 201 with message "auth error 201".
        requestAuth(new AuthListener() {
            @Override
            public void onSuccess() {
                l.onRequestAuthResult(RequestAuthCallback.RESULT_CODE_SUCCEED, null);
            }

            @Override
            public void onAuthError() {
                l.onRequestAuthResult(RequestAuthCallback.RESULT_CODE_FAILED, "auth error");
            }

            @Override
            public void onError(int code) {
                l.onRequestAuthResult(code, "auth error " + code);
            }
        }, from);
    }

    /** requestAuth telling first whether the service is connected, then the auth answer. */
    public void requestAuth(AuthStateListener l, int from) {
        // The connection state is reported immediately and auth proceeds either way; with no
        // binder it ends in onFailure(-1), unless an identity is already cached.
        if (isConnected()) {
            l.onConnectionReady();
        } else {
            l.onConnectionCancelled();
        }
        requestAuth(new AuthListener() {
            @Override
            public void onSuccess() {
                l.onSuccess();
            }

            @Override
            public void onAuthError() {
                l.onFailure(RequestAuthCallback.RESULT_CODE_FAILED, "auth error");
            }

            @Override
            public void onError(int code) {
                l.onFailure(code, "auth error " + code);
            }
        }, from);
    }

    /**
     * The OpenID token as JSON {"openId", "openToken"}; authorises first when there is none yet.
     * Answers (false, null) when QQ Music refuses.
     */
    public void getMusicToken(int from, QQMusicController.GetTokenCallback callback) {
        // The JSON is built from the fields at success time. A cached identity answers at once on
        // the calling thread; a fresh one answers on the main thread through RequestAuthResponse.
        requestAuth(new AuthListener() {
            @Override
            public void onSuccess() {
                JSONObject json = new JSONObject();
                try {
                    json.put("openId", mOpenId);
                    json.put("openToken", mOpenToken);
                } catch (JSONException e) {
                    L.e(TAG, e);
                }
                callback.onResponse(true, json.toString());
            }

            @Override
            public void onAuthError() {
                callback.onResponse(false, null);
            }

            @Override
            public void onError(int code) {
                callback.onResponse(false, null);
            }
        }, from);
    }

    public String getmOpenId() {
        return mOpenId;
    }

    public String getmOpenToken() {
        return mOpenToken;
    }

    /**
     * True only after both the bind and the hi handshake; executeSync refuses commands while
     * false.
     */
    public boolean isConnected() {
        return mBindSuccess && mInterfaceSuccess;
    }

    // 判断音乐当前状态是否是播放
    public boolean isPlaying() {
        // States 1, 2, 3, 4 and 10 (INITIALIZED, PREPARED, PREPARING, STARTED, BUFFERING in
        // formatPlayState) count as playing, so doPlayAction drops a play request during
        // buffering. PAUSED 5 and PAUSING 11 do not count.
        return mPlayState == 4 || mPlayState == 1 || mPlayState == 2 || mPlayState == 3 || mPlayState == 10;
    }

    /**
     * Binder held; the handshake may not have succeeded yet.
     */
    public boolean isServiceConnected() {
        return mBindSuccess;
    }

    /**
     * Called by Receiver when the broadcast carries a non-zero ret; listeners hear it on the main
     * thread.
     */
    public void onConnectFailed() {
        for (OnConnectListener l : mConnectListenerList) {
            if (l != null) {
                mHandler.post(() -> l.onConnectFailed());
            }
        }
    }

    /**
     * Only fans out to listeners on the main thread; no connection state changes here.
     */
    public void onConnecting() {
        for (OnConnectListener l : mConnectListenerList) {
            if (l != null) {
                mHandler.post(() -> l.onConnecting());
            }
        }
    }

    /**
     * 暂停QQ音乐
     *
     * @param from 从哪里发起的暂停
     */
    public void pause(String from) {
        // Passes promptFrom 0, so no refusal toast could show; pause never goes through
        // checkCanPlay anyway.
        doPlayAction("pauseMusic", from, 0);
    }

    /**
     * 播放QQ音乐或暂停QQ音乐
     *
     * @param from 从哪里发起的暂停/继续
     */
    public void playOrPause(String from, int promptFrom) {
        // STARTED (4) pauses; IDLE (0) or STOPPED (6) need playMusic; any other state sends
        // resumeMusic. For BUFFERING (10) that resume is then dropped by doPlayAction, since
        // isPlaying counts 10 as playing.
        if (mPlayState == 4) {
            doPlayAction("pauseMusic", from, promptFrom);
        } else if (mPlayState == 0 || mPlayState == 6) {
            doPlayAction("playMusic", from, promptFrom);
        } else {
            doPlayAction("resumeMusic", from, promptFrom);
        }
    }

    /**
     * 播放QQ音乐或恢复QQ音乐
     *
     * @param from 从哪里发起的播放/恢复
     */
    public void playOrResume(String from, int promptFrom) {
        // Same choice as playOrPause, except STARTED is left alone and only logged.
        if (mPlayState == 4) {
            L.i(TAG, "mPlayState is STARTED");
        } else if (mPlayState == 0 || mPlayState == 6) {
            doPlayAction("playMusic", from, promptFrom);
        } else {
            doPlayAction("resumeMusic", from, promptFrom);
        }
    }

    /**
     * 设置QQ音乐播放这首歌
     *
     * @param songList 当前播放列表
     * @param index    歌单索引
     */
    public void playSongAtIndex(String from, List<Data.Song> songList, int index, SongPlayListener l, int promptFrom) {
        // Without a binder the listener gets error 2, and with a refused play error 100, both
        // posted to the main thread.
        L.d(TAG, "playSongAtIndex() from = " + from);
        if (iqqMusicApi == null) {
            L.w(TAG, "playSongAtIndex->iqqMusicApi is null");
            if (l != null) {
                mHandler.post(() -> l.onPlayError(2));
            }
            return;
        }

        if (!checkCanPlay(from, promptFrom)){
            L.e(TAG, "skip cannot play");
            if (l != null) {
                mHandler.post(() -> l.onPlayError(100));
            }
            return ;
        }

        L.i(TAG, "playSongAtIndex->" + index);
        // ASR-origin plays lock the music state; PlaySongAtIndexResponse calls
        // tryResetVoiceAsrLockState on reply and on timeout.
        if ("ASR".equals(from)) {
            MusicPlayerStatusManager.getInstance(mContextReference.get()).lockMusicByAsr(from);
        }
        // The whole list is sent as mids with the chosen index; the same id list is kept for the
        // skip-ahead retry in PlaySongAtIndexResponse.
        ArrayList<String> idList = new ArrayList<>();
        for (Data.Song song : songList) {
            idList.add(song.getMid());
        }
        Bundle params = new Bundle();
        params.putStringArrayList("midList", idList);
        params.putInt("index", index);
        printRequestParams("playSongMidAtIndex", params);
        QQMusicApiHandler.showLoadingDialog(promptFrom);
        QQMusicApiHandler.setOriginalPlaying(true, from);
        QQMusicController.readyToPlay();
        this.mFrom = from;
        // An index of songList.size() or more is logged and no request is sent, e.g. index 3 for a
        // three-song list.
        if (index >= songList.size()){
            L.ps(TAG, "error index = " + index + ", list = " + songList);
            return;
        }
        // The chosen song, the id list and the index go to the response, which can retry later
        // entries itself.
        QQMusicRequest.doRequestAsync(iqqMusicApi, "playSongMidAtIndex", params, new PlaySongAtIndexResponse(l, promptFrom, songList.get(index), idList, index));
    }

    /**
     * Registers once, exported so the other app's callback_verify_notify broadcast can reach it;
     * mReceiver doubles as the registered flag.
     */
    public void registerReceiver() {
        Context context = mContextReference.get();
        if (context != null && mReceiver == null) {
            mReceiver = new Receiver();
            IntentFilter filter = new IntentFilter("callback_verify_notify");
            ReceiverUtils.registerReceiver(context, mReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    public void removeConnectListener(OnConnectListener l) {
        mConnectListenerList.remove(l);
    }

    public void removeStateChangeListener(SongChangeListener l) {
        mStateChangeListenerList.remove(l);
    }

    /**
     * A cached identity answers onSuccess synchronously on the caller's thread, and a missing
     * binder fails synchronously with onAuthError; only a real request shows the loading prompt,
     * which RequestAuthResponse closes.
     */
    public void requestAuth(AuthListener l, int from) {
        if (!TextUtils.isEmpty(mOpenId) && !TextUtils.isEmpty(mOpenToken)) {
            l.onSuccess();
            return;
        }

        if (iqqMusicApi == null) {
            L.w(TAG, "requestAuth->iqqMusicApi is null");
            l.onAuthError();
            return;
        }

        // The current time in milliseconds is encrypted by OpenIDHelper; the reply's own
        // encryptString is decrypted and its sign and nonce checked before the identity is stored.
        String encryptString = OpenIDHelper.getEncryptString(String.valueOf(System.currentTimeMillis()));
        Bundle params = new Bundle();
        params.putString("encryptString", encryptString);
        QQMusicApiHandler.showLoadingDialog(from);
        QQMusicRequest.doRequestAsync(iqqMusicApi, "requestAuth", params, new RequestAuthResponse(l, from));
    }

    /**
     * Handshake that turns a bound service into a usable one, since only a good reply runs
     * onConnect. isFromReceiver chooses how SayHiResponse judges the reply: code 0 alone for the
     * broadcast path, QQMusicApiHandler.commonOpen for the bind path.
     */
    public void sayHi(boolean isFromReceiver) {
        if (iqqMusicApi == null) {
            L.w(TAG, "sayHi->iqqMusicApi is null");
            return;
        }

        L.i(TAG, "sayHi->append:" + isFromReceiver);

        Bundle params = new Bundle();
        params.putInt("sdkVersionCode", 10000);
        params.putString("platformType", "phone");
        printRequestParams("hi", params);
        QQMusicRequest.doRequest(iqqMusicApi, "hi", params, new SayHiResponse(isFromReceiver));
    }

    /**
     * 通过关键词搜索音乐
     *
     * @param keyword 关键词
     */
    public void searchByKeyword(String keyword, boolean isFirstPage, DataReceiveListener l, int from) {
        // Delivers results on the main thread by default.
        searchByKeyword(keyword, isFirstPage, l, from, true);
    }

    /**
     * SongLyricResponse calls l on the reply's own thread; nothing is posted to the main handler
     * for lyrics.
     */
    public void searchSongLyric(String songId, OnSongLyricListener l) {
        if (iqqMusicApi == null) {
            L.w(TAG, "getUserList->iqqMusicApi is null");
            return;
        }
        Bundle params = new Bundle();
        params.putString("songId", songId);
        printRequestParams("getLyricWithId", params);
        QQMusicRequest.doRequestAsync(iqqMusicApi, "getLyricWithId", params, new SongLyricResponse(l));
    }

    /**
     * isAdd picks addToFavourite or removeFromFavourite for every mid in idList at once; the
     * outcome reaches l on the main thread with the url.
     */
    public void setFavouriteState(boolean isAdd, ArrayList<String> idList, ExecuteListener l, int from) {
        if (iqqMusicApi == null) {
            L.w(TAG, "getFavouriteState->iqqMusicApi is null");
            return;
        }
        Bundle params = new Bundle();
        String url;
        params.putStringArrayList("midList", idList);
        if (isAdd) {
            url = "addToFavourite";
        } else {
            url = "removeFromFavourite";
        }
        printRequestParams(url, params);
        QQMusicApiHandler.showLoadingDialog(from);
        QQMusicRequest.doRequestAsync(iqqMusicApi, url, params, new SetFavouriteStateResponse(l, from, url));
    }

    /**
     * All pending messages on mQQHandler are removed first, so repeated calls keep a single retry,
     * due one second after the last call, with arg1 set to 10.
     */
    public void startReconnectTimer() {
        launchSelfToFront();
        mQQHandler.removeCallbacksAndMessages(null);
        Message msg = new Message();
        msg.arg1 = 10;
        mQQHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * SDK builds ask KeyConfig; other builds ask ChannelUtil with the weakly held context.
     */
    public boolean supportQQMusic() {
        if (Config.isSdk()) {
            return KeyConfig.get().supportQQMusic();
        } else {
            return ChannelUtil.isQQMusicEnable(mContextReference.get());
        }
    }

    /***
     * 解除服务绑定
     */
    public void unbindService() {
        // Guarded by mBindSuccess, so a second call or a call after service loss does not unbind
        // again; an unbindService failure is logged and the flag is still cleared.
        Context context = mContextReference.get();
        if (context != null && mBindSuccess) {
            try {
                context.unbindService(conn);
            } catch (Throwable throwable) {
                L.e(TAG, throwable.getLocalizedMessage());
            }
            mBindSuccess = false;
        }
    }

    /***
     * 解除广播
     */
    public void unregisterReceiver() {
        // mReceiver is nulled only after unregisterReceiver returns normally; if it throws, the
        // field stays set and registerReceiver will not register again.
        Context context = mContextReference.get();
        if (context != null) {
            try {
                if (mReceiver != null) {
                    context.unregisterReceiver(mReceiver);
                    mReceiver = null;
                }
            } catch (Exception e) {
                L.e(TAG, e, "unregisterReceiver error");
            }
        }
    }

    /**
     * Sends searchType 0 and the firstPage flag as given. With isCallBackInMain false, results
     * reach l on the reply's own thread instead of through mHandler.
     */
    public void searchByKeyword(String keyword, boolean isFirstPage, DataReceiveListener l, int from, boolean isCallBackInMain) {
        if (iqqMusicApi == null) {
            L.w(TAG, "searchByKeyword->iqqMusicApi is null");
            return;
        }
        Bundle params = new Bundle();
        params.putString("keyword", keyword);
        params.putInt("searchType", 0);
        params.putBoolean("firstPage", isFirstPage);
        printRequestParams("search", params);
        // The loading prompt is shown through the main handler rather than directly, and
        // SearchByKeywordResponse closes it the same way.
        mHandler.post(() -> QQMusicApiHandler.showLoadingDialog(from));
        QQMusicRequest.doRequestAsync(iqqMusicApi, "search", params, new SearchByKeywordResponse(l, from, isCallBackInMain));
    }

    /**
     * Run 500 ms after binding: while mirroring with the app started, it moves the app to the
     * background.
     */
    private Runnable mRunSyncFinish = () -> {
        L.d(TAG, "mRunSyncFinish");
        boolean launched = ActivityStackManager.getInstance().isAppStarted();
        if (SplitMirrorManager.getInstance().onMirroring() && launched) {
            CheckFrontAppUtils.moveToBackGround("QQMusicHomeModel syncData finish");
        }
    };

    /**
     * Bind callbacks; the binder becomes usable for commands only once the hi handshake sent from
     * onServiceConnected succeeds.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The stub is stored before sayHi, which needs it; mBindSuccess becomes true here but
            // isConnected stays false until onConnect.
            iqqMusicApi = IQQMusicApi.Stub.asInterface(service);
            L.i(TAG, "bind qq music aidl success");
            mBindSuccess = true;
            // Initialises CommonCmd with the same "phone" platform the hi request sends as
            // platformType.
            CommonCmd.init("phone");
            sayHi(false);
            // Scheduled on the main thread whether or not the handshake later succeeds.
            CBThreadPoolExecutor.runOnMainThread(mRunSyncFinish, 500L);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.i(TAG, "lose connection with qq music");
            mBindSuccess = false;
            mInterfaceSuccess = false;
            onDisconnect();
        }
    };

    /**
     * Binder stub the service calls, on a binder thread, for each subscribed event; shared fields
     * are written here directly and listeners are reached through mHandler.
     */
    private IQQMusicApiEventListener.Stub eventListener = new IQQMusicApiEventListener.Stub() {
        @Override
        public void onEvent(String eventName, Bundle params) {
            L.i(TAG, "eventListener onEvent->" + eventName);
            // A null bundle ends handling for every event type, including the play-state
            // bookkeeping.
            if (params == null) {
                L.w(TAG, "bundle is null");
                return;
            }
            switch (eventName) {
                case "API_EVENT_PLAY_SONG_CHANGED":
                    // The raw JSON is saved under the same preferences key getCurrentSong writes,
                    // before parsing, so an unparsable song is still stored.
                    String playSongString = params.getString("playSong");
                    if (playSongString == null) {
                        L.e(TAG, "playSongString is null");
                        return;
                    }
                    SpMusicUtil.put(MainApplication.getInstance(), "aidl_play_song", playSongString);
                    final Data.Song song = GsonUtils.fromJson(playSongString, Data.Song.class);
                    if (song == null) {
                        L.e(TAG, "playSongString covert json is null");
                        return;
                    }
                    QQConstant.setCurrentPlaySong(song);
                    // The parsed song is a final local, so each posted task delivers its own
                    // event's song even if another change arrives first.
                    mHandler.post(() -> {
                        for (SongChangeListener l : mStateChangeListenerList) {
                            if (l != null) {
                                l.onSongChanged(song);
                            }
                        }
                    });
                    break;
                case "API_EVENT_PLAY_MODE_CHANGED":
                    // The posted task reads the field when it runs, so two quick mode changes can
                    // both deliver the newer mode.
                    mPlayMode = params.getInt("playMode");

                    L.d(TAG, "play mode changed mPlayMode = " + mPlayMode);

                    mHandler.post(() -> {
                        for (SongChangeListener l : mStateChangeListenerList) {
                            if (l != null) {
                                l.onPlayModeChanged(mPlayMode);
                            }
                        }
                    });
                    break;
                case "API_EVENT_PLAY_STATE_CHANGED":

                    mPlayState = params.getInt("playState");
                    L.i(TAG, "mPlayState is: " + formatPlayState(mPlayState) + " " + mPlayState);
                    // Like the mode case, the posted task reads mPlayState at run time, not the
                    // value logged here.
                    mHandler.post(() -> {
                        for (SongChangeListener l : mStateChangeListenerList) {
                            if (l != null) {
                                l.onStateChanged(mPlayState);
                            }
                        }
                    });

                    // Listeners hear every state, but car reporting, pausing and the
                    // original-playing flag below only run while qplay is the current source.
                    if (!isQPlay()) {
                        L.e(TAG, "current music source is not qq music");
                        return;
                    }

                    // STARTED in formatPlayState's table.
                    if (mPlayState == 4) {
                        // 语音仍在运行时，暂停QQ音乐
                        if (VoicePresenter.getPresenter().isAlive()) {
                            // The return skips the car report and the original-playing update, so
                            // a start during a live voice session leaves that state as it was.
                            executeSync("pauseMusic", null, null, 0);
                            L.e(TAG, "pause qq music by vr is alive!");
                            SoundMixTrack.getInstance().BTFixMsg("try pause qq music by vr is alive!");
                            return;
                        }

                        // Inputs to the quick-pause rule below: when the last voice session ended
                        // and which origin last changed the player status.
                        long lastDestroyTime = VoicePresenter.getPresenter().getLastDestroyTime();
                        String lastChangeStatFrom = MusicPlayerStatusManager.getLastChangeStatFrom();
                        // Case-insensitive match on ASR, BTN_CLICK or QPLAY.
                        boolean asrTrigger = "ASR".equalsIgnoreCase(lastChangeStatFrom) || "BTN_CLICK".equalsIgnoreCase(lastChangeStatFrom) || "QPLAY".equalsIgnoreCase(lastChangeStatFrom);

                        Context context = MainApplication.getInstance();
                        PXCForCar PXCForCar = PXCService.getInstance(context).getPXCForCar();
                        // Time test example: a voice session that ended at time t and a STARTED
                        // event at t plus 900 ms passes, 900 being under 1300; the same event at t
                        // plus 1500 ms fails, so playback goes on.
                        if (BluetoothUtil.isBlueToothA2DPConnected() && !MusicPlayerStatusManager.isQQMusicOriginalPlaying() &&
                                !PXCForCar.isDAProduct() &&
                                asrTrigger && System.currentTimeMillis() - lastDestroyTime < 1300) {
                            // 满足以下条件时立即暂停当前播放：
                            // 1. 有A2DP连接
                            // 2. QQ音乐不是原声播放状态
                            // 3. 当前车型为非 DA 车型
                            // 4. 上次状态变化由语音、按钮或QPLAY触发
                            // 5. 距离语音释放的时间不到 1300 ms
                            executeSync("pauseMusic", null, null, 0);
                            L.e(TAG, "pause qq music by vr pause music !");
                            SoundMixTrack.getInstance().BTFixMsg("try pause qq music because asr is set pause but BT send play!");
                            return;
                        }

                        // TTS 正在播报时，自身申请音频焦点
                        if (TTSPresenter.getPresenter(context).isSpeaking()) {
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            // 非SCO模式或支持唤醒时采用STREAM_MUSIC
                            int stream = (audioManager.isBluetoothScoOn() && !EngineManager.getSettings().supportWakeupAndBlueToothIsConnected()) ? 0 : AudioManager.STREAM_MUSIC;
                            // The focus request uses stream 0, the value of
                            // AudioManager.STREAM_VOICE_CALL, only when Bluetooth SCO is on
                            // without wake-up support, and STREAM_MUSIC otherwise.
                            MusicPlayerStatusManager.getInstance(context).requestAudioFocusBySelf(stream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, "TTSPlay");
                        }

                        // In order: report 3 to the car, record this app as original source with
                        // mFrom or QPLAY, send the Bluetooth acquire command, stop the local
                        // player.
                        qqMusicWithCar.sendMusicState(3);
                        QQMusicApiHandler.setOriginalPlaying(true, TextUtils.isEmpty(mFrom) ? "QPLAY" : mFrom);
                        QQMusicController.sendAcquireBtCmd();
                        MediaPlayerUtils.getInstance().stopPlay();// QQ音乐开始播放，停止本地播放器
                    } else if (mPlayState == 5) {
                        qqMusicWithCar.sendMusicState(2);
                        if (!VoicePresenter.getPresenter().isAlive() && !isImSpeaking()
                                && !PhoneListenerUtils.getInstance(mContextReference.get()).isInPhoneCallState()) {
                            // LHU builds read reversing from PXCForLHU and have no short-focus
                            // check; other builds read both from PXCForCar.
                            if (Config.isLHU()) {
                                if (PXCService.getInstance(MainApplication.getInstance()).getPXCForLHU().isCarReversing()) {
                                    L.d(TAG, "car is reversing, not to setOriginalPlaying");
                                } else {
                                    QQMusicApiHandler.setOriginalPlaying(false, TextUtils.isEmpty(mFrom) ? "QPLAY" : mFrom);
                                }
                            } else {
                                PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
                                if (pxcForCar.isCarReversing()) {
                                    L.d(TAG, "car is reversing, not to setOriginalPlaying");
                                } else if (pxcForCar.isShotFocusLoss()) {
                                    L.d(TAG, "car request shotFocus, not to setOriginalPlaying");
                                } else {
                                    QQMusicApiHandler.setOriginalPlaying(false, TextUtils.isEmpty(mFrom) ? "QPLAY" : mFrom);
                                }
                            }
                        } else {
                            L.d(TAG, "VoicePresenter is alive or im is speaking or in phone state");
                        }
                    } else if (mPlayState == 6) {
                        qqMusicWithCar.sendMusicState(1);
                    }
                    break;
                case "API_EVENT_PLAY_LIST_CHANGED":
                    L.i(TAG, "play list changed:" + params.getInt("playListSize"));
                    // The event carries only the new size, so the list is fetched again;
                    // onPlayListChanged runs on the main thread after QQConstant.PLAY_LIST is
                    // replaced, and not at all if the fetch fails or is empty.
                    getPlayList(()->{
                        for (SongChangeListener l : mStateChangeListenerList) {
                            if (l != null) {
                                l.onPlayListChanged();
                            }
                        }
                    });
                    break;
                case "API_EVENT_SONG_FAVORITE_STATE_CHANGED":
                    String jsonString = params.getString("song");
                    if (jsonString == null) {
                        return;
                    }
                    try {
                        Data.Song changedSong = GsonUtils.fromJson(jsonString, Data.Song.class);
                        // Only a change for the song now playing, matched by mid, is forwarded,
                        // and only when the bundle has isFavorite; it goes out on EventBus, not
                        // through SongChangeListener.
                        if (changedSong != null && QQConstant.CURRENT_PLAY_SONG != null && TextUtils.equals(changedSong.getMid(), QQConstant.CURRENT_PLAY_SONG.getMid())) {
                            if (params.keySet() != null && params.keySet().contains("isFavorite")) {
                                boolean isFavorite = params.getBoolean("isFavorite");
                                L.d(TAG, "isFavorite = " + isFavorite);
                                EventBus.getDefault().post(isFavorite ? EventConstants.QQ_ADD_FAVOURITE.VALUE : EventConstants.QQ_REMOVE_FAVOURITE.VALUE);
                            }
                        }
                    } catch (Exception e) {
                        L.e(TAG, "API_EVENT_SONG_FAVORITE_STATE_CHANGED " + e);
                    }
                    break;
                case "API_EVENT_SONG_PLAY_ERROR":
                    // Play errors are ignored while another source is active; otherwise every
                    // state listener gets onSongPlayError on the main thread.
                    if (!isQPlay()) {
                        L.e(TAG, "current music source is not qq music");
                        return;
                    }
                    mHandler.post(() -> {
                        for (SongChangeListener l : mStateChangeListenerList) {
                            if (l != null) {
                                l.onSongPlayError();
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Boolean form of the auth outcome; both error paths arrive as false.
     */
    public interface AuthResp {
        void onAuthComplete(boolean isAuth);
    }

    /**
     * Result codes for the code form; onError codes such as 201 pass through unchanged.
     */
    public interface RequestAuthCallback {
        int RESULT_CODE_SUCCEED = 0;
        int RESULT_CODE_FAILED = -1;

        void onRequestAuthResult(int resultCode, String errorMsg);
    }

    /**
     * Core callback that every requestAuth overload adapts. onSuccess comes after mOpenId and
     * mOpenToken are set or already cached; onError is optional and only reached from
     * RequestAuthResponse.onTimeout with 201.
     */
    public interface AuthListener {
        void onSuccess();

        void onAuthError();

        default void onError(int code) {

        }
    }

    /**
     * 连接相关监听
     */
    public interface OnConnectListener {

        /**
         * All four callbacks are posted through mHandler, so they run on the main thread.
         */
        void onConnect();

        void onConnectFailed();

        void onDisconnect();

        void onConnecting();
    }

    /**
     * 数据相关监听
     */
    public interface DataReceiveListener {

        /**
         * result is the raw data string of the reply; isSongFolder separates song lists from
         * folder lists, and search results always pass true.
         */
        void onReceive(boolean isSongFolder, String result);

        /**
         * Does nothing by default; list responses pass 201 on timeout and the reply code
         * otherwise.
         */
        default void onError(boolean isSongFolder, int errorCode) {

        }
    }

    /**
     * 请求执行结果回调
     */
    public interface ExecuteListener {

        /**
         * Called on the main thread when the code is 0; request is null for the favourite calls.
         */
        void onExecuteSuccess(String url, Bundle request, Bundle response);

        void onExecuteError(String url, int errorCode);
    }

    public interface OnSongLyricListener {

        /**
         * Only reached when QQMusicParser.parseLyric gave more than one entry and the text has no
         * marker for missing lyrics.
         */
        void onLyricSearched(Map<Integer, String> lrcMap);

        void onError(String error);

    }

    public interface SongChangeListener {

        void onSongChanged(Data.Song song);

        void onPlayModeChanged(int mPlayMode);

        /**
         * Receives the raw state number; formatPlayState holds the labels.
         */
        void onStateChanged(int stateChanged);

        void onPlayListChanged();

        void onSongPlayError();
    }

    public interface SongPlayListener {

        void onPlaySuccess();

        /**
         * Receives 2 with no binder, 100 when play is refused, 106 on timeout, or the reply code.
         */
        void onPlayError(int i);
    }

    /**
     * Reply handler for executeSync. Every reply runs commonOpen and checkVipSong; the caller's
     * listener, if any, is posted to the main thread with code 0 as success. Timeouts are only
     * logged, so the listener never hears of them.
     */
    private static class ExecuteSyncResponse implements QQMusicRequest.OnResponseListener {

        private String url;
        private Bundle request;
        private ExecuteListener l;
        private int from;

        public ExecuteSyncResponse(String url, Bundle request, ExecuteListener l, int from) {
            this.url = url;
            this.request = request;
            this.l = l;
            this.from = from;
        }

        @Override
        public void onException(RemoteException e) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "ExecuteSyncResponse->iqqMusicApi is null");
                return;
            }
            qqMusicApi.handleRemoteException(e, from);
        }

        @Override
        public void onResponse(Bundle result) {
            // A null bundle stops here, before commonOpen, so none of the shared handling runs.
            if (result == null) {
                L.e(TAG, "execute result is null");
                return;
            }

            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "ExecuteSyncResponse->iqqMusicApi is null");
                return;
            }
            QQMusicApiHandler.commonOpen(result, qqMusicApi.mContextReference, qqMusicApi, qqMusicApi.qqMusicWithCar, from);
            final int code = result.getInt("code");
            L.d(TAG, "executeSync->" + url + " response code:" + code);
            QQMusicApiHandler.checkVipSong(qqMusicApi, qqMusicApi.iqqMusicApi, url, code);
            if (l != null) {
                qqMusicApi.mHandler.post(() -> {
                    if (code == 0) {
                        l.onExecuteSuccess(url, request, result);
                        // checkPlayModeState runs after the success callback, on the main thread,
                        // with the original request bundle.
                        QQMusicApiHandler.checkPlayModeState(url,request);
                    } else {
                        l.onExecuteError(url, code);
                    }
                });
            }
        }

        @Override
        public void onTimeout() {
            L.i(TAG, "executeSync->" + url + " time out");
        }
    }

    /**
     * Closes the loading prompt before commonOpen, then delivers to l on the main thread with a
     * null request. A timeout shows the timeout toast but never calls l.
     */
    private static class GetFavouriteStateResponse implements QQMusicRequest.OnResponseListener {

        private final ExecuteListener l;
        private final int from;
        private final String url;

        public GetFavouriteStateResponse(ExecuteListener l, int from, String url) {
            this.l = l;
            this.from = from;
            this.url = url;
        }

        @Override
        public void onException(RemoteException e) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "GetFavouriteStateResponse->iqqMusicApi is null");
                return;
            }
            qqMusicApi.handleRemoteException(e, from);
        }

        @Override
        public void onResponse(Bundle bundle) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "GetFavouriteStateResponse->iqqMusicApi is null");
                return;
            }
            QQMusicApiHandler.dismissLoadingDialog(from);
            QQMusicApiHandler.commonOpen(bundle, qqMusicApi.mContextReference, qqMusicApi, qqMusicApi.qqMusicWithCar, from);
            int code = bundle.getInt("code");
            if (code == 0) {
                qqMusicApi.mHandler.post(() -> l.onExecuteSuccess(url, null, bundle));
            } else {
                qqMusicApi.mHandler.post(() -> l.onExecuteError(url, code));
            }
        }

        @Override
        public void onTimeout() {
            QQMusicApiHandler.showToast(R.string.qq_music_time_out, from);
            QQMusicApiHandler.dismissLoadingDialog(from);
        }
    }

    /**
     * Reply for getNormalList; failures and timeouts carry the folder's isSongFolder flag so
     * callers can tell which list failed.
     */
    private static class NormalListResponse implements QQMusicRequest.OnResponseListener {

        private final Data.FolderInfo folderInfo;
        private final int from;
        private final DataReceiveListener l;

        public NormalListResponse(Data.FolderInfo folderInfo, DataReceiveListener l, int from) {
            this.folderInfo = folderInfo;
            this.from = from;
            this.l = l;
        }

        @Override
        public void onException(RemoteException e) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "NormalListResponse->iqqMusicApi is null");
                return;
            }
            qqMusicApi.handleRemoteException(e, from);
        }

        @Override
        public void onResponse(Bundle response) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "NormalListResponse->iqqMusicApi is null");
                return;
            }
            QQMusicApiHandler.dismissLoadingDialog(from);
            QQMusicApiHandler.commonOpen(response, qqMusicApi.mContextReference, qqMusicApi, qqMusicApi.qqMusicWithCar,from);
            int code = response.getInt("code");
            if (code == 0) {
                String result = response.getString("data");
                L.i(TAG, "getNormalList->" + result);

                // Data is only delivered when non-null; code 0 with no data leaves the listener
                // uncalled.
                if (l != null && result != null) {
                    qqMusicApi.mHandler.post(() -> l.onReceive(folderInfo.isSongFolder(), result));
                }
            } else {
                if (l != null) {
                    qqMusicApi.mHandler.post(() -> l.onError(folderInfo.isSongFolder(), code));
                }
                L.e(TAG, "getNormalList error:" + code);
            }

        }

        @Override
        public void onTimeout() {
            final QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "NormalListResponse->iqqMusicApi is null");
                return;
            }
            QQMusicApiHandler.showToast(R.string.qq_music_time_out, from);
            QQMusicApiHandler.dismissLoadingDialog(from);
            if (l != null) {
                // Timeouts reach the caller as error 201, after the toast and prompt dismissal.
                qqMusicApi.mHandler.post(() -> l.onError(folderInfo.isSongFolder(), 201));
            }
        }
    }

    /**
     * Stores the parsed list into the shared QQConstant.PLAY_LIST and then posts the runnable.
     * Prompts use origin 0, and timeouts are ignored.
     */
    private static class PlayListResponse implements QQMusicRequest.OnResponseListener {

        private final Runnable runnable;

        public PlayListResponse(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onException(RemoteException e) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "PlayListResponse->iqqMusicApi is null");
                return;
            }
            qqMusicApi.handleRemoteException(e, 0);
        }

        @Override
        public void onResponse(Bundle response) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "PlayListResponse->iqqMusicApi is null");
                return;
            }
            QQMusicApiHandler.commonOpen(response, qqMusicApi.mContextReference, qqMusicApi, qqMusicApi.qqMusicWithCar, 0);
            int code = response.getInt("code");
            if (code == 0) {
                String playListString = response.getString("data");
                if (TextUtils.isEmpty(playListString)) {
                    L.w(TAG, "getPlayList->list is empty");
                    return;
                }
                L.i(TAG, "thread:" + Thread.currentThread() + ",getPlayList->" + playListString);
                Type type = new TypeToken<List<Data.Song>>() {
                }.getType();
                List<Data.Song> playList = GsonUtils.fromJson(playListString, type);
                List<Data.Song> list = QQConstant.PLAY_LIST;
                // clear then addAll keeps the same list object, so code holding
                // QQConstant.PLAY_LIST sees the new contents.
                list.clear();
                list.addAll(playList);

                if (runnable != null) {
                    qqMusicApi.mHandler.post(runnable);
                }

            } else {
                L.e(TAG, "getPlayList error:" + code);
            }

        }

        @Override
        public void onTimeout() {

        }
    }

    /**
     * One instance serves a whole retry chain: when QQMusicApiHandler.isVipCode accepts the error
     * code it moves to the next mid and sends itself again. mTryCount starts at 5 and drops before
     * each retry, so from index 0 in a ten-song list it retries 1, 2, 3, 4 and stops at 5 when the
     * count hits 0.
     */
    private static class PlaySongAtIndexResponse implements QQMusicRequest.OnResponseListener {

        private final SongPlayListener l;
        private final int promptFrom;
        private final Data.Song mSong;
        private final ArrayList<String> mIdList;
        private int mIndex;
        private int mTryCount;

        public PlaySongAtIndexResponse(SongPlayListener l, int promptFrom, Data.Song song, ArrayList<String> idList, int index) {
            this.l = l;
            this.promptFrom = promptFrom;
            this.mSong = song;
            this.mIdList = idList;
            this.mIndex = index;
            this.mTryCount = 5;
        }

        @Override
        public void onException(RemoteException e) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "PlaySongAtIndexResponse->iqqMusicApi is null");
                return;
            }
            qqMusicApi.handleRemoteException(e, promptFrom);
        }

        @Override
        public void onResponse(Bundle response) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "PlaySongAtIndexResponse->iqqMusicApi is null");
                return;
            }
            MusicPlayerStatusManager.getInstance(MainApplication.getInstance()).tryResetVoiceAsrLockState();
            QQMusicApiHandler.commonOpen(response, qqMusicApi.mContextReference, qqMusicApi, qqMusicApi.qqMusicWithCar,promptFrom);
            QQMusicApiHandler.dismissLoadingDialog(promptFrom);
            int code = response.getInt("code");
            // Code 1030 is handled exactly like 0.
            if (code == 0 || code == 1030) {
                L.i(TAG, "play song begin");
                if (l != null) {
                    qqMusicApi.mHandler.post(l::onPlaySuccess);
                }
            } else {
                L.e(TAG, "play song error:" + code);
                if (l != null) {
                    // When l is given, every failed attempt, retried or not, posts onPlayError to
                    // l and onSongPlayError to every state listener.
                    qqMusicApi.mHandler.post(() -> {
                        l.onPlayError(code);
                        for (SongChangeListener listener : qqMusicApi.mStateChangeListenerList) {
                            if (listener != null) {
                                listener.onSongPlayError();
                            }
                        }
                    });
                }
                boolean vipCode = QQMusicApiHandler.isVipCode(code);
                if (vipCode) {
                    mIndex++;
                    // Stops at the list end: with four mids, mIndex 4 gives 4 > 3 and the chain
                    // ends before the try count is touched.
                    if (mIndex > mIdList.size() - 1) {
                        L.d(TAG, "skip play next when reach end");
                        return;
                    }
                    mTryCount--;
                    if (mTryCount <= 0) {
                        L.d(TAG, "skip play next when try max count");
                        return;
                    }
                    L.d(TAG, "play next: " + mIdList.size() + ", " + mIndex + ", " + mTryCount);
                    Bundle params = new Bundle();
                    params.putStringArrayList("midList", mIdList);
                    params.putInt("index", mIndex);
                    printRequestParams("playSongMidAtIndex", params);
                    // Sends this same object, so mIndex and mTryCount carry over to the next
                    // reply.
                    QQMusicRequest.doRequestAsync(qqMusicApi.iqqMusicApi, "playSongMidAtIndex", params, this);
                }
            }

        }

        @Override
        public void onTimeout() {
            // Releases the ASR lock as onResponse does, then reports 106 on the main thread.
            MusicPlayerStatusManager.getInstance(MainApplication.getInstance()).tryResetVoiceAsrLockState();
            QQMusicApiHandler.showToast(R.string.qq_music_time_out, promptFrom);
            QQMusicApiHandler.dismissLoadingDialog(promptFrom);
            if (l != null) {
                CBThreadPoolExecutor.runOnMainThread(() -> l.onPlayError(106));
            }
        }
    }

    /**
     * Handshake reply, the only place onConnect is called. Exceptions go through the disconnect
     * path with origin 0; a timeout leaves the service bound but not marked usable.
     */
    private static class SayHiResponse implements QQMusicRequest.OnResponseListener {

        private final boolean isFromReceiver;

        public SayHiResponse(boolean isFromReceiver) {
            this.isFromReceiver = isFromReceiver;
        }

        @Override
        public void onException(RemoteException e) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "SayHiResponse->iqqMusicApi is null");
                return;
            }
            qqMusicApi.handleRemoteException(e, 0);
        }

        @Override
        public void onResponse(Bundle response) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "SayHiResponse->iqqMusicApi is null");
                return;
            }
            // The broadcast path checks code 0 itself and skips commonOpen; the bind path lets
            // commonOpen decide from the whole reply.
            if (isFromReceiver) {
                if (response != null) {
                    if (response.getInt("code") == 0) {
                        qqMusicApi.onConnect();
                    }
                }
            } else {
                if (QQMusicApiHandler.commonOpen(response, qqMusicApi.mContextReference, qqMusicApi, qqMusicApi.qqMusicWithCar, 0)) {
                    qqMusicApi.onConnect();
                }
            }
        }

        @Override
        public void onTimeout() {

        }
    }

    /**
     * Stores the identity only when the code is 0, the decrypted text parses as JSON and its sign
     * and nonce pass checkQMSign. Every other outcome, including a missing JSON field, posts
     * onAuthError; only a timeout posts onError(201).
     */
    private static class RequestAuthResponse implements QQMusicRequest.OnResponseListener {

        private final AuthListener l;
        private final int from;

        public RequestAuthResponse(AuthListener l, int from) {
            this.l = l;
            this.from = from;
        }

        @Override
        public void onException(RemoteException e) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "RequestAuthResponse->iqqMusicApi is null");
                return;
            }
            qqMusicApi.handleRemoteException(e, from);
        }

        @Override
        public void onResponse(Bundle response) {
            final QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "RequestAuthResponse->iqqMusicApi is null");
                return;
            }
            QQMusicApiHandler.dismissLoadingDialog(from);
            QQMusicApiHandler.commonOpen(response, qqMusicApi.mContextReference, qqMusicApi, qqMusicApi.qqMusicWithCar,from);
            final int code = response.getInt("code");
            // The identity is written on the reply's thread before onSuccess is posted, so the
            // main-thread callback already sees the new fields.
            if (code == 0) {
                String decryptResult = OpenIDHelper.decryptQQMEncryptString(response.getString("encryptString"));
                // 解密结果包含授权令牌，不输出原文
                L.i(TAG, "requestAuth decrypt result empty: " + TextUtils.isEmpty(decryptResult));
                if (!TextUtils.isEmpty(decryptResult)) {
                    try {
                        JSONObject jsonObject = new JSONObject(decryptResult);
                        String sign = jsonObject.getString("sign");
                        String nonce = jsonObject.getString("nonce");
                        boolean check = OpenIDHelper.checkQMSign(sign, nonce);
                        if (check) {
                            qqMusicApi.mOpenId = jsonObject.getString("openId");
                            qqMusicApi.mOpenToken = jsonObject.getString("openToken");
                            L.i(TAG, "startAIDLAuth success:" + qqMusicApi.mOpenId);
                            qqMusicApi.mHandler.post(l::onSuccess);
                        } else {
                            L.w(TAG, "checkQMSign error");
                            qqMusicApi.mHandler.post(l::onAuthError);
                        }
                    } catch (JSONException e) {
                        L.e(TAG, e);
                        qqMusicApi.mHandler.post(l::onAuthError);
                    }
                } else {
                    qqMusicApi.mHandler.post(l::onAuthError);
                }
            } else {
                L.w(TAG, "startAIDLAuth error:" + code);
                qqMusicApi.mHandler.post(l::onAuthError);
            }
        }

        @Override
        public void onTimeout() {
            QQMusicApiHandler.showToast(R.string.qq_music_time_out, from);
            QQMusicApiHandler.dismissLoadingDialog(from);
            final QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "NormalListResponse->iqqMusicApi is null");
                return;
            }
            qqMusicApi.mHandler.post(() -> l.onError(201));
        }
    }

    /**
     * Non-zero codes are only logged; the listener hears nothing on error or timeout, and results
     * always report isSongFolder true.
     */
    private static class SearchByKeywordResponse implements QQMusicRequest.OnResponseListener {

        private final DataReceiveListener l;
        private final int from;
        private final boolean isCallBackInMain;

        public SearchByKeywordResponse(DataReceiveListener l, int from, boolean isCallBackInMain) {
            this.l = l;
            this.from = from;
            this.isCallBackInMain = isCallBackInMain;
        }

        @Override
        public void onException(RemoteException e) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "PlaySongAtIndexResponse->iqqMusicApi is null");
                return;
            }
            qqMusicApi.handleRemoteException(e, from);
        }

        @Override
        public void onResponse(Bundle response) {
            final QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "PlaySongAtIndexResponse->iqqMusicApi is null");
                return;
            }
            // The prompt is closed through the main handler, matching how searchByKeyword showed
            // it.
            qqMusicApi.mHandler.post(() -> QQMusicApiHandler.dismissLoadingDialog(from));
            QQMusicApiHandler.commonOpen(response, qqMusicApi.mContextReference, qqMusicApi, qqMusicApi.qqMusicWithCar,from);
            final int code = response.getInt("code");
            if (code == 0) {
                String result = response.getString("data");
                L.i(TAG, "searchByKeyword->" + result);
                if (l != null && result != null) {
                    if (isCallBackInMain) {
                        qqMusicApi.mHandler.post(() -> l.onReceive(true, result));
                    } else {
                        l.onReceive(true, result);
                    }
                }
            } else {
                L.e(TAG, "searchByKeyword error:" + code);
            }

        }

        @Override
        public void onTimeout() {
            QQMusicApiHandler.showToast(R.string.qq_music_time_out, from);
            QQMusicApiHandler.dismissLoadingDialog(from);
        }
    }

    /**
     * Same flow as GetFavouriteStateResponse, keyed by the add or remove url; timeouts do not call
     * l.
     */
    private static class SetFavouriteStateResponse implements QQMusicRequest.OnResponseListener {

        private final ExecuteListener l;
        private final int from;
        private final String url;

        public SetFavouriteStateResponse(ExecuteListener l, int from, String url) {
            this.l = l;
            this.from = from;
            this.url = url;
        }

        @Override
        public void onException(RemoteException e) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "SetFavouriteStateResponse->iqqMusicApi is null");
                return;
            }
            qqMusicApi.handleRemoteException(e, from);
        }

        @Override
        public void onResponse(Bundle response) {
            final QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "SetFavouriteStateResponse->iqqMusicApi is null");
                return;
            }
            QQMusicApiHandler.dismissLoadingDialog(from);
            QQMusicApiHandler.commonOpen(response, qqMusicApi.mContextReference, qqMusicApi, qqMusicApi.qqMusicWithCar, from);
            int code = response.getInt("code");
            if (code == 0) {
                qqMusicApi.mHandler.post(() -> l.onExecuteSuccess(url, null, response));
            } else {
                qqMusicApi.mHandler.post(() -> l.onExecuteError(url, code));
            }
        }

        @Override
        public void onTimeout() {
            QQMusicApiHandler.showToast(R.string.qq_music_time_out, from);
            QQMusicApiHandler.dismissLoadingDialog(from);
        }
    }

    /**
     * Calls l directly on the reply's thread; a non-empty error string wins over data, and empty
     * data gives "empty content".
     */
    private static class SongLyricResponse implements QQMusicRequest.OnResponseListener {

        private final OnSongLyricListener l;

        public SongLyricResponse(OnSongLyricListener l) {
            this.l = l;
        }

        @Override
        public void onException(RemoteException e) {
            L.d(TAG, "SongLyricResponse onException = " + e);
            if (l == null) {
                L.d(TAG, "SongLyricResponse listener = null");
                return;
            }
            l.onError("qq music error");
        }

        @Override
        public void onResponse(Bundle response) {
            if (response == null) {
                return;
            }
            String errorMsg = response.getString("error");
            if (l == null) {
                L.d(TAG, "SongLyricResponse listener = null");
                return;
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                L.d(TAG, "SongLyricResponse error = " + errorMsg);
                l.onError(errorMsg);
                return;
            }

            String result = response.getString("data");
            L.d(TAG, "SongLyricResponse lyricWord = " + result);

            if (TextUtils.isEmpty(result)) {
                l.onError("empty content");
                return;
            }
            Map<Integer, String> lrcMap = QQMusicParser.parseLyric(result);
            // A map with one entry or fewer, or text holding the marker, ends silently: neither
            // onLyricSearched nor onError is called.
            if (lrcMap.size() <= 1 || result.contains("没有填词")) {
                // 针对XXX的《XXX》没有填词，去掉歌词显示
                L.d(TAG, "no lyric " + lrcMap);
                return;
            }
            l.onLyricSearched(lrcMap);
        }

        @Override
        public void onTimeout() {
            L.d(TAG, "SongLyricResponse onTimeout");
            if (l == null) {
                L.d(TAG, "SongLyricResponse listener = null");
                return;
            }
            l.onError("time out");
        }
    }

    /**
     * Like NormalListResponse for user folders, except data is delivered even when null and l must
     * not be null.
     */
    private static class UserListResponse implements QQMusicRequest.OnResponseListener {

        private final Data.FolderInfo folderInfo;
        private final DataReceiveListener l;
        private final int from;

        public UserListResponse(Data.FolderInfo folderInfo, DataReceiveListener l, int from) {
            this.folderInfo = folderInfo;
            this.l = l;
            this.from = from;
        }

        @Override
        public void onException(RemoteException e) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "UserListResponse->iqqMusicApi is null");
                return;
            }
            qqMusicApi.handleRemoteException(e, from);
        }

        @Override
        public void onResponse(Bundle response) {
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "UserListResponse->iqqMusicApi is null");
                return;
            }
            QQMusicApiHandler.dismissLoadingDialog(from);
            QQMusicApiHandler.commonOpen(response, qqMusicApi.mContextReference, qqMusicApi, qqMusicApi.qqMusicWithCar, from);
            final int code = response.getInt("code");
            if (code == 0) {
                final String result = response.getString("data");
                L.i(TAG, "getUserList->" + result);
                qqMusicApi.mHandler.post(() -> l.onReceive(folderInfo.isSongFolder(), result));
            } else {
                L.e(TAG, "getUserList error:" + code);
                // Codes 7 and 203 clear the stored identity, so the next requestAuth asks the
                // service again.
                if (code == 7 || code == 203) {
                    qqMusicApi.mOpenId = null;
                    qqMusicApi.mOpenToken = null;
                }
                qqMusicApi.mHandler.post(() -> l.onError(folderInfo.isSongFolder(), code));
            }
        }

        @Override
        public void onTimeout() {
            QQMusicApiHandler.showToast(R.string.qq_music_time_out, from);
            QQMusicApiHandler.dismissLoadingDialog(from);
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
            if (qqMusicApi == null) {
                L.w(TAG, "NormalListResponse->iqqMusicApi is null");
                return;
            }
            if (l != null) {
                qqMusicApi.mHandler.post(() -> l.onError(folderInfo.isSongFolder(), 201));
            }
        }
    }

    /**
     * Handles callback_verify_notify: a ret of "0" or no ret reruns the handshake via sayHi(true),
     * any other value reports onConnectFailed. Either way, while mirroring with the app started,
     * the app is moved to the background.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle response = intent.getExtras();
            if (response != null) {
                String ret = response.getString("ret");
                L.i(TAG, "mReceiver onReceive->" + ret);
                // A missing ret is treated like "0".
                if (TextUtils.equals(ret, "0") || ret == null) {
                    // 通过已绑定的服务确认连接状态
                    sayHi(true);
                } else {
                    L.w(TAG, "\u6388\u6743\u5931\u8d25->" + ret);
                    onConnectFailed();
                }
                final boolean launched = ActivityStackManager.getInstance().isAppStarted();
                if (SplitMirrorManager.getInstance().onMirroring() && launched) {
                    CheckFrontAppUtils.moveToBackGround("QQMusicApi Receiver");
                }
            }
        }
    }

}
