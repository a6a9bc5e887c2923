/*
 * Singleton facade that a phone app uses to run its link to a car head unit: connection listeners,
 * screen mirroring, audio, input sync, custom data and pairing state. preInit stores the
 * application context and applies a Config for logging. init builds PXCService, its PXCForCar and
 * MediaProjectService, then starts the Wi-Fi Direct helper and the BLE bridge; destroy undoes
 * this. Most other methods either build an ECP_P2C_* command and queue it through
 * PXCForCar.addSendCmdIfConnected, or delegate to MediaProjectService, WifiDirectConnectHelper,
 * ImageMixPresenter or MDNSClient. preInit must run before init, because init throws otherwise.
 * Methods that null-check the cached services do nothing, or return false or null, until init has
 * run.
 */
package net.fennora.sytaren.sdk_communication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.media.projection.MediaProjection;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.BleBridge;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.RecordCallBack;
import net.fennora.sytaren.common.base.IMediaProjectionListener;
import net.fennora.sytaren.common.base.ImageMixPresenter;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.MediaProjectionKeeper;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.base.WifiDirectDevice;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.control.PhoneControlCarManager;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.ecsocksserver.Socks5Manager;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_INTERRUPT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_MUSIC_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_START;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_STOP;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_TALKIE_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_TTS_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_VR_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CUSTOM_PROTOCOL;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_INPUT_SELECTION;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_INPUT_START;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_INPUT_TEXT_CHANGE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_MIRROR_CONTROL;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_STOP_SERVICE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_STATUS;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.CodecTypeUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.Protocol;
import net.fennora.sytaren.utils.PxcUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WifiHotspotUtils;

/**
 * Exactly one instance exists per process, reached through getInstance. The service fields below
 * stay null until init assigns them.
 */
public class EcSdkManager {
    private static final String TAG = "EcSdkManager";

    /**
     * Created lazily by getInstance and never reset, so destroy followed by init reuses this same
     * object.
     */
    private static EcSdkManager sInstance;
    /**
     * Application context set by preInit. init throws while this is null, and the Wi-Fi Direct,
     * codec and command-building methods pass it on.
     */
    private Context mAppContext;

    /**
     * Assigned by init and left set by destroy; a later init assigns it again from
     * PXCService.getInstance.
     */
    private PXCService mPxcService;
    private MediaProjectService mMediaProjectService;
    /**
     * Taken from mPxcService in init. Every command method checks it for null, so commands issued
     * before init are silently dropped.
     */
    private PXCForCar mPxcForCar;
    /**
     * init sets this to true and destroy sets it back to false. A repeated call in the same state
     * returns false and changes nothing.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Created together with the instance, so getPhoneControlCarManager works even before preInit.
     */
    private final PhoneControlCarManager mPhoneControlCarManager = new PhoneControlCarManager();

    private EcSdkManager() {
    }

    /**
     * The outer check avoids taking the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static EcSdkManager getInstance() {
        if (sInstance == null) {
            synchronized (EcSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new EcSdkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 手机打开、关闭日志功能。手机日志会自动写入文件。
     *
     * @param enable true 开启； false 关闭
     * @deprecated {@link #preInit(Application, boolean)}
     */
    @Deprecated
    public static void setPrintLog(boolean enable) {
        // Only toggles file logging in DebugManager. preInit calls this with
        // Config.enablePrintLog, which is why the method is marked deprecated.
        DebugManager.get().setWriteLog(enable);
    }

    /**
     * 获取云控车辅助管理类。
     *
     * @return {@code PhoneControlCarManager} 的实例对象。
     */
    public static PhoneControlCarManager getPhoneControlCarManager() {
        // Returns the manager held by the singleton; no init is needed.
        return getInstance().mPhoneControlCarManager;
    }

    /**
     * 在 Application 中初始化必要信息。
     *
     * @param application App Application
     * @see #preInit(Application, boolean)
     * @deprecated {@link #preInit(Application, Config)}
     */
    @Deprecated
    public void preInit(Application application) {
        // Same as preInit with the test channel turned off.
        preInit(application, false);
    }

    /**
     * 在 Application 中初始化必要信息。
     *
     * @param application     App Application
     * @param enableTestChann 是否在测试阶段
     * @deprecated {@link #preInit(Application, Config)}
     */
    @Deprecated
    public void preInit(Application application, boolean enableTestChann) {
        // Only the test-channel flag is set here. Print log keeps the Builder default of off, and
        // mirror projection keeps its default of on.
        Config config = new Config.Builder()
                .enableTestChannel(enableTestChann)
                .build();
        preInit(application, config);
    }

