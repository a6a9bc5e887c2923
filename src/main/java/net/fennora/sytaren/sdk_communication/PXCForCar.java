/*
 * Acts as the phone-side endpoint for a car head unit. It registers handlers for the commands the
 * car sends, keeps the client info the car reports, and answers capability questions from that
 * info, from stored support bitmasks and from build-config flags. It also holds per-connection
 * flags for audio, HUD and voice routing, and it sends phone-to-car commands through the base
 * class's addSendCmdIfConnected. Client info belongs to the control thread that delivered it:
 * setClientInfo closes the previous thread and onControlThreadQuit clears the info.
 * inferProjectionScreenType derives the connect type and projection type, and it must run after
 * client info arrives. onDisconnect and release clear the per-connection state.
 */
package net.fennora.sytaren.sdk_communication;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.RunnableWithName;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.RecordCallBack;
import net.fennora.sytaren.common.SoundMixTrack;
import net.fennora.sytaren.common.base.ConnectType;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_AUDIO_PLAY_END;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_BLUETOOTH_CONNECTED;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CARINFO_NIGHTMODE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CARINFO_VEHICLEINFO;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_BLUETOOTH_INFO;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_INFO;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_SUPPORT_CMDS;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CHECK_APP_NETWORKING_CAPABILITY;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CHECK_CAR_UUID;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CHECK_NETWORK;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CHECK_OTA;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CHECK_SN;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLOSE_APP_PAGE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_DISABLE_DOWNLOAD_PHONE_AUDIO;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_DISABLE_DOWNLOAD_PHONE_HUD;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_DOWNLOAD_CAR_UUID_LICENSE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_ENABLE_DOWNLOAD_PHONE_AUDIO;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_ENABLE_DOWNLOAD_PHONE_HUD;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_ENABLE_ENC;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_GET_PAGE_ICON;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_GET_PAGE_LIST;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_HARDWARE_AUTH_STATE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_INPUT_SELECTION;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_INPUT_TEXT_ACTION;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_INPUT_TEXT_CHANGE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_JSON_STRING;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_MICRECORD_DATA;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_NOTIFY_BLE_HID_STATUS;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_NOTIFY_OTA_FTP_FILE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_NOTIFY_OTA_FTP_FILE_DOWNLOAD;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_NOTIFY_RUNNING_LOG;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_OPEN_ANDROID_APP_VIRTUAL_MACHINE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_OTA_DOWNLOAD_FROM_REMOTE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_PHONE_CONTROL_CAR_RESULT;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_PHONE_FTP_SPEED;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_PLAY_CAR_TTS;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_QUERY_GPS;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_QUERY_TIME;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_QUERY_VR_TIPS;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_QUERY_WEATHER;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_REGISTER_CAR_UUID;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_REGISTER_SIMILAR_SOUNDING_WORDS;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_REQUEST_INSTALL_PAGE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_REQUEST_PHONE_SYSTEM_MESSAGE_NOTIFICATION;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_REQUEST_STOP_SERVICE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_SEND_BTN_EVENT_TO_PHONE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_SEND_CLIPBOARD_DATA;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_START_OTA;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_START_OTA_FTP_SERVICE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_STATISTICS;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_STOP_NAVIGATION;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_STOP_VR;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_SWITCH_FRONT;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_SWITCH_TO_APP_PAGE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_SWITCH_TO_MAIN_PAGE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_UPLOAD_CAR_THEME;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_UPLOAD_GPS_INFO;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_UPLOAD_NET_LINK_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_ACQUIRE_BT_A2DP;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_STOP;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_START_CAR_MICRECORD;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_STOP_CAR_MICRECORD;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_SWITCH_FENNORA_TO_BACKGROUND;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_SWITCH_FRONT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MirrorUtils;
import net.fennora.sytaren.utils.SpUtil;

/**
 * Builds on PXCBasePair, which supplies the command queue mCmdQueue, the control-thread list
 * mCtrlThreads, isConnecting() and the connect, disconnect and thread-quit hooks overridden below.
 */
public class PXCForCar extends PXCBasePair {

    private final static String TAG = "PXCForCar";

    /**
     * Stays null until the car reports its client info. It is cleared again when the control
     * thread that delivered it quits. Most support queries below fall back to a fixed default
     * while it is null.
     */
    private ECP_C2P_CLIENT_INFO mClientInfo;
    /**
     * Set only by inferProjectionScreenType, so it stays null until that has run; the isXxxProduct
     * checks compare against it.
     */
    private ConnectType mCarConnectType;
    private ProjectionType mProjectionScreenType;
    /**
     * Holds -1 while no client info is held. Otherwise it is the id of the control thread that
     * called setClientInfo, matched by closeC2P and onControlThreadQuit.
     */
    private long mClientInfoThreadId = -1;
    /**
     * Kept as a field so record callbacks can be attached later and the handler can be released on
     * disconnect. It is created once in the constructor and is never null afterwards.
     */
    private ECP_C2P_MICRECORD_DATA mMicrecordDataInstance;
    /**
     * Defaults to true. disablePhoneAudioDownload2Car restores it to true, but reset() leaves it
     * untouched.
     */
    private boolean autoChangeMusicOverBluetooth = true;

    /**
     * Raw per-connection audio routing flags as set by the car-facing handlers. The public
     * isPhoneXxx getters combine them with the connection state.
     */
    private boolean phoneTTSAudioDownload2Car;
    private boolean phoneVRAudioDownload2Car;
    private boolean phoneIMAudioDownload2Car;
    private boolean phoneMusicAudioDownload2Car;

    /**
     * This and the next two HUD-related flags are cleared by reset() on release or disconnect.
     */
    private boolean phoneHUDDownload2Car = false;

    private boolean phoneRoadPictureDownload2Car = false;

    private boolean enableDownloadLaneGuidancePicture = false;

    /**
     * Full command list from the car, used by dump and cleared by both reset() and resetCmds().
     */
    private List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> cmdsDataList;

    /**
     * Global commands; they are merged into the page list and serve as the fallback when no page
     * list is set.
     */
    private List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> cmdsDataGlobalList;

    /**
     * Page commands with the global commands merged in by resetCurrentPageList.
     */
    private List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> cmdsDataPageList;

    /**
     * reset() restores the default of 19 after each connection.
     */
    private int hudMaxNaviIcon = 19;

    public List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> getCmdsDataList() {
        return cmdsDataList;
    }

    /**
     * Prefers the merged page list. It falls back to the global list when the page list is null or
     * empty, so it can return null when neither list is set.
     */
    public List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> getCmdsDataMvwList(){
        if(cmdsDataPageList == null || cmdsDataPageList.isEmpty()){
            return cmdsDataGlobalList;
        }
        return cmdsDataPageList;
    }

    public List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> getCmdsDataGlobalList() {
        return cmdsDataGlobalList;
    }

    private ECP_C2P_CAR_INFO mCarInfo;

    /**
     * Both of these values are written by sendAcquireBtA2dpCommand, and only when the acquire
     * command was actually queued.
     */
    private long mLastSendBtA2DPCmdTime;
    private boolean mLastOriginalPlaying;
    private boolean enabledPhoneMsg = false;

    /**
     * Read through isForegroundState(), which ignores it and reports true while not connecting.
     */
    private boolean isForegroundState = true;
    /**
     * Written from the control-pipe callback and read from other threads, so it uses an
     * AtomicBoolean rather than a plain field.
     */
    private final AtomicBoolean onC2PConnected = new AtomicBoolean(false);

    /**
     * A single instance, so that setShotFocusLoss can cancel a pending delayed reset by passing
     * the same object to removeExecuteDelay.
     */
    private final SetShortFocusLoss loss = new SetShortFocusLoss();

    /**
     * Reads a per-channel preference whose key is the car's channel followed by a fixed suffix. It
     * returns false with no client info, or when the key was never stored.
     */
    public boolean isIsShowJoviCard() {
        ECP_C2P_CLIENT_INFO info = getClientInfo();
        if (info != null) {
            String channel = info.getChannel();
            return SpUtil.getBoolean(MainApplication.getInstance(), channel + ".sp_is_show_jovi_card", false);
        }
        return false;
    }

    /**
     * Routing only counts while connected; without a connection it reports false whatever the car
     * requested.
     */
    public boolean isPhoneTTSAudioDownload2Car() {
        return phoneTTSAudioDownload2Car && isConnecting();
    }

    /**
     * Returns the stored setting without the connection check, unlike isPhoneVRAudioDownload2Car
     * below.
     */
    public boolean isSettingPhoneVRAudioDownload2Car() {
        return phoneVRAudioDownload2Car;
    }