    /**
     * 在 Application 中初始化必要信息。
     *
     * @param application {@code Application}实例
     * @param config      初始化参数。
     */
    public final void preInit(Application application, Config config) {
        // A null config is replaced by Builder defaults, so the fields read below are never
        // accessed on null.
        if (config == null) {
            config = new Config.Builder().build();
        }
        // init checks this field to confirm that preInit has already run.
        this.mAppContext = application.getApplicationContext();
        MainApplication.setInstance(application);
        // 打开本地日志
        setPrintLog(config.enablePrintLog);
        // The whole Config is handed to BuildConfigBridge, which is where enableTestChannel and
        // enableMirrorProjection become visible to the rest of the SDK.
        BuildConfigBridge.setConfig(config);
        L.init(application);
        // The level is read from DebugManager after setPrintLog has already updated it for this
        // config.
        L.setLogLevel(DebugManager.get().getWriteLogLevel());
        // Old log files are deleted on a worker thread, so preInit does not wait on file I/O.
        CBThreadPoolExecutor.runOnSubThread(L::deleteOldFiles);
        // Logs the fixed string returned by getVersion.
        L.e(TAG, "preInit() ->> version:" + getVersion());
    }

    /**
     * 初始化 SDK。
     *
     * @return true 成功初始化； false 已初始化
     */
    public boolean init() {
        // Precondition: preInit must have stored the context first, or init fails with this
        // RuntimeException.
        if (mAppContext == null) {
            throw new RuntimeException("please invoke preInit before init()");
        }
        // A second init returns false and leaves the already created services untouched.
        if (isInit.get()) return false;
        isInit.set(true);
        // PXCService is obtained with the application context, and its PXCForCar is cached for all
        // the command methods below.
        mPxcService = PXCService.getInstance(mAppContext);
        mPxcForCar = mPxcService.getPXCForCar();

        mMediaProjectService = MediaProjectService.getInstance();

        // The Wi-Fi Direct helper and the BLE bridge are both initialized here, and destroy tears
        // both down.
        WifiDirectConnectHelper.getInstance(mAppContext).init();
        BleBridge.getImpl().init(mAppContext);
        // Log cleanup runs again synchronously here, covering the simple log files as well as the
        // ones preInit scheduled.
        L.deleteOldFiles();
        L.deleteOldSimpleFiles();
        L.e(TAG, "init() ->>");
        return true;
    }

    /**
     * 销毁 SDK。与 {@link #init()} 相对应。
     *
     * @return true 成功销毁； false 已销毁
     */
    public boolean destroy() {
        // destroy before init, or a second destroy, returns false without touching anything.
        if (!isInit.get()) return false;
        isInit.set(false);
        if (mPxcService != null) {
            mPxcService.release();
        }
        // MDNS discovery is stopped alongside the PXC service, matching what stopPxcListener does.
        MDNSClient.getInstance().destroy();

        if (mMediaProjectService != null) {
            // The projection listener is detached before the socket is released; the
            // MediaProjectService singleton itself stays alive.
            mMediaProjectService.setMediaProjectListener(null);
            mMediaProjectService.releaseSocket();
        }

        // Uses the context stored by preInit, the same one that init passed to this helper.
        WifiDirectConnectHelper.getInstance(mAppContext).destroy();
        BleBridge.getImpl().destroy();
        return true;
    }

    /**
     * 开始等待 Wifi 连接。
     * <br/><br/>
     * <b>备注：</b>没有初始化 Wifi 监听，将无法通过 Wifi 方式连接。
     *
     * @param wifiEnable true 开启 Wifi 监听； false 不开启
     * @see #startPxcListener(boolean, String, OnPxcListenerStartCallback)
     */
    public void startPxcListener(boolean wifiEnable) {
        // Wi-Fi listener with no initial address and no callback; failures appear only in the log.
        startPxcListener(wifiEnable, null, null);
    }

    /**
     * 开始等待 Wifi 连接。
     * <br/><br/>
     * <b>备注：</b>没有初始化 Wifi 监听，将无法通过 Wifi 方式连接。
     *
     * @param wifiEnable true 开启 Wifi 监听； false 不开启
     * @param initIp     Wifi 连接的初始地址
     * @see #startPxcListener(boolean, String, OnPxcListenerStartCallback)
     */
    public void startPxcListener(boolean wifiEnable, String initIp) {
        // Same as the full overload, but without a callback.
        startPxcListener(wifiEnable, initIp, null);
    }

    /**
     * 开始等待 Wifi 连接。
     * <br/><br/>
     * <b>备注：</b>没有初始化 Wifi 监听，将无法通过 Wifi 方式连接。
     *
     * @param wifiEnable true 开启 Wifi 监听； false 不开启
     * @param initIp     Wifi 连接的初始地址
     * @param callback   回调；主要用于获取出错信息
     */
    public void startPxcListener(boolean wifiEnable, String initIp, OnPxcListenerStartCallback callback) {
        L.d(TAG, "startPxcListener() ->> wifiEnable: " + wifiEnable + ", intailIp: " + initIp);
        // All the work runs on the shared pool thread, so the callback is invoked on that thread
        // and not on the caller's.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            // The null check runs inside the task. If init has not run, the callback receives a
            // failure message instead of the listener starting.
            if (mPxcService == null) {
                L.e(TAG, "startPxcListener() ->> mPxcService is null");
                if (callback != null) {
                    callback.onFailed("PXCService is not initialized");
                }
                return;
            }
            PXCService.PxcStartResult ret = mPxcService.startListener(wifiEnable);
            L.d(TAG, "startPxcListener() ->> isSuccess: " + ret.isSuccess);
            if (ret.isSuccess) {
                // Only after a successful start is ParallelConnect seeded with initIp, which may
                // be null from the shorter overloads, and then told to retry cached devices.
                ParallelConnect.INSTANCE.init(initIp);
                ParallelConnect.INSTANCE.tryConnectCachedDevices();
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                // "unknown error" is used only when no exception was recorded. If the exception
                // carries no message, onFailed receives null.
                String error = "unknown error";
                if (ret.exception != null) {
                    error = ret.exception.getMessage();
                }
                if (callback != null) {
                    callback.onFailed(error);
                }
            }

            // MDNS is initialized whenever Wi-Fi is enabled, even if the listener failed to start.
            // Delayed discovery runs only if findValidInterface(false) returns at least one
            // interface.
            if (wifiEnable) {
                MDNSClient.getInstance().init(mAppContext);
                if (!MDNSClient.findValidInterface(false).isEmpty()) {
                    MDNSClient.getInstance().executeDiscoverDelay();
                }
            }
        });
    }

    /**
     * 停止监听 Wifi 连接请求。关闭所有Wifi是可以调用。
     */
    public void stopPxcListener() {
        // Reverses startPxcListener: the PXC listener stops if init ran, and MDNS is destroyed in
        // every case.
        if (mPxcService != null) mPxcService.stopListen();
        MDNSClient.getInstance().destroy();
    }

    /**
     * 停止镜像投屏。
     */
    public void stopMirror() {
        // Does the same thing as stopProjectionListener, closing the projection socket.
        if (mMediaProjectService != null) mMediaProjectService.stopAndCloseSocket();
    }

    /**
     * P2C 虚拟连接相关回调。可通过此回调发送信息给车机。
     *
     * @param callback 回调
     */
    public void addPxcCallback(IPxcCallback callback) {
        // Dropped before init, because there is no service to hold the callback yet.
        if (mPxcService != null) mPxcService.setPxcCallback(callback);
    }


    /**
     * 获取视频流屏幕分辨率等信息。
     *
     * @return 视频流模块使用的{@code ViewAreaConfig}
     */
    public Protocol.ViewAreaConfig getViewAreaConfig() {
        // Returns null before init.
        if (mMediaProjectService != null) return mMediaProjectService.getViewAreaConfig();
        return null;
    }

    /**
     * 获取屏幕的物理尺寸；没有物理尺寸时返回显示宽高。
     *
     * @return 返回 int[2] 的宽高数据。获取失败，返回 null。
     */
    public int[] getScreenPhysicSize() {
        // Physical size is preferred and each value is rounded, so 15.4 by 8.6 gives {15, 9}.
        // Otherwise display size is used only if both values are nonzero, for example {1920,
        // 1080}. If either value is zero, the method returns null.
        if (mMediaProjectService == null) return null;
        Protocol.ViewAreaConfig config = mMediaProjectService.getViewAreaConfig();
        if (config == null) return null;
        Protocol.ScreenPhysicsSize physicsSize = config.getScreenPhysicsSize();
        if (physicsSize != null) {
            L.d(TAG, "getScreenPhysicSize: physicsSize=" + physicsSize);
            return new int[]{Math.round(physicsSize.getPhysWidth()), Math.round(physicsSize.getPhysHeight())};
        }
        if (config.getDisPlayWidth() != 0 && config.getDisPlayHeight() != 0) {
            L.d(TAG, "getScreenPhysicSize: fallback display width/height=" + config.getDisPlayWidth() + "/" + config.getDisPlayHeight());
            return new int[]{config.getDisPlayWidth(), config.getDisPlayHeight()};
        }
        L.d(TAG, "getScreenPhysicSize: no data available");
        return null;
    }

    /**
     * 开始通过 WifiDirect 在后台扫描附近车机。
     *
     * @see #stopP2PBackgroundScan()
     */
    public void startP2PBackgroundScan() {
        // Relies on the context from preInit; stopP2PBackgroundScan ends the scan.
        WifiDirectConnectHelper.getInstance(mAppContext).startBackgroundScan();
    }

    /**
     * 停止扫描附近车机。
     */
    public void stopP2PBackgroundScan() {
        WifiDirectConnectHelper.getInstance(mAppContext).stopBackgroundScan();
    }

    /**
     * 尝试连接附近的 WifiDirect 设备。
     *
     * @param device   连接目标
     * @param listener 回调；主要用于处理失败情况。
     */
    public void tryConnectWifiDirect(WifiDirectDevice device, WifiDirectConnectHelper.OnConnectResultListener listener) {
        // Connection results and failures are reported through listener by
        // WifiDirectConnectHelper.
        WifiDirectConnectHelper.getInstance(mAppContext).connectDevice(device, listener);
    }

    /**
     * 尝试通过 WifiDirect 提供的信息连接车机 P2C。
     *
     * @param info  连接信息
     * @param group 群组信息
     */
    public void tryConnectPxcFromWifiDirect(WifiP2pInfo info, WifiP2pGroup group) {
        // Uses the group owner information from an established Wi-Fi Direct group to start the PXC
        // connection.
        WifiDirectConnectHelper.getInstance(mAppContext).connectPxc(info, group);
    }

    /**
     * 开始等待视频流 Wifi 连接。
     * <br/><br/>
     * <b>备注：</b>没有初始化 Wifi 监听，将无法通过 Wifi 方式连接。
     *
     * @param wifiListener true 开启 Wifi 监听； false 不开启
     */
    public void startProjectionListener(boolean wifiListener) {
        L.d(TAG, "startProjectionListener() ->> wifiListener: " + wifiListener);
        // The start runs on the pool thread, and its result is only logged. Before init, ret is
        // false and no listener starts.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            boolean ret = mMediaProjectService != null && mMediaProjectService.startListener(wifiListener);
            L.d(TAG, "startProjectionListener() ->> ret: " + ret);
        });
    }

    /**
     * 停止监听 Wifi 连接请求。关闭所有Wifi是可以调用。
     */
    public void stopProjectionListener() {
        // Same call as stopMirror, so stopping the listener also ends any active projection
        // socket.
        if (mMediaProjectService != null) mMediaProjectService.stopAndCloseSocket();
    }

    /**
     * 手机端主动断开车机连接
     */
    public void disconnectEc() {
        L.ps(TAG, "disconnectEc() ->>");
        // The transport type selects the teardown path below: 0 and 1 take the USB branch, and
        // every other value takes the wireless branch.
        int transportType = PXCForCar.getTransportType();
        // transport types 0 and 1 are USB connections
        if (transportType != 1
                && transportType != 0) {
            L.ps(TAG, "set auto connect flag false from EcManager.disconnectEc");
            // For wireless links, Wi-Fi Direct auto-connect is turned off before the connection is
            // dropped. clearPairs later turns it back on.
            WifiDirectService.setAutoConnect(false, "disconnectEc");
            PXCService pxcService = PXCService.getInstance(MainApplication.getInstance());
            PXCForCar pxcForCar = pxcService.getPXCForCar();
            // Client info is captured now, so the delayed task works on the connection as it was
            // when disconnect was requested.
            ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
            // After a 100 ms delay, the head unit's HUID and remote IP are added to the
            // ClientVerify and MDNSClient refuse lists. Projection is then closed and the PXC
            // connection released.
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                if (clientInfo != null) {
                    ClientVerify.addRefuseList(clientInfo.getHUID());
                    // Stays empty when the remote address or its host string is missing, and that
                    // empty string is still passed to add2RefuseList.
                    String ipAddress = "";
                    InetAddress inetAddress = pxcForCar.getRemoteAddress();
                    if (inetAddress != null && inetAddress.getHostAddress() != null) {
                        ipAddress = inetAddress.getHostAddress();
                    }
                    MDNSClient.getInstance().add2RefuseList(ipAddress);
                    L.d(TAG, "disconnectEc() add2RefuseList: " + ipAddress);
                } else {
                    L.w(TAG, "disconnectEc() clientInfo is null");
                }
                L.d(TAG, "close pxc connections");
                MediaProjectService.getInstance().stopAndCloseSocket();
                pxcForCar.release();
            }, 100);
        } else {
            // USB links are not released or refused. The car is sent to the background and a
            // stop-service command is queued only if still connected.
            L.ps(TAG, "disconnectEc() by USB");
            PXCService pxcService = PXCService.getInstance(MainApplication.getInstance());
            PXCForCar pxcForCar = pxcService.getPXCForCar();
            pxcForCar.switchEc2Background("disconnectEc by USB");
            pxcForCar.addSendCmdIfConnected(new ECP_P2C_STOP_SERVICE(MainApplication.getInstance()));
        }
    }

    /**
     * 手机端主动解除配对
     */
    public void clearPairs() {
        // Wipes all pairing state: the verify cache, the QR result, stored HUIDs, the refuse
        // lists, the saved remote address, the support flags and the MDNS refuse lists.
        L.ps(TAG, "clearPairs()");
        Application application = MainApplication.getInstance();
        ClientVerify.clearCache();
        WifiDirectConnectHelper.getInstance(application).clearQrResult();
        ClientVerify.removeAllHUIDsFromSP(application);
        ClientVerify.clearRefuseList();

        // 清除已保存ip
        PxcUtils.clearRemoteAddress();
        SpUtil.removeSupportConnect();
        SpUtil.removeSupportFunction();
        MDNSClient.getInstance().clearRefuseList();
        MDNSClient.getInstance().clearCarExitRefuseList();
        // 非连接状态, 跳过发送此包, 阻塞
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        PXCService pxcService = PXCService.getInstance(application);
        PXCForCar pxcForCar = pxcService.getPXCForCar();
        if (pxcForCar.isConnecting()) {
            PxcUtils.waitSendStopResponse(countDownLatch);
        }

        // Projection is closed, network sharing is disabled and hotspot info is cleared after the
        // stop exchange.
        MediaProjectService.getInstance().stopAndCloseSocket();

        Socks5Manager.getInstance().setSupportNetShare(false);
        WifiHotspotUtils.clearApInfo();
        // Auto-connect is re-enabled, reversing the false that disconnectEc sets for wireless
        // links.
        WifiDirectService.setAutoConnect(true, "clearPairs");
        WifiHotspotUtils.clearApInfo();
    }

    /**
     * 设置视频流相关回调.
     */
    public void setMediaProjectListener(IMediaProjectionListener listener) {
        // Ignored before init.
        if (mMediaProjectService != null) mMediaProjectService.setMediaProjectListener(listener);
    }

    public void setActivitySize(Activity activity) {
        // Calls the MediaProjectService singleton directly, so it works without init.
        MediaProjectService.getInstance().setActivitySize(activity);
    }

    /**
     * 请求变为分屏模式。
     */
    public void requestSplitScreen() {
        if (mMediaProjectService != null) {
            // Split-screen mode is stored as true mirror set to false.
            mMediaProjectService.setTrueMirror(false);
        }
    }

    /**
     * 请求变为剧透模式，并释放悬浮窗投屏。
     */
    public void requestTrueMirror() {
        // The floating image-mix projection is released even when the service is absent, because
        // ImageMixPresenter is reached directly.
        if (mMediaProjectService != null) {
            mMediaProjectService.setTrueMirror(true);
        }
        ImageMixPresenter.getInstance().release();
    }

    /**
     * 启动车机网络调用。
     */
    public void startNetShare() {
        // Hands the current connection's client info to the SOCKS server, taken fresh from
        // PXCService rather than from the cached field.
        ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(mAppContext).getPXCForCar().getClientInfo();
        Socks5Manager.getInstance().startSocksServer(clientInfo);
    }

    /**
     * 手机拨号。
     *
     * @param phoneNumber 通话号码
     * @param phoneName   通话号码名称
     */
    public void dialPhoneNumberByCar(String phoneNumber, String phoneName) {
        PXCBasePair pxcForCar = PXCService.getInstance(mAppContext).getPXCForCar();
        ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH calloutByBtPhone = new ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(mAppContext);
        calloutByBtPhone.setName(phoneName);
        calloutByBtPhone.setNumber(phoneNumber);
        // The call-out command is queued only if the car is connected; otherwise it is dropped.
        pxcForCar.addSendCmdIfConnected(calloutByBtPhone);
    }

    /**
     * 以当前模式提醒车机端修改状态。
     *
     * @see #sendCurrentStateToCar(boolean)
     */
    public void sendCurrentStateToCar() {
        // Re-sends whatever mode is currently stored. Before init, nothing is sent.
        if (mMediaProjectService != null) sendCurrentStateToCar(mMediaProjectService.isTrueMirror());
    }

    /**
     * 提醒车机端修改状态。
     *
     * @param isTrueMirror 映射的模式： true 剧透； false 分屏
     */
    public void sendCurrentStateToCar(boolean isTrueMirror) {
        if (mMediaProjectService != null) mMediaProjectService.sendCurrentStateToCar(isTrueMirror);
    }

    /**
     * @param isTrueMirror           映射的模式： true 剧透； false 分屏
     * @param savecurMirrorStateFalg 本次修改状态是否保存至本地
     */
    public void sendCurrentStateToCarBySelf(boolean isTrueMirror, boolean savecurMirrorStateFalg) {
        // Ignored before init. The second flag decides whether this mode change is also saved
        // locally.
        if (mMediaProjectService != null)
            mMediaProjectService.sendCurrentStateToCarBySelf(isTrueMirror, savecurMirrorStateFalg);
    }

    /**
     * 通知车机桌面打开
     */
    public void switchCarDesktop() {
        if (mPxcForCar != null) {
            // The "pipe sdk" string is passed to PXCForCar as the reason for the switch; this is
            // the same for all three switch methods.
            mPxcForCar.switchEc2MainPage("pipe sdk");
        }
    }

    /**
     * 通知车机挂到后台
     */
    public void switchCarBackground() {
        if (mPxcForCar != null) {
            mPxcForCar.switchEc2Background("pipe sdk");
        }
    }

    /**
     * 通知车机挂到前台
     */
    public void switchCarForeground() {
        if (mPxcForCar != null) {
            mPxcForCar.switchEc2Front("pipe sdk");
        }
    }

    /**
     * 判断当前是否是剧透模式
     */
    public boolean isTrueMirror() {
        // Returns false before init, which cannot be told apart from split-screen mode.
        if (mMediaProjectService != null) {
            return mMediaProjectService.isTrueMirror();
        }
        return false;
    }

    /**
     * 语音播放
     *  @param type   通话类型
     * @param rate   采样频率
     * @param ch     channel
     * @param format 格式
     */
    public void startAudio(ECP_AUDIO_TYPE type, int rate, int ch, int format) {
        L.i(TAG, "type:" + type + ",rate:" + rate + ",channel:" + ch + ",audioFormat:" + format);
        // The minimum AudioTrack buffer for these parameters is sent to the car as the buffer
        // size. For unsupported parameters, Android returns a negative error code, and that value
        // is sent unchanged.
        int buffer = AudioTrack.getMinBufferSize(rate, ch, format);
        ECP_P2C_AUDIO_START startAudio = new ECP_P2C_AUDIO_START(mAppContext);
        startAudio.setAudioType(type);
        startAudio.setSampleRateInHz(rate);
        startAudio.setChannelCnt(ch);
        startAudio.setAudioFormat(format);
        startAudio.setBufferSize(buffer);
        // The start command is queued only if init ran and the car is connected.
        if (mPxcForCar != null) {
            mPxcForCar.addSendCmdIfConnected(startAudio);
        }
    }

    /**
     * 语音播放
     *
     * @param type 音频类型
     * @param data 音频数据缓存
     * @param length 音频数据的长度
     */
    public void processAudio(ECP_AUDIO_TYPE type, byte[] data,int length) {
        // Each audio type maps to its own data command. A type with no matching branch leaves
        // sendCmd null, and nothing is sent.
        SendCmdProcessor sendCmd = null;
        if (type == ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS) {
            ECP_P2C_AUDIO_TTS_DATA data_tts = new ECP_P2C_AUDIO_TTS_DATA(mAppContext);
            data_tts.setAudioData(data, length);
            sendCmd = data_tts;
        } else if (type == ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR) {
            ECP_P2C_AUDIO_VR_DATA data_vr = new ECP_P2C_AUDIO_VR_DATA(mAppContext);
            data_vr.setAudioData(data, length);
            sendCmd = data_vr;
        } else if (type == ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC) {
            ECP_P2C_AUDIO_MUSIC_DATA ECP_P2C_AUDIO_MUSIC_DATA = new ECP_P2C_AUDIO_MUSIC_DATA(mAppContext);
            // The music command takes an explicit offset, here 0, so the first length bytes of
            // data are sent.
            ECP_P2C_AUDIO_MUSIC_DATA.setAudioData(data, 0, length);
            sendCmd = ECP_P2C_AUDIO_MUSIC_DATA;
        } else if (type == ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_IM) { // 语音通话
            ECP_P2C_AUDIO_TALKIE_DATA data_im = new ECP_P2C_AUDIO_TALKIE_DATA(mAppContext);
            // Voice-call audio is appended with addAudioData instead of being set like the other
            // types.
            data_im.addAudioData(data, length);
            sendCmd = data_im;
        }
        if (sendCmd != null) {
            if (mPxcForCar != null) {
                mPxcForCar.addSendCmdIfConnected(sendCmd);
            }
        }
    }

    /**
     * 停止语音播放
     *
     * @param type 音频类型
     */
    public void stopAudio(ECP_AUDIO_TYPE type) {
        L.i(TAG, "stop play");
        // The stop command carries the audio type, so only that stream is ended.
        ECP_P2C_AUDIO_STOP stop_tts = new ECP_P2C_AUDIO_STOP(mAppContext);
        stop_tts.setAudioType(type);
        if (mPxcForCar != null) {
            mPxcForCar.addSendCmdIfConnected(stop_tts);
        }
    }

    /**
     * 终止当前语音播放
     *
     * @param type 音频类型
     */
    public void interruptAudio(ECP_AUDIO_TYPE type) {
        L.i(TAG, "interrupt play");
        // Unlike stopAudio, the type is given to the constructor, which ends the current playback
        // of that type.
        ECP_P2C_AUDIO_INTERRUPT interrupt = new ECP_P2C_AUDIO_INTERRUPT(mAppContext,type);
        if (mPxcForCar != null) {
            mPxcForCar.addSendCmdIfConnected(interrupt);
        }
    }

    public void sendVRStatus(ECP_P2C_VR_STATUS.VR_STATUS_SOURCE source, boolean isOn){
        // Tells the car whether voice recognition from the given source is on; the command is
        // dropped before init or when not connected.
        ECP_P2C_VR_STATUS vrStatus = new ECP_P2C_VR_STATUS(mAppContext);
        vrStatus.setSource(source);
        vrStatus.setStatus(isOn);
        if (mPxcForCar != null){
            mPxcForCar.addSendCmdIfConnected(vrStatus);
        }
    }

    public void triggerPersistVideo(final boolean enable) {
        L.i(TAG, "triggerPersistVideo: " + enable);
        // Only flips the DebugManager flag that controls writing the H.264 stream to a file.
        DebugManager.get().setEnableSaveH264ToFile(enable);
    }

    public boolean isPersistVideoEnabled() {
        return DebugManager.get().isEnableSaveH264ToFile();
    }

    public void registerSoftInput(int inputType,
                                  int imeOptions, int maxLen,
                                  int maxLine, int minLine,
                                  String rawText) {
        // Describes the phone's text field to the car so input can start there, including its
        // type, IME options, length and line limits, and current text.
        ECP_P2C_INPUT_START input_start = new ECP_P2C_INPUT_START(mAppContext);
        input_start.setImeOptions(imeOptions);
        input_start.setInputType(inputType);
        input_start.setMaxLength(maxLen);
        input_start.setMinLines(minLine);
        input_start.setMaxLines(maxLine);
        input_start.setRawText(rawText);
        if (mPxcForCar != null) mPxcForCar.addSendCmdIfConnected(input_start);
    }

    public void syncInputText(String text) {
        // Pushes the full current text, not a diff, to the car.
        ECP_P2C_INPUT_TEXT_CHANGE change = new ECP_P2C_INPUT_TEXT_CHANGE(mAppContext);
        change.setText(text);
        if (mPxcForCar != null) mPxcForCar.addSendCmdIfConnected(change);
    }

    public void syncSelection(int start, int end) {
        // The end offset is stored through setmStop, together with start, to mirror the phone's
        // selection range.
        ECP_P2C_INPUT_SELECTION select = new ECP_P2C_INPUT_SELECTION(mAppContext);
        select.setStart(start);
        select.setmStop(end);
        if (mPxcForCar != null) mPxcForCar.addSendCmdIfConnected(select);
    }

    /**
     * 发送普通命令。请使用 {@link SendCmdProcessor} 的子类作为参数。
     *
     * @param cmd 命令的处理类
     * @see #sendCustomData(int, byte[], long, IOnCustomDataResponse)
     */
    public boolean sendCmd(SendCmdProcessor cmd) {
        // Returns false before init, or whatever addSendCmdIfConnected reports, which is false
        // when the command was not queued.
        if (mPxcForCar != null) {
            return mPxcForCar.addSendCmdIfConnected(cmd);
        }
        return false;
    }

    /**
     * 获取车机麦克风是否可用。
     */
    public boolean isSupportCarMic() {
        // Returns false before init, so a missing service reads the same as a car without a
        // microphone.
        if (mPxcForCar != null) return mPxcForCar.isSupportMic();
        return false;
    }

    /**
     * 是否支持 QR 连接。
     */
    public boolean supportQrConnect() {
        // Static check on PXCForCar that works without init.
        return PXCForCar.supportQrConnect();
    }

    /**
     * 申请车机蓝牙设备。
     *
     * @param name       设备名称
     * @param unusedFlag 传给车机的标志
     */
    public void sendAcquireBtA2dpCommand(String name, boolean unusedFlag) {
        if (mPxcForCar != null) {
            // Forwards the device name and flag to the car; ignored before init.
            mPxcForCar.sendAcquireBtA2dpCommand(name, unusedFlag);
        }
    }

    /**
     * 车机 MIC 录音回调
     */
    public void setCarMicRecordCallBack(RecordCallBack callBack) {
        // Registers where car-microphone audio is delivered; it should be set before
        // startCarMICRecord.
        if (mPxcForCar != null)
            mPxcForCar.setCarMicRecordCallBack(callBack);
    }

    /**
     * 开始车机 MIC 录音
     */
    public void startCarMICRecord() {
        // Uses the recording defaults inside PXCForCar; the overload below passes explicit rate,
        // channel and format.
        if (mPxcForCar != null)
            mPxcForCar.startCarMICRecord(true);
    }

    /**
     * 开始车机 MIC 录音
     *
     * @param rate   采样频率
     * @param ch     channel
     * @param format 格式
     */
    public void startCarMICRecord(int rate, int ch, int format) {
        if (mPxcForCar != null) mPxcForCar.startCarMICRecord(rate, ch, format);
    }

    /**
     * 停止车机 MIC 录音
     */
    public void stopCarMICRecord() {
        // Ends a recording started by either startCarMICRecord overload.
        if (mPxcForCar != null)
            mPxcForCar.stopCarMICRecord(false);
    }

    /**
     * 发送带回调的自定义数据。
     *
     * @param cmd      命令
     * @param data     数据
     * @param time     回调超时时间
     * @param reponses 回调
     * @return 发送成功返回 true
     * @throws Exception 发送失败
     */
    public boolean sendCustomData(final int cmd, final byte[] data, long time,
                                  IOnCustomDataResponse reponses) throws Exception {
        if (mPxcForCar != null) {
            // The payload is wrapped with the subcommand. The custom protocol handler then sends
            // it and reports a response, or a timeout after time, through reponses.
            ECP_P2C_CUSTOM_PROTOCOL protocol = new ECP_P2C_CUSTOM_PROTOCOL(mAppContext, data);
            protocol.setSubCmd(cmd);
            return mPxcForCar.getCustomProtocolHandler().sendCustomData(protocol, time, reponses);
        }
        return false;
    }

    public boolean replayCustomData(byte[] responseData, int cmd, int resultCode) throws Exception {
        if (mPxcForCar != null) {
            // The reply is sent with cmd + 1, so answering a request with subcommand 16 produces
            // subcommand 17.
            return mPxcForCar.getCustomProtocolHandler().
                    replayCustomData(mAppContext, responseData, cmd + 1, resultCode);
        }
        return false;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        // Stored in the MediaProjectionKeeper singleton whether or not init has run.
        MediaProjectionKeeper.get().setMediaProjection(mediaProjection);
    }

    /**
     * 判断是否进行剧透模式下悬浮窗投屏。
     *
     * @return true 有悬浮窗，并显示； false 没有悬浮窗 或 不显示
     */
    public boolean isImageMixShowing() {
        // Returns true only when a floating window exists and is showing.
        return ImageMixPresenter.getInstance().isImageMixShowing();
    }

    /**
     * 释放悬浮窗投屏显示界面。
     */
    public void releaseImageMix() {
        ImageMixPresenter.getInstance().release();
    }

    /**
     * 开启视频流请求权限的悬浮窗模式。
     *
     * @param areaRect 悬浮窗口矩形区域
     * @param listener 回调
     */
    public void startImageMix(Rect areaRect, ImageMixPresenter.OnMediaProjectionListener listener) {
        // The display rectangle and upper-layer flag are set before startMediaProjection, so the
        // projection starts with this area.
        ImageMixPresenter.getInstance().setDisplayRect(areaRect);
        ImageMixPresenter.getInstance().setImageShowUpper(true);
        ImageMixPresenter.getInstance().startMediaProjection(listener);
    }

    /**
     * 获取是否使用软编码。
     *
     * @return true 使用软编码；false 使用硬编码
     */
    public boolean isUseSoftCodec() {
        // Inverts the hard-coded flag stored by CodecTypeUtil, so setUseSoftCodec(true) makes this
        // return true.
        return !CodecTypeUtil.isHardCoded(mAppContext);
    }

    /**
     * 设置视频流相关编码方式。
     *
     * @param isSoftCodec true 设置为使用软编码；false 设置为使用硬编码
     */
    public void setUseSoftCodec(boolean isSoftCodec) {
        // Stored as the inverse, because CodecTypeUtil keeps a hard-coded flag.
        CodecTypeUtil.setHardCoded(mAppContext, !isSoftCodec);
    }

    /**
     * 车机云控调起镜像
     *
     * @param isOn true 打开；false 关闭
     */
    public void triggerMirror(boolean isOn) {
        // The field is read once into a local, so the support check and the send use the same
        // object.
        PXCForCar pxcForCar = mPxcForCar;
        boolean isSupportPhoneControlMirror = pxcForCar != null && pxcForCar.isSupportPhoneControlMirror();
        L.d(TAG, "triggerMirror() ->> isOn: " + isOn + ", isSupportPhoneControlMirror ->> " + isSupportPhoneControlMirror);
        if (isSupportPhoneControlMirror) {
            ECP_P2C_MIRROR_CONTROL control = new ECP_P2C_MIRROR_CONTROL(mAppContext);
            // 1 turns mirroring on and 0 turns it off. Nothing is sent before init or when the car
            // does not support phone-controlled mirroring.
            control.setControl(isOn ? 1 : 0);
            sendCmd(control);
        }
    }

    /**
     * 获取版本信息
     *
     * @return 版本信息
     */
    public static String getVersion() {
        // Fixed version string, which preInit writes to the log.
        return "5.1.206";
    }


    /**
     * {@link EcSdkManager} 的初始化配置参数
     */
    public static class Config {
        /**
         * All fields are final, and the private constructor means only Builder.build can create a
         * Config.
         */
        public final boolean enablePrintLog;
        public final boolean enableTestChannel;
        /**
         * Not read in this class; it reaches the rest of the SDK through the Config given to
         * BuildConfigBridge.
         */
        public final boolean enableMirrorProjection;

        private Config(boolean enablePrintLog, boolean enableTestChannel, boolean enableMirrorProjection) {
            this.enablePrintLog = enablePrintLog;
            this.enableTestChannel = enableTestChannel;
            this.enableMirrorProjection = enableMirrorProjection;
        }

        /**
         * Defaults are print log off, test channel off and mirror projection on. Each setter
         * returns this for chaining.
         */
        public static class Builder {
            private boolean enablePrintLog = false;
            private boolean enableTestChannel = false;
            private boolean enableMirrorProjection = true;

            /**
             * 设置是否打印日志。
             * <p>
             * 默认 false，即关闭
             *
             * @param enablePrintLog 是否打印日志。
             * @return 当前 Builder
             */
            public final Builder enablePrintLog(boolean enablePrintLog) {
                this.enablePrintLog = enablePrintLog;
                return this;
            }

            /**
             * 设置是否为测试接口。
             *
             * @param enableTestChannel 是否为测试接口。
             * @return 当前 Builder
             */
            public final Builder enableTestChannel(boolean enableTestChannel) {
                this.enableTestChannel = enableTestChannel;
                return this;
            }

            /**
             * 设置是否开启 MirrorProjection。
             * <p>
             * 默认 true，即开启
             *
             * @param enableMirrorProjection 是否开启 MirrorProjection。
             * @return 当前 Builder
             */
            public final Builder enableMirrorProjection(boolean enableMirrorProjection) {
                this.enableMirrorProjection = enableMirrorProjection;
                return this;
            }

            /**
             * Each call takes a snapshot, so setter calls made after build do not change Configs
             * already built.
             */
            public final Config build() {
                return new Config(enablePrintLog, enableTestChannel, enableMirrorProjection);
            }
        }

    }

    /**
     * 开启 PXC 监听的回调
     */
    public interface OnPxcListenerStartCallback {
        /**
         * Called on the pool thread once the PXC listener has started.
         */
        void onSuccess();

        /**
         * Receives the exception message, "unknown error", or a not-initialized message; the
         * message may be null.
         */
        void onFailed(String error);
    }
}