    public boolean isPhoneVRAudioDownload2Car() {
        return phoneVRAudioDownload2Car && isConnecting();
    }

    /**
     * Tri-state: null means not yet known. reset() puts it back to null, and setEcAutoStart sets
     * it to true or false.
     */
    private Boolean mIsEcAutoStart = null;

    public ECP_C2P_MICRECORD_DATA getMicRecordDataInstance() {
        return mMicrecordDataInstance;
    }

    /**
     * Time the A2DP link was last seen down. It is shared by the IM and music checks, so a call to
     * either one refreshes the grace window for the other.
     */
    private long mBlueToothCloseTime = 0;

    /**
     * While connected, with the IM flag and auto switching both on, the result is true while A2DP
     * is down. It also stays true for under 1000 ms after A2DP was last seen down. Example: A2DP
     * seen down at t=5000 and up at t=5600 gives 600 < 1000, so true; at t=6200 it gives false.
     * Because the timestamp starts at 0, a first call that finds A2DP already up returns false.
     */
    public boolean isPhoneIMAudioDownload2Car() {
        if(!isConnecting()){
            return false;
        }
        boolean phoneIMAudioToCar = phoneIMAudioDownload2Car;
        if (phoneIMAudioDownload2Car && autoChangeMusicOverBluetooth) {
            boolean isA2DPConnected = BluetoothUtil.isBlueToothA2DPConnected();
            if (!isA2DPConnected) {
                mBlueToothCloseTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - mBlueToothCloseTime < 1000) {
                    return true;
                }
            }
            phoneIMAudioToCar = isA2DPConnected ? false : true;
        }
        return phoneIMAudioToCar;
    }

    /**
     * Same decision as isPhoneIMAudioDownload2Car, applied to the music flag and using the same
     * shared timestamp.
     */
    public boolean isPhoneMusicAudioDownload2Car() {
        if(!isConnecting()){
            return false;
        }
        boolean phoneMusicAudioToCar = phoneMusicAudioDownload2Car;
        if (phoneMusicAudioDownload2Car && autoChangeMusicOverBluetooth) {
            boolean isA2DPConnected = BluetoothUtil.isBlueToothA2DPConnected();
            if (!isA2DPConnected) {
                mBlueToothCloseTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - mBlueToothCloseTime < 1000) {
                    return true;
                }
            }
            phoneMusicAudioToCar = isA2DPConnected ? false : true;
        }
        return phoneMusicAudioToCar;
    }

    /**
     * These three getters expose the raw flags without the connection or Bluetooth checks.
     */
    public boolean getPhoneMusicAudioDownload2CarFlag() {
        return phoneMusicAudioDownload2Car;
    }

    public boolean getPhoneIMAudioDownload2CarFlag() {
        return phoneIMAudioDownload2Car;
    }

    public boolean getAutoChangeMusicOverBluetoothFlag() {
        return autoChangeMusicOverBluetooth;
    }

    public boolean isPhoneHUDDownload2Car() {
        return phoneHUDDownload2Car;
    }

    public boolean isDownloadRoadPicture2Car() {
        return phoneRoadPictureDownload2Car;
    }

    public boolean isEnableDownloadLaneGuidancePicture() {
        return enableDownloadLaneGuidancePicture;
    }

    public int getHudMaxNaviIcon() {
        return hudMaxNaviIcon;
    }

    public void setHudMaxNaviIcon(int hudMaxNaviIcon) {
        this.hudMaxNaviIcon = hudMaxNaviIcon;
    }

    public long getLastSendBtA2DPCmdTime() {
        return mLastSendBtA2DPCmdTime;
    }

    public boolean isLastOriginalPlaying() {
        return mLastOriginalPlaying;
    }

    /**
     * -1 as a connect mask is treated by the supportXxxConnect helpers as "every connection type".
     */
    public static final int DEFAULT_SUPPORT_CONNECT = -1;
    /**
     * 0 as a function mask leaves every feature bit clear; supportQrConnect and supportBleConnect
     * also reject 0 explicitly.
     */
    public static final int DEFAULT_SUPPORT_FUNCTION = 0;

    /**
     * Registers one receive handler per car-to-phone command. Handlers for the car-UUID and
     * serial-number commands also get the activation callback. Three of the handlers (mic record
     * data, car info, VR tips) are kept in fields so other methods can reach them later.
     */
    public PXCForCar(Context context, IPxcCallback callback, ICarActivateCallBack back) {
        super(context, TAG, callback);

        registerReceiveCommand(new ECP_C2P_CLIENT_INFO(callback));
        registerReceiveCommand(new ECP_C2P_SEND_BTN_EVENT_TO_PHONE(callback));
        registerReceiveCommand(new ECP_C2P_DISABLE_DOWNLOAD_PHONE_AUDIO(callback));
        registerReceiveCommand(new ECP_C2P_DISABLE_DOWNLOAD_PHONE_HUD(callback));
        registerReceiveCommand(new ECP_C2P_ENABLE_DOWNLOAD_PHONE_AUDIO(callback));
        registerReceiveCommand(new ECP_C2P_ENABLE_DOWNLOAD_PHONE_HUD(callback));
        registerReceiveCommand(new ECP_C2P_STATISTICS(callback));
        registerReceiveCommand(new ECP_C2P_BLUETOOTH_CONNECTED(callback));
        registerReceiveCommand(new ECP_C2P_SWITCH_TO_MAIN_PAGE(callback));
        registerReceiveCommand(new ECP_C2P_SWITCH_TO_APP_PAGE(callback));
        registerReceiveCommand(new ECP_C2P_CAR_SUPPORT_CMDS(callback));

        // 车网联: 激活 相关协议
        registerReceiveCommand(new ECP_C2P_CHECK_CAR_UUID(callback, back));
        registerReceiveCommand(new ECP_C2P_REGISTER_CAR_UUID(callback, back));
        registerReceiveCommand(new ECP_C2P_DOWNLOAD_CAR_UUID_LICENSE(callback, back));
        registerReceiveCommand(new ECP_C2P_CHECK_SN(callback, back));

        registerReceiveCommand(new ECP_C2P_STOP_NAVIGATION(callback));
        registerReceiveCommand(new ECP_C2P_STOP_VR(callback));
        registerReceiveCommand(new ECP_C2P_AUDIO_PLAY_END(callback));
        registerReceiveCommand(new ECP_C2P_QUERY_GPS(callback));
        registerReceiveCommand(new ECP_C2P_PLAY_CAR_TTS(callback));
        registerReceiveCommand(new ECP_C2P_QUERY_TIME(callback));
        registerReceiveCommand(new ECP_C2P_SWITCH_FRONT(callback));
        // Kept in a field as well as registered, so record callbacks can be attached and the
        // handler released on disconnect.
        mMicrecordDataInstance = new ECP_C2P_MICRECORD_DATA(callback);
        registerReceiveCommand(mMicrecordDataInstance);
        registerReceiveCommand(new ECP_C2P_CAR_BLUETOOTH_INFO(callback));
        registerReceiveCommand(new ECP_C2P_CHECK_NETWORK(callback));
        registerReceiveCommand(new ECP_C2P_CHECK_APP_NETWORKING_CAPABILITY(callback));

        // Kept so getDrivingMode can read the driving mode this handler holds.
        mCarInfo = new ECP_C2P_CAR_INFO(callback);
        registerReceiveCommand(mCarInfo);
        registerReceiveCommand(new ECP_C2P_CARINFO_NIGHTMODE(callback));
        registerReceiveCommand(new ECP_C2P_CARINFO_VEHICLEINFO(callback));

        registerReceiveCommand(new ECP_C2P_START_OTA_FTP_SERVICE(callback));
        registerReceiveCommand(new ECP_C2P_NOTIFY_OTA_FTP_FILE(callback));
        registerReceiveCommand(new ECP_C2P_NOTIFY_OTA_FTP_FILE_DOWNLOAD(callback));
        registerReceiveCommand(new ECP_C2P_PHONE_FTP_SPEED(callback));
        registerReceiveCommand(new ECP_C2P_INPUT_SELECTION(callback));
        registerReceiveCommand(new ECP_C2P_INPUT_TEXT_ACTION(callback));
        registerReceiveCommand(new ECP_C2P_INPUT_TEXT_CHANGE(callback));
        registerReceiveCommand(new ECP_C2P_GET_PAGE_LIST(callback));
        registerReceiveCommand(new ECP_C2P_SEND_CLIPBOARD_DATA(callback));
        registerReceiveCommand(new ECP_C2P_GET_PAGE_ICON(callback));
        registerReceiveCommand(new ECP_C2P_REQUEST_INSTALL_PAGE(callback));
        registerReceiveCommand(new ECP_C2P_QUERY_WEATHER(callback));
        // Exposed through getVrTips after registration.
        vrTips = new ECP_C2P_QUERY_VR_TIPS(callback);
        registerReceiveCommand(vrTips);
        registerReceiveCommand(new ECP_C2P_OTA_DOWNLOAD_FROM_REMOTE(callback));
        registerReceiveCommand(new ECP_C2P_UPLOAD_GPS_INFO(callback));
        registerReceiveCommand(new ECP_C2P_REGISTER_SIMILAR_SOUNDING_WORDS(callback));

        registerReceiveCommand(new ECP_C2P_PHONE_CONTROL_CAR_RESULT(callback));
        registerReceiveCommand(new ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS(callback));
        registerReceiveCommand(new ECP_C2P_REQUEST_STOP_SERVICE(callback));
        //连接通道当前的网络状态
        registerReceiveCommand(new ECP_C2P_UPLOAD_NET_LINK_INFO(callback));
        // 上传 车机端设置的壁纸
        registerReceiveCommand(new ECP_C2P_UPLOAD_CAR_THEME(callback));
        //从APP的页面返回
        registerReceiveCommand(new ECP_C2P_CLOSE_APP_PAGE(callback));

        registerReceiveCommand(new ECP_C2P_OPEN_ANDROID_APP_VIRTUAL_MACHINE(callback));

        registerReceiveCommand(new ECP_C2P_REQUEST_PHONE_SYSTEM_MESSAGE_NOTIFICATION(callback));

        //支持蓝牙Hid
        registerReceiveCommand(new ECP_C2P_NOTIFY_BLE_HID_STATUS(callback));
        //上传硬件加密当前授权的状态
        registerReceiveCommand(new ECP_C2P_HARDWARE_AUTH_STATE(callback));

        // 指令上报手机log
        registerReceiveCommand(new ECP_C2P_NOTIFY_RUNNING_LOG(callback));

        // 车机OTA升级
        registerReceiveCommand(new ECP_C2P_CHECK_OTA(callback));
        registerReceiveCommand(new ECP_C2P_START_OTA(callback));

        registerReceiveCommand(new ECP_C2P_JSON_STRING(callback));
        registerReceiveCommand(new ECP_C2P_ENABLE_ENC(callback));
    }

    @Override
    public void closeC2P() {
        // Only acts when client info was received on some control thread. It looks that thread up
        // in mCtrlThreads under the list's lock, asks it to quit if it is still alive, and stops
        // at the first id match.
        if (mClientInfoThreadId > 0) {
            synchronized (mCtrlThreads) {
                for (ServerCtrlExecuteThread mCtrlThread : mCtrlThreads) {
                    if (mCtrlThread.getId() == mClientInfoThreadId) {
                        if (mCtrlThread.isAlive()) {
                            L.e(TAG, "disconnect C2P connection!");
                            mCtrlThread.quit();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 推测相关支持的投屏类型
     *
     */
    public void inferProjectionScreenType() {
        // Uses the car's reported connect mask when client info exists, otherwise the build
        // default, and stores it for getSupportConnect. The connect type must be computed before
        // calculateRecommendType, which reads mCarConnectType.
        int supportConnect = getDefaultSupportConnect();
        if (null != mClientInfo) {
            supportConnect = mClientInfo.getSupportConnect();
        }
        SpUtil.putSupportConnect(supportConnect);
        mCarConnectType = calculateCarConnectType();
        SpUtil.put(mContext, "KEY_RECORD_CONNECT_TYPE", mCarConnectType.value());
        mProjectionScreenType = calculateRecommendType();
        L.d(TAG, "inferProjectionScreenType() supportConnect: " + supportConnect
                + " mCarConnectType: " + mCarConnectType
                + ", mProjectionScreenType: " + mProjectionScreenType);
    }

    /**
     * Rejects null without changing anything. The old thread id is used by closeC2P before it is
     * overwritten, so the previous car connection is shut first. Then the audio routing flags are
     * reset and the current thread is bound as the owner of the new info.
     */
    public synchronized void setClientInfo(ECP_C2P_CLIENT_INFO clientInfo) {
        if (clientInfo == null) {
            L.e(TAG, "client must not null!");
            return;
        }
        closeC2P();
        disablePhoneAudioDownload2Car();
        mClientInfoThreadId = Thread.currentThread().getId();
        mClientInfo = clientInfo;
    }

    public ECP_C2P_CLIENT_INFO getClientInfo() {
        return mClientInfo;
    }

    private ECP_C2P_QUERY_VR_TIPS vrTips;
    public ECP_C2P_QUERY_VR_TIPS getVrTips(){
        return vrTips;
    }

    // 车机通用协议
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    public void disablePhoneAudioDownload2Car() {
        phoneTTSAudioDownload2Car = false;
        phoneVRAudioDownload2Car = false;
        phoneIMAudioDownload2Car = false;
        phoneMusicAudioDownload2Car = false;
        autoChangeMusicOverBluetooth = true;
        L.e(TAG, "disablePhoneAudioDownload2Car");
    }

    public void setCmdsDataList(List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> cmdsDataList) {
        this.cmdsDataList = cmdsDataList;
    }

    public void setCmdsDataListForpage(List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> cmdsDataList){
        // Copies the incoming list, so merging global commands does not change the caller's list.
        List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> pages = new ArrayList<>(cmdsDataList);
        resetCurrentPageList(pages);
    }

    /**
     * Appends each non-null global command to pages unless pages already holds one whose regCmd
     * matches ignoring case. A page entry with a null regCmd never matches. Example: page [A] and
     * global [a, B] gives [A, B]. The result replaces the page list.
     */
    private void resetCurrentPageList(List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> pages){
        if(cmdsDataGlobalList != null){
            for(ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA cmdsData : cmdsDataGlobalList){
                if (cmdsData == null) {
                    continue;
                }
                String regCmd = cmdsData.getRegCmd();
                boolean sameCmd = false;
                for(ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA page : pages){
                    String pageCmd = page.getRegCmd();
                    if(pageCmd != null && pageCmd.equalsIgnoreCase(regCmd)){
                        sameCmd = true;
                        break;
                    }
                }
                if(sameCmd){
                    L.d(TAG, "skip add when page contain cmdsData = " + cmdsData);
                    continue;
                }
                pages.add(cmdsData);
            }
        }
        this.cmdsDataPageList = pages;
    }

    /**
     * Clears all three command lists. reset() clears only cmdsDataList.
     */
    public void resetCmds(){
        L.d(TAG, "reset cmds");
        cmdsDataList = null;
        cmdsDataGlobalList = null;
        cmdsDataPageList = null;
    }

    /**
     * When a page list exists, the merge runs again on that list itself rather than on a fresh
     * copy. Earlier merged entries stay in it, and only global commands not already present by
     * name are appended.
     */
    public void setCmdsDataListForGlobal(List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> cmdsDataList){
        this.cmdsDataGlobalList = cmdsDataList;
        if(cmdsDataPageList != null){
            resetCurrentPageList(cmdsDataPageList);
        }
    }

    public void setPhoneHUDDownload2Car(boolean phoneHUDDownload2Car) {
        this.phoneHUDDownload2Car = phoneHUDDownload2Car;
    }

    public void setPhoneHudDownloadRoadPicture(boolean phoneRoadPictureDownload2Car) {
        this.phoneRoadPictureDownload2Car = phoneRoadPictureDownload2Car;
    }

    public void setEnableDownloadLaneGuidancePicture(boolean enableDownloadLaneGuidancePicture) {
        this.enableDownloadLaneGuidancePicture = enableDownloadLaneGuidancePicture;
    }

    /**
     * These three setters forward to the mic-data handler created in the constructor, which
     * therefore always exists when they are called.
     */
    public void setCarMicRecordCallBack(RecordCallBack callback) {
        mMicrecordDataInstance.setRecordCallBack(callback);
    }

    public void setCarMicRecordCallBackOfSystem(RecordCallBack callback) {
        mMicrecordDataInstance.setRecordCallBackOfSystem(callback);
    }

    public void setRecordMVMCallBack(RecordCallBack callback) {
        mMicrecordDataInstance.setRecordMVMCallBack(callback);
    }

    /**
     * @param isWideBandOrNot 是否使用宽带录音
     */
    public void startCarMICRecord(boolean isWideBandOrNot) {
        // Wideband selects 16000 Hz and narrowband 8000 Hz. The channel and format arguments are
        // fixed at 4 and 2.
        startCarMICRecord(isWideBandOrNot ? 16000 : 8000
                , 4, 2);
    }

    /**
     * @param sampleRate       .16000 or 8000
     * @param channelConfig    .
     * @param audioFormatIndex .
     */
    public void startCarMICRecord(int sampleRate, int channelConfig, int audioFormatIndex) {
        // Needs a live connection and mic support in the client info; otherwise it only logs.
        if (isSupportMic()) {
            ECP_P2C_START_CAR_MICRECORD cmd = ECP_P2C_START_CAR_MICRECORD.getInstance(mContext);
            cmd.setDefault(sampleRate, channelConfig, audioFormatIndex);
            // The receiver's rate comes from the command after setDefault, so incoming mic data is
            // read at the rate the command will announce.
            mMicrecordDataInstance.setRate(cmd.getDefaultSampleRate());// set rate
            addSendCmdIfConnected(cmd);
            RecordCallBack callback = mMicrecordDataInstance.getRecordCallBack();
            if (callback != null) {
                // The record callback is notified right after the add attempt; the return value of
                // addSendCmdIfConnected is not checked.
                callback.recordStart(cmd.getDefaultSampleRate(), cmd.getDefaultChannel());
            }
        } else {
            L.e(TAG, "startCarMICRecord to car without support mic!");
        }
    }

    public void stopCarMICRecord(boolean isWideBandOrNot) {
        // Only the narrowband call sends a stop and notifies recordEnd; a wideband call does
        // nothing here.
        if (!isWideBandOrNot) {
            ECP_P2C_STOP_CAR_MICRECORD cmd = ECP_P2C_STOP_CAR_MICRECORD.getInstance(mContext);
            addSendCmdIfConnected(cmd);
            RecordCallBack callback = mMicrecordDataInstance.getRecordCallBack();
            if (callback != null) {
                callback.recordEnd();
            }
        }
    }

    public void onStartMicRecordError(int errorCode) {
        RecordCallBack callback = mMicrecordDataInstance.getRecordCallBack();
        if (callback != null) {
            callback.OnRecordError(errorCode);
        }
    }

    /**
     * Needs a live connection as well as the client's BT-call flag.
     */
    public boolean isSupportBTCall() {
        if (isConnecting() && mClientInfo != null
                && mClientInfo.isSupportBTCall()) {
            return true;
        }
        return false;
    }

    public boolean isSupportMic() {
        return isSupportMic(true);
    }

    /**
     * With judgeConnect false, the mic flag from the last client info is reported even while
     * disconnected.
     */
    public boolean isSupportMic(boolean judgeConnect) {
        if (judgeConnect && !isConnecting()) {
            return false;
        }
        return mClientInfo != null && mClientInfo.isSupportMic();
    }

    /**
     * Unlike most support checks, this one defaults to true when no client info is held.
     */
    public boolean supportScreenMirroring() {
        if (mClientInfo != null) {
            return mClientInfo.isSupportScreenMirroring();
        }
        L.d(TAG, "supportScreenMirroring() clineInfo null");
        return true;
    }

    public boolean supportFloatingMirror() {
        if (mClientInfo != null) {
            return mClientInfo.isSupportFloatingMirror();
        }
        return false;
    }

    public boolean supportVmFloatingMirror() {
        if (mClientInfo != null) {
            return mClientInfo.isSupportVmFloatingMirror();
        }
        return false;
    }

    /**
     * A debug override wins. Otherwise bit 0x800000 of the stored function mask decides. Example:
     * a mask of 0x800080 gives true, and the default mask of 0 gives false.
     */
    public boolean isSupportMaxFps60() {
        if (DebugManager.get().isSupportMax60Fps()) {
            return true;
        }
        int func = SpUtil.getSupportFunction(DEFAULT_SUPPORT_FUNCTION);
        return (func & 0x800000) == 0x800000;
    }

    public boolean supportBackDesktop() {
        // The debug switch disables both back-to-desktop checks regardless of the client info.
        if (DebugManager.get().disableCarDesktop()) {
            return false;
        }
        if (mClientInfo != null) {
            return mClientInfo.supportBackDesktop();
        }
        return false;
    }

    public boolean supportBackDesktopNew() {
        if (DebugManager.get().disableCarDesktop()) {
            return false;
        }
        if (mClientInfo != null) {
            return mClientInfo.supportBackDesktopNew();
        }
        return false;
    }

    public boolean supportBleHid() {
        if (mClientInfo != null) {
            return mClientInfo.supportBleHid();
        }
        return false;
    }

    public boolean isSupportPhoneControlMirror() {
        if (mClientInfo != null) {
            return mClientInfo.isSupportPhoneControlMirror();
        }
        return false;
    }

    public boolean supportDownloadScreenEvt() {
        if (mClientInfo != null) {
            return mClientInfo.supportDownloadScreenEvt();
        }
        return false;
    }

    /**
     * True only for the five listed channel codes, compared ignoring case; false without client
     * info.
     */
    public boolean shouldShowSwitchBtA2dpTip() {
        if (mClientInfo != null) {
            String channel = mClientInfo.getChannel();
            L.e(TAG, "shouldShowSwitchBtA2dpTip: " + channel);
            return "4710".equalsIgnoreCase(channel)
                    || "9939".equalsIgnoreCase(channel)
                    || "5414".equalsIgnoreCase(channel)
                    || "5417".equalsIgnoreCase(channel)
                    || "5418".equalsIgnoreCase(channel)
                    ;
        }
        return false;
    }

    /**
     * Only bit 0 of the car's Bluetooth policy counts, so policy is always 0 or 1 here. With 0 it
     * needs A2DP connected; with 1 either a headset or A2DP is enough. Example: policy 3 masks to
     * 1, so the headset-or-A2DP rule applies.
     */
    private boolean shouldSendAcquireBtA2dpCommand() {
        int policy = 0;
        if (mClientInfo != null) {
            policy = mClientInfo.getBluetoothPolicy() & 1;
        }

        if (policy == 0) {
            return BluetoothUtil.isBlueToothA2DPConnected();
        } else if (policy == 1) {
            return BluetoothUtil.isBlueToothHeadsetConnected() || BluetoothUtil.isBlueToothA2DPConnected();
        }
        return false;
    }

    /**
     * Bit 1 of the Bluetooth policy. Example: policy 3 masks to 2 and gives true; policy 1 masks
     * to 0 and gives false.
     */
    public boolean shouldAcceptPxcCmd() {
        int policy = 0;
        if (mClientInfo != null) {
            policy = mClientInfo.getBluetoothPolicy() & 2;
        }
        return policy == 2;
    }

    /**
     * Blocks the calling thread for up to one second while the acquire command completes. Each
     * completion path (response, error, removal from the queue, response error) counts the latch
     * down, so any outcome releases the wait before the timeout.
     */
    public void sendAcquireBtA2dpCommand(String where, final boolean originalPlaying) {
        if (shouldSendAcquireBtA2dpCommand()) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            ECP_P2C_ACQUIRE_BT_A2DP bt = new ECP_P2C_ACQUIRE_BT_A2DP(mContext) {

                @Override
                public int onResponse() {
                    countDownLatch.countDown();
                    return super.onResponse();
                }

                @Override
                public void onError(Throwable e) {
                    countDownLatch.countDown();
                    super.onError(e);
                }

                @Override
                public void onRemove() {
                    countDownLatch.countDown();
                    super.onRemove();
                }

                @Override
                public void onResponseError() {
                    countDownLatch.countDown();
                    super.onResponseError();
                }

                @Override
                public String toString() {
                    return super.toString() + "ECP_P2C_ACQUIRE_BT_A2DP";
                }

            };
            long start = System.currentTimeMillis();
            // The wait and the timestamp bookkeeping happen only if the command was queued.
            // Without a connection the latch is never awaited.
            boolean connecting = addSendCmdIfConnected(bt);
            if (connecting) {
                synchronized (countDownLatch) {
                    try {
                        // The timeout result is not checked, so reaching the 1000 ms limit is
                        // handled the same as a reply.
                        countDownLatch.await(1000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                L.e(TAG, "send ECP_P2C_ACQUIRE_BT_A2DP when " + where + ",Orig:"
                        + originalPlaying + ",cost:" + (System.currentTimeMillis() - start));
                // Records when the acquire command was sent and whether original audio was
                // playing, for readers of the two getters above.
                mLastSendBtA2DPCmdTime = System.currentTimeMillis();
                mLastOriginalPlaying = originalPlaying;
            }
            // The mixer is told about the acquire attempt whenever the policy allows it, even if
            // no command was queued.
            SoundMixTrack.getInstance().sendAcquireBtA2DP(where + ",Orig:" + originalPlaying);
        } else {
            L.e(TAG, "skip send " + where);
        }
    }

    /**
     * Checked in order: one build flavor always refuses; an SDK build refuses unless its SDK flag
     * allows third-party apps. With client info, the car must support mirroring or third-party
     * apps, and then its own flag or an NI connection decides. Without client info, only
     * non-neutral builds report support.
     */
    public boolean supportThirdPartyApp() {
        if (BuildConfigBridge.getImpl().isFord()) {
            return false;
        }
        if (BuildConfigBridge.getImpl().isSdk() && !BuildConfigBridge.getImpl().getSdkSupportThirdApp()) {
            return false;
        }
        if (mClientInfo != null) {
            if (!mClientInfo.isSupportScreenMirroring() && !mClientInfo.isSupportThirdPartyApp()) {
                return false;
            }
            return mClientInfo.isSupportThirdPartyApp() || isNiProduct();
        } else {
            return !BuildConfigBridge.getImpl().isNeutral();
        }
    }

    /**
     * Channel 21304 never gets touch support. It is read from the client info when present and
     * from the local link channel otherwise.
     */
    public boolean getSupportScreenTouchFlag() {
        if (mClientInfo != null) {
            if ("21304".equalsIgnoreCase(mClientInfo.getChannel())) {
                return false;
            }
            return mClientInfo.isSupportScreenTouch();
        } else {
            return !"21304".equalsIgnoreCase(ChannelUtil.getLinkChannel(mContext));
        }
    }

    /**
     * Without client info, the answer follows the build: true unless it is neutral.
     */
    public boolean supportLandscapeAdaptive() {
        if (mClientInfo != null) {
            return mClientInfo.isSupportLandscapeAdaptive();
        } else {
            return !BuildConfigBridge.getImpl().isNeutral();
        }
    }

    public boolean supportBTSetting() {
        if (mClientInfo != null) {
            return mClientInfo.ismSupportBTSetting();
        } else {
            return false;
        }
    }

    public boolean supportPhoneControlCar(){
        if (mClientInfo != null){
            return mClientInfo.isSupportPhoneControlCar();
        }
        return false;
    }

    public boolean supportCarInput() {
        if (mClientInfo != null) {
            return mClientInfo.isSupportCarInput();
        }
        return false;
    }

    /**
     * Defaults to true when no client info is held, unlike the neighbouring checks.
     */
    public boolean supportTwinsSpace() {
        if (mClientInfo != null) {
            return mClientInfo.isSupportTwinsSpace();
        }
        return true;
    }

    public boolean isSupportSpeechWake() {
        if (mClientInfo != null) {
            return mClientInfo.isSupportSpeechWake();
        } else {
            return false;
        }
    }

    public boolean isSupportSpeechVrShowText() {
        if (mClientInfo != null) {
            return mClientInfo.isSupportSpeechVrShowText();
        } else {
            return false;
        }
    }

    public boolean isSupportBtMusic() {
        if (mClientInfo != null) {
            return mClientInfo.isSupportBtMusic();
        } else {
            return false;
        }
    }

    public boolean isSupportBtAutoPair() {
        if (mClientInfo != null) {
            return mClientInfo.isSupportBtAutoPair();
        } else {
            return false;
        }
    }

    public boolean isSupportEchoCancellation() {
        if (mClientInfo != null) {
            return mClientInfo.isSupportEchoCancellation();
        } else {
            return false;
        }
    }

    public boolean isSupportEchoCancellationViaPhone() {
        if (mClientInfo != null) {
            return mClientInfo.isSupportEchoCancellationViaPhone();
        } else {
            return false;
        }
    }

    public boolean echoCancellationViaPhoneLeftIsMicData() {
        if (mClientInfo != null) {
            return mClientInfo.echoCancellationViaPhoneLeftIsMicData();
        } else {
            return false;
        }
    }

    /**
     * Heartbeat support depends on the car's PXC version compared against "1.0.1" by
     * comparePxcVersion; a missing version or missing client info gives false.
     */
    public boolean isCtrlSupportHeartBeat() {
        if (mClientInfo == null) {
            return false;
        }
        String version = mClientInfo.getPxCVersion();
        if (version == null) {
            return false;
        }
        return mClientInfo.comparePxcVersion(version, "1.0.1");
    }


    /**
     * @return `true` => 2, 工厂包
     *         `false` => 其它
     */
    public static boolean isFactoryInstall() {
        // The stored flavor defaults to 4 when absent, so only an explicitly stored 2 yields true.
        return SpUtil.getInt(MainApplication.getInstance(), "sp_flavor", 4) == 2;
    }

    /**
     * These switch commands are only queued while connected; otherwise they are dropped, and only
     * the log line remains.
     */
    public void switchEc2MainPage(String where) {
        L.d(TAG, "switchEc2MainPage :" + where);
        addSendCmdIfConnected(ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE.getInstance(mContext));
    }

    public void switchEc2Background(String where) {
        L.d(TAG, "switchEc2Background :" + where + " isDataReceiving: " + MediaProjectService.isDataReceiving());
        addSendCmdIfConnected(new ECP_P2C_SWITCH_FENNORA_TO_BACKGROUND(mContext));
    }

    public void switchEc2Front(String where) {
        L.d(TAG, "switchEc2Front :" + where);
        // Cars on channels 5414, 5417 and 5418 never receive the switch-front command; the call
        // only logs.
        if(channelSD14() || channelSD17() || channelSD18()){
            if (null == mClientInfo) {
                L.e(TAG, "skip switchEc2Front :" + where + " CLIENT_INFO is null");
            }else {
                L.w(TAG, "skip switchEc2Front :" + where + " channel: " + mClientInfo.getChannel());
            }
            return;
        }
        addSendCmdIfConnected(new ECP_P2C_SWITCH_FRONT(mContext));
    }

    public void setPhoneTTSAudioDownload2Car(boolean phoneTTSAudioDownload2Car) {
        this.phoneTTSAudioDownload2Car = phoneTTSAudioDownload2Car;
    }

    public void setPhoneVRAudioDownload2Car(boolean phoneVRAudioDownload2Car) {
        this.phoneVRAudioDownload2Car = phoneVRAudioDownload2Car;
    }

    public void setPhoneIMAudioDownload2Car(boolean phoneIMAudioDownload2Car) {
        this.phoneIMAudioDownload2Car = phoneIMAudioDownload2Car;
    }

    public void setPhoneMusicAudioDownload2Car(boolean phoneMusicAudioDownload2Car) {
        this.phoneMusicAudioDownload2Car = phoneMusicAudioDownload2Car;
    }

    public void setAutoChangeMusicOverBluetooth(boolean autoChangeMusicOverBluetooth) {
        this.autoChangeMusicOverBluetooth = autoChangeMusicOverBluetooth;
    }

    /**
     * Lists each car command name, tagging those that pause music, after the base dump and the
     * client info.
     */
    @Override
    public String dump() {
        StringBuilder sb = new StringBuilder();
        if (cmdsDataList != null) {
            sb.append("\nCar cmds:");
            for (ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA cmd : cmdsDataList) {
                sb.append(cmd.getRegCmd()).append(cmd.getPauseMusic() ? "[PauseMusic]" : "").append("\n");
            }
        }
        return "CAR:" + super.dump() + "\nClient:" + mClientInfo + "\n" + sb;
    }

    /**
     * Clears per-connection feature state. It does not touch autoChangeMusicOverBluetooth or the
     * global and page command lists, which disablePhoneAudioDownload2Car and resetCmds handle.
     */
    protected void reset() {
        phoneTTSAudioDownload2Car = false;
        phoneVRAudioDownload2Car = false;
        phoneIMAudioDownload2Car = false;
        phoneMusicAudioDownload2Car = false;
        phoneHUDDownload2Car = false;
        phoneRoadPictureDownload2Car = false;
        enableDownloadLaneGuidancePicture = false;
        hudMaxNaviIcon = 19;
        cmdsDataList = null;
        mIsEcAutoStart = null;
        roundScreenPos = null;
        roundScreenShowParams = null;
        enabledPhoneMsg = false;
    }

    @Override
    public void release() {
        // Local state is cleared before the base class releases its own resources.
        reset();
        super.release();
    }

    /**
     * Uses the phone's own link channel, not the car's reported channel, so it gives an answer
     * even before client info arrives.
     */
    public boolean isLC_Project() {
        return isLC_Project(mContext);
    }

    public boolean isJCDZ_Project(){
        String channel = ChannelUtil.getLinkChannel(mContext);
        return "21304".equals(channel);
    }

    /**
     * The LC group is the four listed channel codes, compared ignoring case.
     */
    private static boolean isLC_Project(Context context) {
        String channel = ChannelUtil.getLinkChannel(context);
        return "321".equalsIgnoreCase(channel)
                || "328".equalsIgnoreCase(channel)
                || "331".equalsIgnoreCase(channel)
                || "333".equalsIgnoreCase(channel);
    }

    public static boolean isLY10_Project(Context context) {
        String channel = ChannelUtil.getLinkChannel(context);
        return "2810".equalsIgnoreCase(channel);
    }

    public boolean isYKT_XX_Project(){
        return isYKT_XX_Project(mContext);
    }

    // 5位渠道号且以 266 开头
    private static boolean isYKT_XX_Project(Context context) {
        String channel = ChannelUtil.getLinkChannel(context);
        // Example: "26601" gives true, while "2660" and "266012" fail the length test and give
        // false; a null channel gives false.
        if (channel != null && channel.length() == 5) {
            return channel.startsWith("266");
        }
        return false;
    }

    /**
     * Static and reads the application's link channel, so it needs no instance.
     */
    public static boolean isJiZhiProject() {
        String channel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
        return "29123".equalsIgnoreCase(channel)
                || "29125".equalsIgnoreCase(channel);
    }

    private static boolean isJSBD_Project(Context context) {
        String channel = ChannelUtil.getLinkChannel(context);
        return "29101".equalsIgnoreCase(channel)
                || "29102".equalsIgnoreCase(channel)
                || "29110".equalsIgnoreCase(channel);
    }

    /**
     * True when the link channel belongs to either the LC group or the JSBD group.
     */
    private static boolean isJSDB_LC_Project(Context context){
        return isLC_Project(context) || isJSBD_Project(context);
    }

    /**
     * These two helpers test a channel passed in by the caller rather than the stored channel.
     */
    public static boolean isBXDQ08Project(String channel){
        return "66660008".equalsIgnoreCase(channel);
    }

    public static boolean isBXDQ56Project(String channel){
        return "66660056".equalsIgnoreCase(channel);
    }

    public boolean isJSDB_LC_Project() {
        return isJSDB_LC_Project(mContext);
    }


    /** ###################### Begin 映射相关 ###################### */

    public ProjectionType getChannelMirrorType() {
        return mProjectionScreenType;
    }

    /**
     * NI connections get VIRTUAL_MAP, and a fixed true mirror gets TRUE_MIRROR; anything else gets
     * SPLIT_SCREEN. Only the VIRTUAL_MAP and SPLIT_SCREEN results are written to the stored
     * default; a TRUE_MIRROR result leaves the stored value as it was.
     */
    private ProjectionType calculateRecommendType() {
        //NI连接使用虚拟地图
        if (mCarConnectType == ConnectType.NI) {
            SpUtil.put(mContext, "KEY_DEFAULT_PROJECTION_SCREEN_TYPE_62", ProjectionType.VIRTUAL_MAP.value());
            return ProjectionType.VIRTUAL_MAP;
        }

        if (mCarConnectType == ConnectType.LIGHT_VEHICLE_ENGINE) {
        }

        if (isFixTrueMirror()) {
            return ProjectionType.TRUE_MIRROR;
        }
        SpUtil.put(mContext, "KEY_DEFAULT_PROJECTION_SCREEN_TYPE_62", ProjectionType.SPLIT_SCREEN.value());
        return ProjectionType.SPLIT_SCREEN;
    }

    /**
     * Without client info the connection is assumed STANDARD.
     */
    private ConnectType calculateCarConnectType(){
        if(mClientInfo != null){
            return mClientInfo.calculateCarConnectType();
        }
        return ConnectType.STANDARD;
    }

    /**
     * 是否是虚拟地图
     *
     */
    public boolean isVirtualMap() {
        return getChannelMirrorType() == ProjectionType.VIRTUAL_MAP;
    }

    /**
     * 是否是分屏
     *
     */
    public boolean isCoverMode() {
        return getChannelMirrorType() == ProjectionType.SPLIT_SCREEN;
    }

    /**
     * 是否是真镜像
     */
    public boolean isMirrorMode() {
        return getChannelMirrorType() == ProjectionType.TRUE_MIRROR;
    }

    /**
     * Checked in order: a pipe SDK build without true-mirror support gives false; an SDK build
     * with support gives true. Otherwise a floating mirror (car plus build) or car mirror mode 2
     * gives true unless projection permission is denied. Everything else gives false.
     */
    public boolean isFixTrueMirror() {
        if(BuildConfigBridge.getImpl().isPipeSdk()){
            if(!BuildConfigBridge.getImpl().supportTrueMirrorMode()){
                return false;
            }
        }

        if(BuildConfigBridge.getImpl().isSdk() && BuildConfigBridge.getImpl().supportTrueMirrorMode()){
            return true;
        }

        //是否是悬浮窗镜像:手机端支持悬浮窗&车机请求手机端悬浮窗投屏
        if (mClientInfo != null && mClientInfo.isSupportFloatingMirror() && BuildConfigBridge.getImpl().isPxcFloatMirror()) {
            return !MirrorUtils.denyProjectionPermission();
        }
        // 真实镜像投屏类型
        if (null != mClientInfo && mClientInfo.getMirrorMode() == 2) {
            return !MirrorUtils.denyProjectionPermission();
        }
        return false;
    }

    /**
     * Reads the car's mirror mode alone, without the build or permission checks used by
     * isFixTrueMirror.
     */
    public boolean isEcTrueMirror() {
        return null != mClientInfo && mClientInfo.getMirrorMode() == 2;
    }

    /**
     * These three checks read separate bits of the car's disable mask: 1 call, 2 music, 4 message.
     * Example: a mask of 5 disables calls and messages but not music.
     */
    public boolean isDisableInRVMapForCallPhone() {
        return null != mClientInfo && (mClientInfo.getDisablePageInRVMap() & 1) == 1;
    }

    public boolean isDisableInRVMapForMusic() {
        return null != mClientInfo && (mClientInfo.getDisablePageInRVMap() & 2) == 2;
    }

    public boolean isDisableInRVMapForMessage() {
        return null != mClientInfo && (mClientInfo.getDisablePageInRVMap() & 4) == 4;
    }

    /** ###################### End 映射相关 ###################### */

    public ConnectType getConnectType() {
        return mCarConnectType;
    }

    /**
     * These product checks compare the connect type set by inferProjectionScreenType and are all
     * false before it runs.
     */
    public boolean isStandardProduct(){
        return mCarConnectType == ConnectType.STANDARD;
    }

    public boolean isDAProduct() {
        return mCarConnectType == ConnectType.DA;
    }

    public boolean isTWICCProduct() {
        return mCarConnectType == ConnectType.TWICC;
    }

    public boolean isFWNCCProduct() {
        return mCarConnectType == ConnectType.FWNCC;
    }

    public boolean isNiProduct() {
        return mCarConnectType == ConnectType.NI;
    }

    /**
     * Returns 0 when no client info is held.
     */
    public int getDisplayProductType(int displayNum) {
        if (mClientInfo != null) {
            return mClientInfo.getDisplayProductType(displayNum);
        }
        return 0;
    }

    public boolean isLHU() {
        return mCarConnectType == ConnectType.LIGHT_VEHICLE_ENGINE;
    }

    // 检查 等待队列里 与 ecpP2cAudioStop 音频类型相同的 audio stop cmd
    // 如果相同, 则删除
    public void removeNotSendFromQueue(ECP_P2C_AUDIO_STOP ecpP2cAudioStop) {
        // Under the queue lock, it gathers queued audio-stop commands with the same audio type as
        // the given one. The given command is compared by type, not by identity.
        synchronized (mCmdQueue) {
            List<SendCmdProcessor> stops = new ArrayList<>();
            for (SendCmdProcessor processor : mCmdQueue) {
                if (!(processor instanceof ECP_P2C_AUDIO_STOP)) {
                    continue;
                }
                if (ecpP2cAudioStop.getAudioType() != ((ECP_P2C_AUDIO_STOP) processor).getAudioType()) {
                    continue;
                }
                stops.add(processor);
            }
            // Removal happens after the scan so the queue is not changed while it is being
            // iterated. onRemove lets each removed command release anyone waiting on it, as the
            // latch in sendAcquireBtA2dpCommand does.
            for (SendCmdProcessor processor : stops) {
                mCmdQueue.remove(processor);
                processor.onRemove();
            }
        }
    }

    /**
     * Always answers false; the arguments are ignored.
     */
    public boolean needSwitchConnectType(int connectType, String info) {
        return false;
    }

    /**
     * The callback hears about the connection before the base class runs its own connect handling.
     */
    @Override
    protected synchronized void onConnect() {
        mPxcCallback.onPxcForCarConnectChanged(true);
        super.onConnect();
    }

    /**
     * Only the quit of the thread that supplied the current client info clears it. Quits of other
     * control threads leave the info in place.
     */
    @Override
    public void onControlThreadQuit(long threadId) {
        if (mClientInfoThreadId == threadId) {
            mClientInfo = null;
            mClientInfoThreadId = -1;
            mPxcCallback.onClientInfoConnectionDisconnect();
            L.d(TAG, "clear client info!");
        }
    }

    /**
     * Notifies the callback, turns off TLS and its token, clears the RV mirror state, resets audio
     * routing, releases the mic handler, then resets local state before the base class
     * disconnects.
     */
    @Override
    protected synchronized void onDisconnect() {
        mPxcCallback.onPxcForCarConnectChanged(false);
        PXCService.getInstance(MainApplication.getInstance()).setTLSEnable(false);
        PXCService.tokenTls = 0;
        PXCService.getInstance(mContext).getPXCForRV().setMirrorState(false);
        disablePhoneAudioDownload2Car();
        mMicrecordDataInstance.release();
        reset();
        super.onDisconnect();
    }

    @Override
    public String toString() {
        return TAG;
    }

    /**
     * Returns null until setEcAutoStart is called and again after reset().
     */
    public Boolean isEcAutoStart() {
        return mIsEcAutoStart;
    }

    public void setEcAutoStart(boolean isEcAutoStart) {
        mIsEcAutoStart = isEcAutoStart;
    }

    private boolean mCarReversing;

    public boolean isCarReversing() {
        return mCarReversing;
    }

    public void setCarReversing(boolean mCarReversing) {
        this.mCarReversing = mCarReversing;
    }

    /**
     * Empty string when no client info is held.
     */
    public String getCarVersion() {
        return mClientInfo != null ? mClientInfo.getCarVersion() : "";
    }

    /**
     * Runs a loopback test on its own thread. Each frame is a 4-byte little-endian length, a
     * 16-byte MD5 digest and the payload. The thread sends a random frame, reads one back and
     * checks its digest. It stops on any mismatch, read failure, disconnect or exception, and
     * always closes the socket.
     */
    public void startTestThread(final Socket client) {
        new Thread("send test " + client.getRemoteSocketAddress()) {
            @Override
            public void run() {
                int size = 4;
                final byte[] head = new byte[size];
                ByteBuffer headBuffer = ByteBuffer.wrap(head);
                headBuffer.order(ByteOrder.LITTLE_ENDIAN);
                final byte[] receivedMd5 = new byte[16];
                // One 1 MiB buffer serves both the outgoing payload and the received payload.
                final byte[] data = new byte[1048576];// 1M
                ByteBuffer buffer = ByteBuffer.wrap(data);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                IntBuffer valueBuffer = buffer.asIntBuffer();
                Random random = new Random();
                try {
                    OutputStream os = client.getOutputStream();
                    InputStream is = client.getInputStream();
                    while (isConnecting() && !client.isClosed()) {
                        // Lengths below 512 are drawn again. The int view is rewound before each
                        // fill because its relative puts advance its position.
                        int length = random.nextInt(1048576 /** 1M*/);
                        if (length < 512) {
                            continue;
                        }
                        ((Buffer) valueBuffer).rewind();
                        int value = random.nextInt();
                        // Fills whole ints while i < length - 4. Example: length 1000 writes 249
                        // ints (996 bytes), and the last 4 bytes keep earlier contents. They are
                        // still covered by the digest below, which spans exactly length bytes.
                        for (int i = 0; i < length - 4; i += 4) {
                            valueBuffer.put(value);
                        }
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        md.update(data, 0, length);
                        byte[] digest = md.digest();
                        // An absolute put, so the head buffer's position stays at 0; the same
                        // array is reused below to read the reply header.
                        headBuffer.putInt(0, length);
                        os.write(head);
                        os.write(digest);
                        os.write(data, 0, length);
                        os.flush();
                        if (CmdBaseHead.receiveByteArray(is, head.length, head)) {
                            int receiveLength = headBuffer.getInt(0);
                            // 1048560 is the buffer size minus 16, so an accepted reply always
                            // fits in data; lengths outside 16..1048560 end the test.
                            if (receiveLength >= 16 && receiveLength <= 1048560) {
                                if (CmdBaseHead.receiveByteArray(is, 16, receivedMd5)) {
                                    if (CmdBaseHead.receiveByteArray(is, receiveLength, data)) {
                                        MessageDigest receivedMd = MessageDigest.getInstance("MD5");
                                        receivedMd.update(data, 0, receiveLength);
                                        byte[] receivedDigest = receivedMd.digest();
                                        for (int i = 0; i < receivedDigest.length; ++i) {
                                            // A digest mismatch returns at once, while the read
                                            // failures below break the loop. Both paths reach the
                                            // finally block that closes the socket.
                                            if (receivedDigest[i] != receivedMd5[i]) {
                                                L.e(TAG, "receive data error!");
                                                return;
                                            }
                                        }
                                    } else {
                                        L.e(TAG, "receive data error!");
                                        break;
                                    }
                                } else {
                                    L.e(TAG, "receive md5 error!");
                                    break;
                                }
                            } else {
                                L.e(TAG, "receive wrong data length:" + receiveLength);
                                break;
                            }
                        } else {
                            L.e(TAG, "receive head error!");
                            break;
                        }
                    }
                } catch (Exception e) {
                    L.e(TAG, e);
                } finally {
                    try {
                        client.close();
                    } catch (IOException e) {
                    }
                }
            }
        }.start();
    }

    /**
     * 根据设置的默认支持连接模式
     *
     * @return 默认支持的连接模式.(-1表示全部支持,其他表示按位)
     */

    public static int getDefaultSupportConnect() {
        // One flavor returns 3 (bits 1 and 2). Under the helpers below, that mask supports USB but
        // not Wi-Fi or Wi-Fi Direct. SDK builds take the value from their config, and other builds
        // get -1.
        if(BuildConfigBridge.getImpl().isFord()){
            return 3;
        }
        if(BuildConfigBridge.getImpl().isSdk()){
            return BuildConfigBridge.getImpl().getSdkSupportConnect(PXCForCar.DEFAULT_SUPPORT_CONNECT);
        }
        return PXCForCar.DEFAULT_SUPPORT_CONNECT;
    }

    /**
     * 已保存的支持连接模式, 没有时使用默认支持连接模式
     */
    public static int getSupportConnect() {
        // Uses the mask saved by inferProjectionScreenType, and falls back to the build default
        // until one is saved.
        return SpUtil.getSupportConnect(getDefaultSupportConnect());
    }

    public static boolean supportWifiDirectFunc() {
        // Either the Wi-Fi Direct connect bit or the QR function bit enables it. The
        // non-short-circuit OR always evaluates both checks.
        boolean enableLan = PXCForCar.supportWifiDirectConnect(PXCForCar.getSupportConnect());
        boolean enableQr = PXCForCar.supportQrConnect();
        boolean enable = enableLan | enableQr;
        L.d(TAG, "supportWifiDirectFunc: " + enable);
        return enable;
    }

    public static int getDefaultSupportFunction(){
        if(BuildConfigBridge.getImpl().isFord()){
            // 128 is 0x80, the QR bit tested by supportQrConnect, so this flavor reports QR
            // support by default.
            return 128;
        }
        if(BuildConfigBridge.getImpl().isSdk()){
            return BuildConfigBridge.getImpl().getSdkSupportFunction(PXCForCar.DEFAULT_SUPPORT_FUNCTION);
        }
        return PXCForCar.DEFAULT_SUPPORT_FUNCTION;
    }

    public static boolean supportQrConnect() {
        int function = SpUtil.getSupportFunction(getDefaultSupportFunction());
        // Example: a mask of 0x2080 supports both QR (0x80) and BLE (0x2000).
        return function != 0 && ((function & 0x80) == 0x80);
    }

    public static boolean supportBleConnect() {
        int function = SpUtil.getSupportFunction(getDefaultSupportFunction());
        return function != 0 && ((function & 0x2000) == 0x2000);
    }

    /**
     * C端蓝牙功能，是否是车机负责进行蓝牙回拨
     */
    public static boolean isSupportBTCallByHU() {
        // Bit 0x100 of the stored function mask; the mask and the result are both logged.
        int function = SpUtil.getSupportFunction(getDefaultSupportFunction());
        boolean result = (function & 0x100) == 0x100;
        L.d(TAG, "isSupportBTCallByHU: " + ("supportFunction=" + function + " ,result=" + result));
        return result;
    }

    /**
     * 手机传文件给车机进行OTA(通过App协助类OTA进行)
     */
    public static boolean supportEPFileFunction() {
        int function = SpUtil.getSupportFunction(getDefaultSupportFunction());
        boolean result = (function & 0x100000) == 0x100000;
        return result;
    }

    /** 是否支持通过手机配对BT */
    public static boolean supportBtAutoPairViaPhone() {
        int function = SpUtil.getSupportFunction(getDefaultSupportFunction());
        boolean result = (function & 0x200000) == 0x200000;
        return result;
    }

    public static boolean supportBleConnect(int mClientSupportType) {
        // A mask of 0 or -1 counts as supporting every connection type, here and in the three
        // helpers below. Otherwise the listed bits decide. Example: 0x2001 gives BLE and USB but
        // not Wi-Fi.
        return mClientSupportType == 0
                || mClientSupportType == PXCForCar.DEFAULT_SUPPORT_CONNECT
                || (mClientSupportType & 0x2000) == 0x2000;
    }

    public static boolean supportUsbConnect(int mClientSupportType) {

        // Either bit 1 or bit 2 is enough for USB.
        return mClientSupportType == 0
                || mClientSupportType == PXCForCar.DEFAULT_SUPPORT_CONNECT
                || (mClientSupportType & 1) == 1
                || (mClientSupportType & 2) == 2;
    }

    public static boolean supportWifiConnect(int mClientSupportType) {

        // Either bit 4 or bit 0x200 is enough for Wi-Fi.
        return mClientSupportType == 0
                || mClientSupportType == PXCForCar.DEFAULT_SUPPORT_CONNECT
                || (mClientSupportType & 4) == 4
                || (mClientSupportType & 0x200) == 0x200;
    }

    public static boolean supportWifiDirectConnect(int mClientSupportType) {

        return mClientSupportType == 0
                || mClientSupportType == DEFAULT_SUPPORT_CONNECT
                || (mClientSupportType & 8) == 8;
    }

    /**
     * @return 支持传输类型
     */
    public static int getTransportType() {
        // Stored transport type, 0 when never saved.
        return SpUtil.getInt(MainApplication.getInstance(), "transportType",
                0);
    }

    public static boolean isWifiTransportType() {
        // Static, so it reads the client info of the PXCService instance rather than of any
        // particular object.
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        ECP_C2P_CLIENT_INFO client = pxcForCar.getClientInfo();
        if (client != null) {
            return client.isWifiTransportType();
        }
        return false;
    }

    public boolean channelSD14() {
        // These channel helpers compare the car's reported channel exactly (case-sensitive) and
        // give false without client info.
        return mClientInfo != null && "5414".equals(mClientInfo.getChannel());
    }

    public boolean channelSD17() {
        return mClientInfo != null && "5417".equals(mClientInfo.getChannel());
    }

    public boolean channelSD18() {
        return mClientInfo != null && "5418".equals(mClientInfo.getChannel());
    }

    public boolean channelLATD05() {
        return mClientInfo != null && "34505".equals(mClientInfo.getChannel());
    }

    public boolean channelDDP01() {
        return mClientInfo != null && "39201".equals(mClientInfo.getChannel());
    }

    public boolean channelJSBD28() {
        return mClientInfo != null && "29128".equals(mClientInfo.getChannel());
    }

    public boolean channelJSBD30() {
        return mClientInfo != null && "29130".equals(mClientInfo.getChannel());
    }

    public boolean isSpeakOKWhenSlaverCmdExecute() {
        // Without client info the channel is empty, so the result is true; only the three listed
        // channels suppress the spoken confirmation.
        String channel = mClientInfo != null ? mClientInfo.getChannel() : "";
        return !"30206".equalsIgnoreCase(channel)
                && !"30204".equalsIgnoreCase(channel)
                && !"4714".equalsIgnoreCase(channel);
    }

    public void onStartMicRecordSucceed() {
        // Reads the sample rate and channel from the shared start command, matching the values it
        // announced in startCarMICRecord.
        ECP_P2C_START_CAR_MICRECORD cmd = ECP_P2C_START_CAR_MICRECORD.getInstance(mContext);
        // callback
        RecordCallBack callback = mMicrecordDataInstance.getRecordCallBack();
        if (callback != null) {
            callback.recordStart(cmd.getDefaultSampleRate(), cmd.getDefaultChannel());
        }
        if(mPxcCallback != null){
            mPxcCallback.onStartMicRecordSucceed();
        }
    }

    public boolean isForegroundState() {
        // Outside a connection, the foreground state always reads as true.
        return isConnecting() ? isForegroundState : true;
    }

    public boolean isDisableVR(){
        if(mClientInfo != null){
            return mClientInfo.isDisableVR();
        }
        return false;
    }

    public boolean isSupportMediaTransportViaEC(){
        if(mClientInfo != null){
            return mClientInfo.isSupportMediaTransportViaEC();
        }
        return false;
    }

    public void setForegroundState(boolean isForegroundState) {
        this.isForegroundState = isForegroundState;
    }

    public void setShotFocusLoss(boolean b) {
        // Any pending clear is cancelled first, so repeated true calls restart the 3000 ms window.
        // Example: true at t=0 and again at t=2000 keeps the flag set until t=5000. A false call
        // clears it at once and leaves nothing scheduled.
        L.d(TAG, "setShotFocusLoss = " + b);
        isShotFocusLoss = b;

        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(loss);
        if (b) {
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(loss, 3 * 1000);
        }
    }

    /**
     * Static, so it holds no reference to an instance; when it runs it clears the flag on the
     * PXCForCar that PXCService currently returns.
     */
    private static class SetShortFocusLoss extends RunnableWithName {

        public SetShortFocusLoss() {
            super("setShotFocusLoss");
        }

        @Override
        public void run() {
            PXCForCar mPXCForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            mPXCForCar.isShotFocusLoss = false;
        }
    }

    private ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS.RoundScreenPos roundScreenPos;

    private ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS.RoundScreenShowParams roundScreenShowParams;

    /**
     * 设置圆形屏位置相关参数
     * @param roundScreenPos 圆形屏位置
     */
    @Deprecated
    public void setRoundScreenPos(ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS.RoundScreenPos roundScreenPos) {
        this.roundScreenPos = roundScreenPos;
    }

    /**
     * 获取设置参数
     */
    @Deprecated
    public ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS.RoundScreenShowParams getRoundScreenShowParams() {
        // Returns the stored show params if present, otherwise new ones built from the stored
        // position; with no position it returns null.
        if (roundScreenPos != null) {
            if (roundScreenShowParams != null) {
                return roundScreenShowParams;
            }
            return new ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS.RoundScreenShowParams(roundScreenPos);
        }
        return null;
    }

    private boolean isShotFocusLoss;

    public boolean isShotFocusLoss() {
        return isShotFocusLoss;
    }

    public ECP_C2P_CAR_INFO.CarDrivingModeStatus getDrivingMode() {
        // Falls back to Undefine when no car-info handler is held.
        if (mCarInfo != null) {
            return mCarInfo.getDrivingMode();
        }
        return ECP_C2P_CAR_INFO.CarDrivingModeStatus.Undefine;
    }

    @Override
    protected void onCtrlPipeConnected(boolean isConnected) {
        // The base class reports control-pipe state here; isC2PConnected reads it back without
        // locking.
        onC2PConnected.set(isConnected);
    }

    public boolean isC2PConnected(){
        return onC2PConnected.get();
    }

    /**
     * 车机绑定的方向盘的类型.
     * @return 没有车机信息时为 -1
     */
    public int getSteeringMode() {
        return mClientInfo != null ? mClientInfo.getSteeringMode() : -1;
    }

    /**
     * Cleared by reset() on release and disconnect.
     */
    public boolean isEnabledPhoneMsg() {
        return enabledPhoneMsg;
    }

    public void setEnabledPhoneMsg(boolean b) {
        enabledPhoneMsg = b;
    }
}
