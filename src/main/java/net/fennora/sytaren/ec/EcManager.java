/*
 * Acts as the single entry point a host app uses to start this SDK, link the phone to a car head
 * unit and drive screen mirroring. It also forwards connection, mirror, navigation, talk,
 * file-transfer and HTTP events back through callbacks the host registers. The expected order is
 * preInit (which runs initApp once per process), then init to register receivers and listeners,
 * then startPXC to begin listening. The link handlers onPxcConnected2 and onPxcDisconnected, and
 * the mirror handlers, update shared atomic flags and the ecStatus value and report each change to
 * the status callback. onDestroy unregisters what init registered and drops the display service.
 */
package net.fennora.sytaren.ec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.reflect.AMapReflectUtil;
import com.mideto.group.GroupManager;
import com.fennora.epsdk.EPTypes;
import com.google.android.exoplayer2.net.carman.audio.AudioDataSender;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.weishu.reflection.ReflectionU;

import net.fennora.sytaren.AccessoryManager;
import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.AppStackChecker;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.PreInit;
import net.fennora.sytaren.TalkSdkBrige;
import net.fennora.sytaren.TrueMirrorService;
import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble_net.BleNetHelper;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.BleRespBridge;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.bridge.HttpPsnResponseImpl;
import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.NaviBridgeInterface;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.SettingsBridge;
import net.fennora.sytaren.bridge.TRTCRoomBridge;
import net.fennora.sytaren.carRecorder.WebCarDvrManager;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.MirrorDialogCallback;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.base.WifiDirectHandler;
import net.fennora.sytaren.common.base.WifiDirectScanner;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.entity.CarNumInfo;
import net.fennora.sytaren.common.entity.EcMotoAuthUser;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.HttpPsnActivateFunctionApi;
import net.fennora.sytaren.common.httpapi.HttpPsnApiBase;
import net.fennora.sytaren.common.httpapi.HttpPsnBuyApiBase;
import net.fennora.sytaren.common.httpapi.HttpPsnDeviceApiBase;
import net.fennora.sytaren.common.httpapi.model.RecordOrderModel;
import net.fennora.sytaren.common.httpapi.request.LoginRequestOnSdk;
import net.fennora.sytaren.common.httpapi.request.LoginResponseUser;
import net.fennora.sytaren.common.httpapi.request.LoginTalkRequest;
import net.fennora.sytaren.common.httpapi.response.LoginResponseOnSdk;
import net.fennora.sytaren.common.orientation.ChangeOrientationHandle;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.config.EcConfig;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.config.ThirdKeyConfig;
import net.fennora.sytaren.config.local.EcThemeConfig;
import net.fennora.sytaren.ec.bluetooth.BluetoothConnectManager;
import net.fennora.sytaren.ec.bluetooth.IBluetoothConnectManager;
import net.fennora.sytaren.ec.group.EcGroupCallback;
import net.fennora.sytaren.ec.group.EcGroups;
import net.fennora.sytaren.ec.group.IEcGroups;
import net.fennora.sytaren.ec.mcu.IMCUManager;
import net.fennora.sytaren.ec.mcu.MCUManager;
import net.fennora.sytaren.ec.music.IMusicControlManager;
import net.fennora.sytaren.ec.music.MusicControlManager;
import net.fennora.sytaren.ec.protocol.CustomProtocolManager;
import net.fennora.sytaren.ec.protocol.ICustomProtocolManager;
import net.fennora.sytaren.ec.settings.EcSettings;
import net.fennora.sytaren.ec.settings.IEcSettings;
import net.fennora.sytaren.ec.twinspace.ITwinSpaceManager;
import net.fennora.sytaren.ec.twinspace.TwinSpaceManager;
import net.fennora.sytaren.ecmcu.EcMcuManager;
import net.fennora.sytaren.ecmcu.IEPCallBackImpl;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.ecsdk.NetworkReceiver;
import net.fennora.sytaren.ecsdk.inter.EcInitCallback;
import net.fennora.sytaren.group.GroupAppLication;
import net.fennora.sytaren.group.GroupManagerBridge;
import net.fennora.sytaren.group.intercom.GroupTrTcCallbackInterface;
import net.fennora.sytaren.http.EcHttpSDK;
import net.fennora.sytaren.http.interceptor.MidetoInterceptor;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.view.HintSoundPlayer;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.mapengine.MapSettingManager;
import net.fennora.sytaren.mirror.custom.CustomScreenDefaultLand;
import net.fennora.sytaren.mirror.custom.CustomScreenDefaultPort;
import net.fennora.sytaren.mirror.custom.CustomScreenLandList;
import net.fennora.sytaren.mirror.custom.CustomScreenPhonePort;
import net.fennora.sytaren.mirror.custom.CustomScreenSmallMapWideLand;
import net.fennora.sytaren.mirror.custom.CustomScreenWideLand;
import net.fennora.sytaren.mirror.custom.WidgetMapBig;
import net.fennora.sytaren.mirror.custom.WidgetMapSmall;
import net.fennora.sytaren.mirror.custom.WidgetMirror;
import net.fennora.sytaren.mirror.custom.WidgetMusic;
import net.fennora.sytaren.mirror.custom.WidgetTwin;
import net.fennora.sytaren.mirror.custom.WidgetWeather;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.personalized.PersonalizedEffectManager;
import net.fennora.sytaren.qr.ClassicBluetoothBuildNetHelper;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_JSON_STRING;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_LIST_RESULT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_STATUS;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_STOP_SERVICE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_TALK_TEAM_UP_STATUS;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.system.EcDebugActivity;
import net.fennora.sytaren.system.EcDebugReceiver;
import net.fennora.sytaren.system.model.imodel.ILoginFragmentModel;
import net.fennora.sytaren.system.model.imodel.impl.LoginFragmentModel;
import net.fennora.sytaren.theme.CustomThemeConfig;
import net.fennora.sytaren.theme.CustomWallpaperConfig;
import net.fennora.sytaren.theme.ThemeLog;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.AppCommonInfoPrinter;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.HomeCardRankUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MutePlayManager;
import net.fennora.sytaren.utils.PanicLogOutputCallBack;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WifiUtls;
import net.fennora.sytaren.view.model.EcRecordOrderModel;
import net.fennora.sytaren.view.response.EcAcquireRightResponse;
import net.fennora.sytaren.view.response.EcGetDeviceFunctionResponse;
import net.fennora.sytaren.view.response.OrderListResponse;
import net.fennora.custom.home.CustomHomeSdk;
import net.fennora.custom.home.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Process-wide singleton reached only through getManager(). The sub-managers it owns are exposed
 * through static getters typed by their interfaces, so callers never see the concrete classes.
 */
public class EcManager implements IEcManager {

    private static final String TAG = "EcManager";
    /**
     * Intent extra and action read by the home activity; showMapFollow sends the action with the
     * chosen engine under this key.
     */
    public static final String EXTRA_KEY_MAP_ENGINE = "map_engine";
    public static final String ACTION_SHOW_MAP_FOLLOW = "net.fennora.sytaren.action.show_map_follow";

    /**
     * Set lazily by getManager(); stays non-null for the rest of the process, including after
     * onDestroy.
     */
    private static EcManager instance;

    /**
     * Each callback field is filled only by its setter and may be null. The methods that call one
     * check for null first, so an event that arrives before the host registers is dropped, at most
     * leaving a log line.
     */
    private EcDataCallback dataCallback;
    private EcAuthCallback authCallback;
    private EcActionCallback actionCallback;
    private EcTrackStateCallback trackStateCallback;
    private EcToastCallback toastCallback;
    private EcStatusCallback statusCallback;
    private EcGroupCallback groupCallback;
    /**
     * Public so the lambda installed in setIOkHttpCallback can read it on every request body
     * build.
     */
    public IOkHttpCallback mIOkHttpCallback;
    private EcDialogCallback dialogCallback;
    private EcStatisticListener statisticListener;
    private EcMapSelectCallback mapSelectCallback;
    private FloatMirrorCallBack floatMirrorCallback;
    private EcMotoAuthCallBack motoAuthCallback;
    private NaviBridgeInterface.OnMotoLoginListener motoLoginListener;
    /**
     * Host HTTP result callback. getHttpResponseCallback falls back to defaultHttpResponse when
     * this is null, and the default forwards here.
     */
    private HttpPsnResponseImpl httpResponse;
    private BMapCallback bMapCallback;
    /**
     * Created once in init() and destroyed and nulled in onDestroy(). Every method that uses it
     * either does nothing or returns a fixed default while it is null.
     */
    private DisplayService displayService;
    /**
     * Reused by every talkLogin call, which overwrites the avatar, id and nickname fields each
     * time before sending.
     */
    private LoginRequestOnSdk loginRequestOnSdk = new LoginRequestOnSdk();
    private LoginTalkRequest loginTalkRequest = new LoginTalkRequest();
    private ILoginFragmentModel loginFragmentModel;
    /**
     * Guards the one-time configuration block of initApp. It is never reset, so a second preInit
     * after onDestroy skips that block.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Set true in onPxcConnected2 and false in onPxcDisconnected. The reconnect timeout reads it
     * to decide whether a timeout should still be reported.
     */
    private final AtomicBoolean pxcConnected = new AtomicBoolean(false);
    /**
     * These three flags block a second permission request while one is open; each is cleared in
     * the result callback of its request.
     */
    private final AtomicBoolean ignoreBatteryRequesting = new AtomicBoolean(false);
    private final AtomicBoolean alertWindowRequesting = new AtomicBoolean(false);
    private final AtomicBoolean mirrorProjectionRequesting = new AtomicBoolean(false);
    /**
     * Cleared when the link connects; nothing in this class sets it.
     */
    private final AtomicBoolean projectionPending = new AtomicBoolean(false);
    /**
     * Set by onMirrorProjectionSuccess for fixed true-mirror products and consumed by the next
     * onBackground event, which resets it.
     */
    private final AtomicBoolean moveTaskToBack = new AtomicBoolean(false);
    /**
     * True between reconnectedEc and either a successful connect or the reconnect timeout. While
     * it is true, the mirror dialog adapter reports needShowDialog as false.
     */
    private final AtomicBoolean reconnecting = new AtomicBoolean(false);
    /**
     * Pending timeout task from the last reconnectedEc. onPxcConnected2 cancels and clears it so a
     * late -2 result is not reported after a successful reconnect.
     */
    private Runnable reconnectTimeoutRunnable;
    /**
     * Copy-on-write list, so the fan-out loops in groupTrTcInterface can run while listeners are
     * added or removed on other threads.
     */
    private CopyOnWriteArrayList<GroupTrTcCallback> groupTrTcCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Connection and mirror state reported to the status callback: 1 after connect, 2 after
     * disconnect and in onDestroy (also the start value), 4 after a projection starts, 3 after it
     * ends.
     */
    private final AtomicInteger ecStatus = new AtomicInteger(2);
    /**
     * Sub-managers are built together with the singleton. Their init and release calls are made
     * from init() and onDestroy().
     */
    private final EcSettings settings = new EcSettings();
    private final EcGroups ecGroups = new EcGroups();
    private final TwinSpaceManager twinSpaceManager = new TwinSpaceManager();
    private final MusicControlManager musicControlManager = new MusicControlManager();
    private final BluetoothConnectManager bluetoothConnectManager = new BluetoothConnectManager();
    private final CustomProtocolManager customProtocolManager = new CustomProtocolManager();
    private final MCUManager mcuManager = new MCUManager();

    /**
     * Stored and returned as given; this class does not interpret it.
     */
    private int supportConnectType = 0;
    /**
     * Last engine passed to onMapSelect. It stays 0 until setMapEngine accepts an engine.
     */
    private int mapEngine = 0;

    /**
     * Each static getter goes through getManager(), so the first call to any of them creates the
     * singleton.
     */
    public static IEcSettings getEcSettings() {
        return getManager().settings;
    }

    public static IEcGroups getEcGroups() {
        return getManager().ecGroups;
    }

    public static ITwinSpaceManager getTwinSpaceManager() {
        return getManager().twinSpaceManager;
    }

    /**
     * Delegates to the effect manager's own singleton; this class does not hold it.
     */
    public static PersonalizedEffectManager getPersonalizedEffectManager() {
        return PersonalizedEffectManager.getInstance();
    }

    public static IMusicControlManager getMusicControlManager() {
        return getManager().musicControlManager;
    }

    public static ICustomProtocolManager getCustomProtocolManager() {
        return getManager().customProtocolManager;
    }

    public static IBluetoothConnectManager getBluetoothConnectManager() {
        return getManager().bluetoothConnectManager;
    }

    public static IMCUManager getMCUManager() {
        return getManager().mcuManager;
    }

    /**
     * Wraps the host callback in a PanicLogOutputCallBack adapter so L can call it for both
     * println and simpleLog output. Passing null removes any adapter for that level.
     */
    public static void setLogOutPutCallback(int level, EcLogOutPutCallback callback) {
        L.d(TAG, "setLogOutPutCallback: level=" + level + " " + callback);
        if (callback != null) {
            L.setLogOutPutCallback(level, new PanicLogOutputCallBack() {
                @Override
                public int println(int level, String tag, String content) {
                    return callback.println(level, tag, content);
                }

                @Override
                public void simpleLog(String log, String content) {
                    callback.simpleLog(log, content);
                }
            });
        } else {
            L.setLogOutPutCallback(level, null);
        }
    }

    /**
     * Android runs Application code in every process, so the steps below split by process. The key
     * and config setup runs once per process, secondary worker processes stop early, and theme,
     * home layout and debug setup run only in the main process.
     */
    void initApp(Application application, String pid, String publicKey, String key, EcConfig config) {
        // Read before the guard because the process filtering below runs on every call, not only
        // on the first one.
        String process = AppUtil.getCurrentProcessName(application);
        // Only the first call runs this block. Later calls log and skip just this block; the
        // process checks and main-process setup below still run again.
        if (initialized.get()) {
            Log.e(TAG, "skip init");
        } else {
            initialized.set(true);
            ReflectionU.unseal(application);
            MainApplication.setInstance(application);
            // The preInit overloads in this class pass the literal "sdk" as pid and an empty
            // public key here.
            Config.preInit(application, pid, publicKey);
            // Every request made through EcHttpSDK goes through this interceptor, which carries
            // the password from BuildConfigBridge and the device IMEI.
            MidetoInterceptor interceptor = new MidetoInterceptor(BuildConfigBridge.getImpl().getHttpPassword());
            interceptor.setImei(AppUtil.getImei(application));
            EcHttpSDK.INSTANCE.setMidetoInterceptor(interceptor);
            // Loads the key before the theme branch below reads KeyConfig.sdkConfig() in the
            // fallback case.
            KeyConfig.get().preInit(key);
        }
        String packageName = application.getPackageName();
        // Example: with package a.b, processes named a.b:filedownloader or a.b:server, or any name
        // starting with a.b:native such as a.b:native1, return here after logging free RAM.
        if (process.equals(packageName + ":filedownloader") ||
                process.equals(packageName + ":server") ||
                process.startsWith(packageName + ":native")) {
            L.e(TAG, "preInit() currentProcessName: " + process + " ,availRamStr=" + AppInfoUtil.getAvailRamStr(application));
            return;
        }
        // Runs in the main process and in any other process that passed the filter above. Logs are
        // saved when either the pxsj-log flag or debug mode is on.
        if (!Config.isMotoOrEasyRide() && !Config.isMotorGy()) {
            boolean saveLog = DebugManager.get().isWritePxsjLog() || DebugManager.get().isDebugMode();
            VmFlowManager.getInstance().initialize(application, saveLog);
        }

        // Compared ignoring case; only the process named exactly as the package runs the rest.
        if (process.equalsIgnoreCase(application.getPackageName())) {
            EcVersionUtil.init(application);
            ActivityStackManager.getInstance().onCreate(application);
            // The background callback is registered before any activity exists, so onBackground
            // can fire on the first move to background.
            ActivityStackManager.getInstance().setOnAppBackgroundCallback(appBackgroundCallback);
            // Routes theme-library logging into L so it lands in the same log output as the rest
            // of the app.
            ThemeLog.setLogCallback(new ThemeLog.LogCallback() {
                @Override
                public void log(int level, String tag, String msg) {
                    L.log(level, tag, msg);
                }

                @Override
                public void log(String tag, Throwable tr) {
                    L.e(tag, tr);
                }

                @Override
                public void logStack(String tag, String msg) {
                    L.ps(tag, msg);
                }
            });
            // Theme config is chosen by the first matching flavor check: isMoto, isEasyRide,
            // isMotorGy, then the other configs. The first two also force light defaults for both
            // phone and car themes; the isMotorGy branch keeps the library defaults.
            if (Config.isMoto()) {
                ThemeSetting.setPhoneThemeDefaultMode(ThemeMode.LIGHT);
                ThemeSetting.setThemeDefaultMode(ThemeMode.LIGHT);
                final CustomThemeConfig themeConfig = new CustomThemeConfig.Builder()
                        .setAssetsDir("theme_moto")
                        .setDarkAssetsFileName("theme_dark_moto.apk")
                        .setLightAssetsFileName("theme_light_moto.apk")
                        .build();
                ThemeManager.get().init(application, themeConfig);
            } else if (Config.isEasyRide()) {
                ThemeSetting.setPhoneThemeDefaultMode(ThemeMode.LIGHT);
                ThemeSetting.setThemeDefaultMode(ThemeMode.LIGHT);
                final CustomThemeConfig themeConfig = new CustomThemeConfig.Builder()
                        .setAssetsDir("theme_easyride")
                        .setDarkAssetsFileName("theme_dark_easyride.apk")
                        .setLightAssetsFileName("theme_light_easyride.apk")
                        .build();
                ThemeManager.get().init(application, themeConfig);
            } else if (Config.isMotorGy()) {
                final CustomThemeConfig themeConfig = new CustomThemeConfig.Builder()
                        .setAssetsDir("theme_gy")
                        .setDarkAssetsFileName("theme_dark_gy.apk")
                        .setLightAssetsFileName("theme_light_gy.apk")
                        .build();
                ThemeManager.get().init(application, themeConfig);
            } else {
                // isFord uses an asset directory type with default file names, while isStand takes
                // the theme from the caller's EcConfig (null when no config was given) plus a
                // wallpaper config.
                if (Config.isFord()) {
                    final CustomThemeConfig themeConfig = new CustomThemeConfig.Builder()
                            .setAssetsDirType("ft")
                            .setDarkAssetsFileName()
                            .setLightAssetsFileName()
                            .build();
                    ThemeManager.get().init(application, themeConfig);
                } else if (Config.isStand()) {
                    CustomThemeConfig themeConfig = config != null ? config.getCustomThemeConfig() : null;
                    CustomWallpaperConfig wallpaperConfig = new CustomWallpaperConfig.Builder().setDefaultWallpaperKey("jjhb").build();
                    ThemeManager.get().init(application, themeConfig, wallpaperConfig);
                } else {
                    // Fallback branch: a theme config exists only when the SDK key config carries
                    // one. Light defaults are applied only when that config is present and not
                    // dark by default.
                    CustomThemeConfig customThemeConfig = null;
                    EcThemeConfig ecThemeConfig = KeyConfig.sdkConfig().getEcCustomThemeConfig();
                    if (ecThemeConfig != null) {
                        customThemeConfig = new CustomThemeConfig(ecThemeConfig);
                    }
                    if (customThemeConfig != null && !customThemeConfig.isDefaultThemeDark()) {
                        if (!customThemeConfig.isDefaultThemeDark()) {
                            ThemeSetting.setThemeDefaultMode(ThemeMode.LIGHT);
                            ThemeSetting.setPhoneThemeDefaultMode(ThemeMode.LIGHT);
                        }
                        // Inside the light-default case, SDK builds whose key allows a car custom
                        // theme also force the map theme to light. With no key theme at all, init
                        // receives null.
                        if (Config.isSdk() && KeyConfig.sdkConfig().supportCarCustomTheme()) {
                            ThemeSetting.setThemeDefaultMode(ThemeMode.LIGHT);
                            ThemeSetting.setMapThemeDefaultMode(ThemeMode.LIGHT);
                        }
                    }
                    ThemeManager.get().init(application, customThemeConfig);
                }
            }
            // Runs only after the theme manager is initialised in one of the branches above.
            PreInit.preInit(MainApplication.getInstance());
            HomeCardRankUtils.init();
            CustomHomeSdk.INSTANCE.init(application);
            // Registers the layout and widget classes the custom home SDK may create, after that
            // SDK has been initialised with the application.
            CustomHomeSdk.INSTANCE.registerCustomLayouts(
                    CustomScreenDefaultLand.class,
                    CustomScreenDefaultPort.class,
                    CustomScreenPhonePort.class,
                    CustomScreenWideLand.class,
                    CustomScreenSmallMapWideLand.class,
                    CustomScreenLandList.class
            );
            CustomHomeSdk.INSTANCE.registerCustomWidget(
                    WidgetMapBig.class,
                    WidgetMapSmall.class,
                    WidgetWeather.class,
                    WidgetMusic.class,
                    WidgetMirror.class,
                    WidgetTwin.class
            );
            // Routes the home SDK's logging into L, the same way ThemeLog is routed above.
            LogUtil.INSTANCE.setLogCallback(new LogUtil.LogCallback() {
                @Override
                public void onPrintStack(String tag, String msg) {
                    L.ps(tag, msg);
                }

                @Override
                public void onPrintln(int level, String tag, String msg) {
                    L.log(level, tag, msg);
                }

                @Override
                public void onPrintln(String tag, Throwable tr) {
                    L.e(tag, tr);
                }
            });
            // Bit value 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE. The check loop therefore
            // starts only in non-SDK builds whose app is not marked debuggable.
            if (!Config.isSdk() && (application.getApplicationInfo().flags & 2) == 0) {
                DebugManager.startDebuggingCheckLoop();
            }
        }
    }

    /**
     * Private so that getManager() is the only way to get an instance.
     */
    private EcManager() {
        Runnable reconnectRunnable = () -> WifiDirectHandler.getInstance(MainApplication.getInstance())
                .handleReconnectBusiness(MainApplication.getInstance());
    }

    /**
     * Double-checked lazy creation: the lock is taken only while the instance is still null.
     */
    public static EcManager getManager() {
        if (instance == null) {
            synchronized (EcManager.class) {
                if (instance == null) {
                    instance = new EcManager();
                }
            }
        }
        return instance;
    }

    /**
     * Deprecated; always returns an empty string.
     */
    @Deprecated
    public static String getVersion() {
        return "";
    }

    /**
     * Returns true once the toast is posted to the main thread through the host callback. It
     * returns false when no host toast callback is set, so the caller can fall back.
     */
    boolean showEcToast2(String message) {
        L.d(TAG, "showEcToast() mEcToastCallback:" + toastCallback + ", message:" + message);
        if (toastCallback != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> toastCallback.showEcToast(message));
            return true;
        }
        return false;
    }

    /**
     * Tells the car that the third-app mirror page is open. Both the projection-permission fast
     * path and the granted-permission path call it before switching the car to the front.
     */
    private void sendTrueMirrorStatus() {
        ECP_P2C_PAGE_STATUS p2cPageStatus = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
        p2cPageStatus.setPageStatus(101, ECP_P2C_PAGE_STATUS.ECP_APP_PAGE_STATUS_OPEN, ECP_P2C_PAGE_LIST_RESULT.ECP_PAGE_TYPE_MIRROR_THIRD_APP);
        PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(p2cPageStatus);
    }

    /**
     * Field initializer. initApp registers this object with ActivityStackManager in the main
     * process, and onDestroy removes it.
     */
    private final ActivityStackManager.OnAppBackgroundCallback appBackgroundCallback =
            new ActivityStackManager.OnAppBackgroundCallback() {

                @Override
                public void onBackground(Activity activity) {
                    // Background events before the SDK's later-init stage finishes are ignored,
                    // and moveTaskToBack keeps its value until a later event.
                    if (!PreInit.isIsSdkInit()) {
                        L.w(TAG, "onBackground() PreInit.isLaterInit() false");
                        return;
                    }
                    // These values are read only for the log line; the one side effect is clearing
                    // moveTaskToBack.
                    boolean pxcConnected = getManager().isPxcConnected();
                    boolean hasAlertWindowPermission = getEcSettings().hasAlertWindowPermission();
                    boolean hasIgnoreBatteryOptimization = getEcSettings().hasIgnoreBatteryOptimization();
                    boolean executeMoveTaskToBack = moveTaskToBack.get();
                    L.d(TAG, "onBackground() activity:" + activity
                            + ", pxcConnected:" + pxcConnected
                            + ", hasAlertWindowPermission:" + hasAlertWindowPermission
                            + ", hasIgnoreBatteryOptimization:" + hasIgnoreBatteryOptimization
                            + ", executeMoveTaskToBack:" + executeMoveTaskToBack
                            + ", mAppBackgroundCallback:" + appBackgroundCallback);
                    // Resetting here makes each mirror-start request to move the task back apply
                    // to exactly one background event.
                    moveTaskToBack.set(false);
                }
            };


    /**
     * Fails with code 1 and the key-check message when the SDK key is expired or invalid. When no
     * BleRespBridge implementation is set, it returns without calling the listener.
     */
    @Override
    public void connectDeviceByBle(String btMac, BleConnectHelper.OnConnectResultListener listener) {
        if (KeyConfig.sdkConfig().isKeyExpired() || !KeyConfig.sdkConfig().isKeyValid()) {
            listener.onFail(1, MainApplication.getInstance().getString(R.string.moto_key_check_fail));
            return;
        }
        if (BleRespBridge.getImpl() != null) {
            BleConnectHelper.get().connectDevice(btMac, listener);
        }

    }

    /**
     * Fails with code 1 when the key is expired or invalid. Otherwise it initialises the
     * wifi-direct helper on first use, which needs a top activity. Without one it logs and still
     * calls connectDevice on the uninitialised helper.
     */
    @Override
    public void connectDevice(String content, WifiDirectConnectHelper.OnQrConnectResultListener listener, int scanTime) {

        Context context = MainApplication.getInstance();

        if (KeyConfig.sdkConfig().isKeyExpired() || !KeyConfig.sdkConfig().isKeyValid()) {
            listener.onError(1, context.getString(R.string.moto_key_check_fail));
            return;
        }

        WifiDirectConnectHelper helper = WifiDirectConnectHelper.getInstance(context);
        if (!helper.isInit()) {
            if (ActivityStackManager.getInstance().getTopActivity() != null) {
                helper.init();
            } else {
                L.e(TAG, "connectHelper not init");
            }
        }

        helper.connectDevice(content, listener, scanTime);
    }

    /**
     * Same as the three-argument form with a scan time of 0, which is passed on to the helper
     * unchanged.
     */
    @Override
    public void connectDevice(String content, WifiDirectConnectHelper.OnQrConnectResultListener listener) {
        connectDevice(content, listener, 0);
    }

    /**
     * Maps transport codes to the connect type reported to the host: 0 or 1 give 1, 2 gives 2, 6
     * gives 3. Any other code, for example 4, gives -1, which is logged as an error but still
     * delivered to the callback.
     */
    void onReceiveTransportType2(int transportType) {
        int connectType;
        switch (transportType) {
            case 0:
            case 1:
                connectType = 1;
                break;
            case 2:
                connectType = 2;
                break;
            case 6:
                connectType = 3;
                break;
            default:
                connectType = -1;
                break;
        }
        if (connectType == -1) {
            L.e(TAG, "onReceiveTransportType() error transportType: " + transportType);
        }
        L.d(TAG, "onReceiveTransportType() mEcDataCallback:" + dataCallback
                + ", transportType:" + transportType);
        if (dataCallback != null) {
            dataCallback.onReceiveConnectType(connectType);
        }
    }

    void notifyCarName(String name) {
        L.d(TAG, "onReceiveHuName() mEcDataCallback:" + dataCallback + ", name:" + name);
        if (dataCallback != null) {
            dataCallback.onReceiveCarName(name);
        }
    }

    void notifyCarHuid(String huid) {
        L.d(TAG, "onReceiveHuid() mEcDataCallback:" + dataCallback + ", huid:" + huid);
        if (dataCallback != null) {
            dataCallback.onReceiveCarHuid(huid);
        }
    }

    boolean isAlertWindowRequesting() {
        return alertWindowRequesting.get();
    }

    boolean isMirrorProjectionRequesting() {
        return mirrorProjectionRequesting.get();
    }

    /**
     * Runs when the car link comes up. It first finishes deferred SDK init, then updates flags and
     * reports status 1, then re-syncs talk, OTA, mirror, recorder and audio state with the car,
     * and finally cancels the pending timeouts.
     */
    void onPxcConnected2() {
        PreInit.initLaterInitItems();
        pxcConnected.set(true);
        projectionPending.set(false);
        reconnecting.set(false);
        ecStatus.set(1);
        // Reports the value just set; the status callback only ever receives values that ecStatus
        // holds at the time of the call.
        if (statusCallback != null) statusCallback.onStatusChanged(ecStatus.get());

        if (dialogCallback != null) {
            dialogCallback.dismissMirrorDialog();
        }
        musicControlManager.refreshMusicInfo();
        Application context = MainApplication.getInstance();
        WifiDirectConnectHelper.getInstance(context).onPxcConnected();
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        // The talk team-up status is sent when a talkie project is configured or when the key does
        // not support talkie. It carries 1 while the user is in a room and 0 otherwise.
        if (!TextUtils.isEmpty(KeyConfig.sdkConfig().getTalkieProject()) || !KeyConfig.get().supportTalkie()) {
            ECP_P2C_TALK_TEAM_UP_STATUS teamUpStatus = new ECP_P2C_TALK_TEAM_UP_STATUS(context);
            IRoom room = ImDispatcher.get().getCurrentRoom();
            teamUpStatus.setStatus(room != null ? 1 : 0);
            pxcForCar.addSendCmdIfConnected(teamUpStatus);
        }
        GroupAppLication.syncGroupStatus();
        // Clears any OTA transfer left over from the previous connection so a new transfer can
        // start.
        OtaManager.get().resetTransferState();
        MediaProjectService.getInstance().sendCurrentStateToCar(MediaProjectService.getInstance().isTrueMirror());
        boolean isWakeup = EngineManager.getSettings().isSpeechWakeup();
        // Restarts recording from the car microphone only when the car supports a mic and wake-up
        // is enabled. The phone recorder is stopped first so the two never run at once.
        if (pxcForCar.isSupportMic() && isWakeup) {
            RecordManager.getManager().stopRecorder(false, "CarConnected");
            RecordManager.getManager().startCarRecorder();
        }
        MutePlayManager.get().onPxcStateChanged(true);
        MvWDispatcher.get().onEasyConnect();
        EngineManager.getInstance().onPxcConnectChanged(pxcForCar.isConnecting());
        // Asks the car for the Bluetooth A2DP route when the link is up and phone music is not
        // carried over it. This happens only while music plays, TTS speaks, or navigation runs
        // with TTS not carried over the link.
        if (pxcForCar.isConnecting() && !pxcForCar.isPhoneMusicAudioDownload2Car()) {
            if (MusicPlayerStatusManager.isOriginalPlaying()
                    || IMVoicePlayer.getInstance(context).isSpeaking()
                    || (NaviBridge.getImpl().enableNavi()
                    && NaviDataManager.isOnNavigation() && !pxcForCar.isPhoneTTSAudioDownload2Car())) {
                pxcForCar.sendAcquireBtA2dpCommand("pxc connected", MusicPlayerStatusManager.isOriginalPlaying());
            }
        }

        // A debug page left on top is closed once a car connects, except on isNiProduct cars.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity instanceof EcDebugActivity) {
            if (!PXCService.getInstance(context).getPXCForCar().isNiProduct()) {
                activity.finish();
            }
        }
        // On FWNCC products both music players are paused as soon as the link is up.
        if (PXCService.getInstance(context).getPXCForCar().isFWNCCProduct()) {
            MusicPlayingManager.get().getMusicPlaying().playPause("BTN_CLICK");
            QQMusicApi.getInstance(context).pause("BTN_CLICK");
            L.d(TAG, "pause music by VirtualScreenRootFWNCC");
        }
        // True-mirror cars that support floating mirror switch the mirror bridge to floating mode
        // right away.
        if (pxcForCar.isEcTrueMirror()) {
            boolean isSupportFloatingMirror = pxcForCar.supportFloatingMirror();
            if (isSupportFloatingMirror) {
                OpenMirrorAppBridge.getImpl().setFloatMirror(true);
            }
        }
        // Both timeouts are cancelled so neither a mirror timeout nor a reconnect failure is
        // reported after the link is up. Nulling the field also stops a repeated cancel.
        WifiDirectHandler.getInstance(MainApplication.getInstance()).removeMirrorTimeoutRunnable();
        if (reconnectTimeoutRunnable != null) {
            L.d(TAG, "remove reconnectTimeoutRunnable when pxc connected");
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(reconnectTimeoutRunnable);
            reconnectTimeoutRunnable = null;
        }
    }

    /**
     * When true mirror can be used, no permission dialog is shown: true mirror is enabled and
     * reported, and the car is switched to the front if projection is not yet connected. Otherwise
     * a media-projection request is started.
     */
    void requestMirrorProjectionInternal(FragmentActivity activity, boolean checkRepeatRequest) {
        L.d(TAG, "requestMirrorProjection() activity:" + activity);
        if (MediaProjectService.getInstance().canUseTrueMirror()) {
            MediaProjectService.getInstance().setTrueMirror(true);
            sendTrueMirrorStatus();
            boolean projectionConnected = MediaProjectService.getInstance().isProjectionConnected();
            if (!projectionConnected) {
                PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().switchEc2Front(" requestMirrorProjection() canUseTrueMirror");
            }
            return;
        }
        // With checkRepeatRequest true, a second call while a request is open returns at once.
        // With false the flag is not set, though the result callback still clears it.
        if (checkRepeatRequest) {
            if (mirrorProjectionRequesting.get()) {
                return;
            }
            mirrorProjectionRequesting.set(true);
        }
        // Called right before the system projection dialog is opened.
        AppStackChecker.stopStartDelayCheckOnce();
        // A null data result means the user declined, which is reported to the car through
        // refuseMirrorProjection. A granted result repeats the fast-path steps.
        TrueMirrorService.requestMediaProjection(activity, (data, resultCode) -> {
            mirrorProjectionRequesting.set(false);
            if (data != null) {
                MediaProjectService.getInstance().setTrueMirror(true);
                sendTrueMirrorStatus();
                boolean projectionConnected = MediaProjectService.getInstance().isProjectionConnected();
                if (!projectionConnected) {
                    PXCService.getInstance(activity.getApplicationContext()).getPXCForCar().switchEc2Front(" requestMirrorProjection() onResult");
                }
            } else {
                refuseMirrorProjection();
            }
        });
    }

    /**
     * Sends the mirror-auth-fail page status to the car; it is queued only through
     * addSendCmdIfConnected.
     */
    public void refuseMirrorProjection() {
        ECP_P2C_PAGE_STATUS p2cPageStatus = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
        p2cPageStatus.setPageStatus(101, ECP_P2C_PAGE_STATUS.ECP_APP_PAGE_STATUS_MIRROR_AUTH_FAIL);
        PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(p2cPageStatus);
    }

    /**
     * Runs after projection starts. It tells the car the mirror is on, may send the app to the
     * back, asks for the A2DP route, reports status 4 and adjusts the presentation and navigation
     * layers.
     */
    void onMirrorProjectionSuccess() {
        L.d(TAG, "onMirrorProjectionSuccess:");
        // 发送开始投屏指令到车机端
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // The floating page status is sent only when floating mode was already chosen and the car
        // supports it.
        if (OpenMirrorAppBridge.getImpl().isFloatMirror() && pxcForCar.supportFloatingMirror()) {
            OpenMirrorAppBridge.getImpl().setFloatMirror(true);
            ECP_P2C_PAGE_STATUS pageStatus = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
            pageStatus.setPageStatus(21, ECP_P2C_PAGE_STATUS.ECP_APP_PAGE_STATUS_OPEN);
            pxcForCar.addSendCmdIfConnected(pageStatus);
        }
        MediaProjectService.getInstance().sendCurrentStateToCar(true);
        // On fixed true-mirror cars the app may move to the back, and moveTaskToBack is set
        // whether or not it moved so the next background event can see it.
        Activity lastRemainActivity = ActivityStackManager.getInstance().getLastRemainActivity();
        OpenMirrorAppBridge.getImpl().setShowMirrorControlToast(true);
        OpenMirrorAppBridge.getImpl().checkShowMirrorControlToast();
        if (lastRemainActivity != null) {
            if (PXCService.getInstance(lastRemainActivity).getPXCForCar().isFixTrueMirror()) {
                if (OpenMirrorAppBridge.getImpl().isMoveToBackWhenMirrorMode()) {
                    OpenMirrorAppBridge.getImpl().moveAppToBack(null, lastRemainActivity);
                }
                moveTaskToBack.set(true);
            }
        }
        // The A2DP request carries whether original music is playing at the moment of the call.
        PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().
                sendAcquireBtA2dpCommand("start true mirror", MusicPlayerStatusManager.isOriginalPlaying());
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
        ecStatus.set(4);
        if (statusCallback != null) statusCallback.onStatusChanged(ecStatus.get());
        // A -1 argument is passed whenever a presentation exists.
        MirrorBasePresentation present = ActivityBridge.getImpl().getPresentation();
        if (present != null) {
            present.shortCutStartSpecialFragment(-1);
        }
        // Only for a connected isNiProduct car in a CF package: the NaviLayer background is
        // removed from the phone layer when both the layer manager and that layer exist.
        if (pxcForCar.isConnecting() && pxcForCar.isNiProduct() && Config.isCFPackage()) {
            LayerManagerImpl presentationLayer = LayerManager.get().getPhoneImpl();
            if (presentationLayer != null) {
                Layer naviLayer = presentationLayer.findLayerByTag("NaviLayer");
                if (naviLayer != null) {
                    presentationLayer.removeBackground(naviLayer);
                }
            }
        }
    }

    void notifyMediaProjectionRequest(Activity activity) {
        if (actionCallback != null) {
            actionCallback.onReceiveRequestMediaProjection(activity);
        }
    }

    /**
     * Tells the car the mirror stopped and reports status 3; the status changes again only on the
     * next connect, disconnect or projection start.
     */
    void onMirrorProjectionEnded() {
        MediaProjectService.getInstance().sendCurrentStateToCar(false);
        ecStatus.set(3);
        if (statusCallback != null) statusCallback.onStatusChanged(ecStatus.get());
    }

    /**
     * Returns true only after the host callback has been asked to verify the head unit. It returns
     * false when no callback is set or the last remaining activity is a BaseActivity whose
     * isShowing is true. The host answers later through authAgree or authRefuse.
     */
    boolean onReceiveAuthConnect2(String huName, String huid) {
        L.d(TAG, "onReceiveAuthConnect() mEcAuthCallback:" + authCallback + ", huName:" + huName + ", huid:" + huid);
        if (authCallback != null) {
            Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                if (baseActivity.isShowing()) {
                    return false;
                }
            }
            authCallback.onVerifyAuth(activity, huName, huid);
            return true;
        }
        return false;
    }

    /**
     * These two are the host's answers to onVerifyAuth. Both hand the same head-unit name and id
     * to ClientVerify.
     */
    @Override
    public void authAgree(String huName, String huid) {
        ClientVerify.agree(MainApplication.getInstance(), huName, huid);
    }

    @Override
    public void authRefuse(String huName, String huid) {
        ClientVerify.refuse(MainApplication.getInstance(), huName, huid);
    }

    void onHandleMediaProjectionPermission(boolean requestPermission) {
        L.d(TAG, "onHandleMediaProjectionPermission: allow=" + requestPermission);
        if (actionCallback != null) {
            actionCallback.onHandleMediaProjectionPermission(requestPermission);
        }
    }

    /**
     * The statistic notifiers below each log and then forward one navigation or disconnect event
     * to the statistic listener when one is set.
     */
    void notifyAmapNaviEnd() {
        L.d(TAG, "onAmapNaviEnd");
        if (statisticListener != null) {
            statisticListener.onAmapNaviEnd();
        }
    }

    void notifyStartAmapNavi(boolean success) {
        L.d(TAG, "onStartAmapNavi: " + success);
        if (statisticListener != null) {
            statisticListener.onStartAmapNavi(success);
        }
    }

    void notifyStopAmapNavi(boolean success) {
        L.d(TAG, "onStopAmapNavi: " + success);
        if (statisticListener != null) {
            statisticListener.onStopAmapNavi(success);
        }
    }

    void notifyBmapNaviEnd() {
        L.d(TAG, "onBmapNaviEnd");
        if (statisticListener != null) {
            statisticListener.onBmapNaviEnd();
        }
    }

    void notifyStartBmapNavi(boolean success) {
        L.d(TAG, "onStartBmapNavi: " + success);
        if (statisticListener != null) {
            statisticListener.onStartBmapNavi(success);
        }
    }

    void notifyStopBmapNavi(boolean success) {
        L.d(TAG, "onStopBmapNavi: " + success);
        if (statisticListener != null) {
            statisticListener.onStopBmapNavi(success);
        }
    }

    void notifyEcDisconnect() {
        L.d(TAG, "onEcDisconnect");
        if (statisticListener != null) {
            statisticListener.onEcDisconnect();
        }
    }

    /**
     * Runs 500 ms after a disconnect on the pool executor. The P2P link is kept when the last
     * connection was by BLE and an AP must be built on app start. The connected flag is cleared
     * either way, and scanning restarts only while the app is started.
     */
    private void handleWifiDirectWhenPxcDisconnect() {
        int transportType = PXCForCar.getTransportType();
        Application application = MainApplication.getInstance();
        L.d(TAG, "handleWifiDirectWhenPXCDisconnect, transportType:" + transportType + ", mWifiDirectConnected = " + WifiDirectService.mWifiDirectConnected);
        if (BleConnectHelper.get().isLastConnectByBle() && BleNetHelper.get().isNeedBuildApOnAppStart()) {
            L.e(TAG, "skip disconnect when isNeedBuildApOnAppStart");
        } else {
            WifiDirectService.disconnect(application);
        }
        WifiDirectService.mWifiDirectConnected = false;
        if (ActivityStackManager.getInstance().isAppStarted()) {
            WifiDirectScanner.getInstance(application).clearDeviceList();
            WifiDirectConnectHelper.getInstance(application).startWifiDirectExecutor(false);
        } else {
            L.d(TAG, "app is background");
        }

    }

    /**
     * Resets per-connection car state before any reconnect. restartPXCForMCU true keeps the P2P
     * link so the link can come back without a new Wi-Fi Direct connection.
     */
    private void onPxcDisconnect2(boolean restartPXCForMCU) {
        Application app = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(app).getPXCForCar();
        BluetoothAutoLinkHelper.getInstance().onEcDisconnected();
        pxcForCar.setCarReversing(false);
        pxcForCar.setForegroundState(true);
        pxcForCar.resetCmds();
        BleConnectHelper.get().onPxcDisConnect();
        EngineManager.getInstance().onPxcConnectChanged(pxcForCar.isConnecting());
        if (restartPXCForMCU) {
            L.d(TAG, "not disconnect p2p isMCU type");
        } else {
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this::handleWifiDirectWhenPxcDisconnect, 500);
        }

        // Navigation is stopped on disconnect only when the SDK key enables it.
        boolean exitNaviWhenDisconnect = KeyConfig.sdkConfig().supportExitNaviWhenDisconnectEc();
        if (exitNaviWhenDisconnect) {
            stopNavigation();
        }
        // HUD devices reached over BLE with an FtUrl connection are disconnected too.
        if (BleConnectHelper.get().isLastConnectByBle() && BleConnectHelper.get().isFtUrl()) {
            BleDispatcher.get().disconnectHudDevice(true);
        }
        AppIconCacheContainer.getInstance().release();
        MutePlayManager.get().onPxcStateChanged(false);
        OpenMirrorAppBridge.getImpl().setMoveToBackWhenMirrorMode(true);
        // Clears the music-config-sent flag so the config is sent again on the next connection.
        if (AudioDataSender.getInstance().ismIsMusicConfigSend()) {
            AudioDataSender.getInstance().setIsMusicConfigSend(false, "onPxcDisConnect");
        }
    }

    /**
     * Full disconnect handler. It resets the find counters so the next scan reports its first
     * found device again, then reports status 2 before tearing down. After an AP connection
     * (transport 2 or 6) it starts mDNS discovery.
     */
    void onPxcDisconnected(boolean restartPXCForMCU) {
        p2pFoundCount.set(0);
        wifiFoundCount.set(0);
        pxcConnected.set(false);
        ecStatus.set(2);
        if (statusCallback != null) statusCallback.onStatusChanged(ecStatus.get());
        onPxcDisconnect2(restartPXCForMCU);
        OpenMirrorAppBridge.getImpl().setFloatMirror(false);
        ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_HOME, MainApplication.getInstance());
        ClassicBluetoothBuildNetHelper.getInstance().onPxcDisconnect();
        int transportType = PXCForCar.getTransportType();
        if (transportType == 2 || transportType == 6) {
            L.d(TAG, "last connect type is wifi ap, wait MDNS Find");
            MDNSClient.getInstance().executeDiscoverDelay();
            // When the clear-pairing flag is set, it is reset one second later on the executor,
            // not at once.
            if (SettingsBridge.getImpl().isClearPairing()) {
                CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> SettingsBridge.getImpl().setClearPairing(false), 1000);
            }
        }
    }

    /**
     * Transport 0 or 1 takes the branch logged as USB: the car is sent to the background and a
     * stop-service command is queued. Any other transport disables auto-connect and, after 100 ms,
     * blocks this head unit and closes the connections.
     */
    @Override
    public void disconnectEc() {
        int transportType = PXCForCar.getTransportType();
        if (transportType == 1 || transportType == 0) {
            L.ps(TAG, "disconnectEc() by USB");
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            pxcForCar.switchEc2Background("disconnectEc by USB");
            pxcForCar.addSendCmdIfConnected(new ECP_P2C_STOP_SERVICE(MainApplication.getInstance()));
        } else {
            L.ps(TAG, "set auto connect flag false from EcManager.disconnectEc");
            WifiDirectService.mAutoConnect = false;
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            CountDownLatch latch = new CountDownLatch(1);
            // Read before the delayed task so it reflects the link as it was at the moment of the
            // call.
            ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                if (clientInfo != null) {
                    // The head unit is added to the ClientVerify, mDNS and BLE refuse lists so
                    // automatic reconnects skip it. reconnectedEc clears all three lists.
                    ClientVerify.addRefuseList(clientInfo.getHUID());
                    String address = "";
                    InetAddress inetAddress = pxcForCar.getRemoteAddress();
                    if (inetAddress != null && inetAddress.getHostAddress() != null) {
                        address = inetAddress.getHostAddress();
                    }
                    MDNSClient.getInstance().add2RefuseList(address);
                    BleConnectHelper.get().add2RefuseList();
                    L.d(TAG, "disconnectEc() add2RefuseList: " + address);
                } else {
                    L.w(TAG, "disconnectEc() clientInfo is null");
                }
                L.d(TAG, "close pxc connections");
                MediaProjectService.getInstance().stopAndCloseSocket();
                pxcForCar.release();
            }, 100);
            AppCommonInfoPrinter.printDisconnectReason("disconnect ec by hand !", "EcManager.disconnect");
        }
    }

    /**
     * Returns -1 for a last transport of 0 or 1, or when Wi-Fi is off; refuse lists are cleared
     * and auto-connect re-enabled before the Wi-Fi check. The timeout is the given seconds times
     * 1000 when within 10 to 60, else 35000 ms: 30 gives 30000, 5 or 90 give 35000.
     */
    @Override
    public void reconnectedEc(EcReconnectCallback callback, int timeoutSeconds) {
        int transportType = PXCForCar.getTransportType();
        if (transportType == 1 || transportType == 0) {
            L.e(TAG, "reconnectEc() return because before connect by USB");
            if (callback != null) {
                callback.onReconnectResult(-1);
            }
            return;
        }
        MDNSClient.getInstance().clearRefuseList();
        ClientVerify.clearRefuseList();
        BleConnectHelper.get().clearRefuseList();
        WifiDirectService.mAutoConnect = true;
        if (!WifiUtls.isWifiEnabled(MainApplication.getInstance())) {
            L.e(TAG, "reconnectEc() return because wifi not enabled");
            if (callback != null) {
                callback.onReconnectResult(-1);
            }
            return;
        }
        int timeout;
        if (timeoutSeconds >= 10 && timeoutSeconds <= 60) {
            timeout = timeoutSeconds * 1000;
        } else {
            timeout = 35000;
        }
        L.d(TAG, "reconnectedEc, timeout: " + timeout);
        // On expiry it clears the reconnecting flag. It reports -2 only if the link is still down;
        // if the link came up in the meantime, it only logs.
        reconnectTimeoutRunnable = () -> {
            reconnecting.set(false);
            if (isPxcConnected()) {
                L.d(TAG, "skip bacause pxc is connected");
                return;
            }
            if (callback != null) {
                callback.onReconnectResult(-2);
            }
            reconnectTimeoutRunnable = null;
        };
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(reconnectTimeoutRunnable, timeout);
        WifiDirectHandler.getInstance(MainApplication.getInstance()).removeMirrorTimeoutRunnable();
        reconnecting.set(true);
        // Transport 2 waits for mDNS discovery; every other non-USB transport, including 6, starts
        // a P2P scan from the UI.
        if (transportType == 2) {
            L.d(TAG, "last connect type is wifi ap, wait MDNS Find");
            MDNSClient.getInstance().executeDiscoverDelay();
            return;
        }
        L.d(TAG, "last connect type is wifi p2p, start p2p scan");
        WifiDirectConnectHelper.getInstance(MainApplication.getInstance()).startUIScan();
    }

    /**
     * Does nothing unless at least one navigation flavor is supported. Otherwise it sends a VIEW
     * intent with the route URI to the app's home activity.
     */
    @Override
    public void planRoute(Activity activity, Uri uri) {
        if (!CustomMadeManager.config().supportNavi() && !CustomMadeManager.config().supportBaiduNavi()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        intent.setComponent(CheckFrontAppUtils.getHomeActivityComponent(activity));
        activity.startActivity(intent);
    }

    /**
     * 显示极简页面, 包含地图切换功能
     */
    @Override
    public boolean showMapFollow(Activity activity, int mapEngine) {
        boolean supportBaiduNavi = CustomMadeManager.config().supportBaiduNavi();
        boolean supportNavi = CustomMadeManager.config().supportNavi();
        if ((mapEngine == 1 || mapEngine == 0) && !supportBaiduNavi) {

            return false;
        }
        if ((mapEngine == 2 || mapEngine == 0) && !supportNavi) {
            return false;
        }
        Intent intent = new Intent(ACTION_SHOW_MAP_FOLLOW);
        intent.putExtra(EXTRA_KEY_MAP_ENGINE, mapEngine);
        intent.setComponent(CheckFrontAppUtils.getHomeActivityComponent(activity));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        return true;
    }


    /**
     * A DIRECT_START extra turns on direct start in SDK builds. The intent is then pinned to this
     * package and the home activity so no other app can handle it.
     */
    @Override
    public void toEcActivity(Activity activity, Intent intent) {
        if (intent.hasExtra("DIRECT_START")) {
            if (Config.isSdk()) {
                KeyConfig.sdkConfig().setDirectStart(true);
                L.d(TAG, "setDirectStart true");
            }
        }
        intent.setPackage(activity.getPackageName());
        intent.setComponent(CheckFrontAppUtils.getHomeActivityComponent(activity));
        activity.startActivity(intent);
    }

    /**
     * A result object passed to an API call stays fixed. Because the default forwarder checks
     * httpResponse on each event, a callback set after the request still receives the result.
     */
    public HttpPsnResponseImpl getHttpResponseCallback() {
        return httpResponse != null ? httpResponse : defaultHttpResponse;
    }

    /**
     * Count finds since the last disconnect; onPxcDisconnected sets both back to 0.
     */
    private AtomicInteger wifiFoundCount = new AtomicInteger(0);
    private AtomicInteger p2pFoundCount = new AtomicInteger(0);

    /**
     * 监听
     */
    private WifiDirectConnectHelper.OnConnectStateListener connectStateListener =
            new WifiDirectConnectHelper.OnConnectStateListener() {
                @Override
                public void onFindDeviceWifi(String name) {
                    int count = wifiFoundCount.addAndGet(1);
                    L.d(TAG, "onFindDeviceWifi: [" + count + "]: " + name);
                    if (count == 1 && trackStateCallback != null) {
                        trackStateCallback.onFindDevice();
                    }
                }

                @Override
                public void onFindDeviceP2P(String deviceName) {
                    int count = p2pFoundCount.addAndGet(1);
                    L.d(TAG, "onFindDeviceP2P: [" + count + "]: " + deviceName);
                    if (count == 1 && trackStateCallback != null) {
                        trackStateCallback.onFindDevice();
                    }
                }
            };

    /**
     * Forwarded to the track callback only for USB failures; the code and message are not passed
     * on.
     */
    private AccessoryManager.UsbConnectCallback usbConnectCallback = new AccessoryManager.UsbConnectCallback() {
        @Override
        public void usbConnectFail(int code, String message) {
            L.d(TAG, "usbConnectFail:");
            if (trackStateCallback != null) {
                trackStateCallback.onUsbConnectFail();
            }
        }
    };

    /**
     * Sets up the SDK after preInit. The display service is created once, and BLE parts start only
     * when BLE networking is supported. The connect-state listener is set before
     * startReconnectScan so the first scan results are counted.
     */
    @Override
    public void init() {
        Application application = MainApplication.getInstance();
        PreInit.init(application);
        EcDebugReceiver.registerReceiver();
        NetworkReceiver.get().register(application);
        twinSpaceManager.loadTwinSpaceRemindSize();
        if (displayService == null) {
            displayService = new DisplayService();
        }

        musicControlManager.init();
        bluetoothConnectManager.init();
        if (BleConnectHelper.get().supportBleNet()) {
            BleRespBridge.getImpl().init(application);
            BleConnectHelper.get().init(application);
        }
        BluetoothAutoLinkHelper.getInstance().init();
        AccessoryManager.getInstance().setUsbConnectCallback(usbConnectCallback);
        WifiDirectConnectHelper.getInstance(MainApplication.getInstance()).setOnConnectStateListener(connectStateListener);
        WifiDirectConnectHelper.getInstance(MainApplication.getInstance()).startReconnectScan();
    }

    /**
     * True when a classic A2DP or headset device is connected, or when the auto-link helper
     * reports one.
     */
    @Override
    public boolean isBluetoothDeviceConnected() {
        boolean classBlueConnected = BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected();
        return classBlueConnected || BluetoothAutoLinkHelper.getInstance().isBlueToothDeviceConnected();
    }

    /**
     * The callback is only logged; the work is the same as init().
     */
    @Deprecated
    @Override
    public void init(EcInitCallback mEcInitCallback) {
        L.d(TAG, "init: " + mEcInitCallback);
        init();
    }

    /**
     * Both SDK preInit forms pass the literal "sdk" pid and an empty public key to initApp.
     */
    @Override
    public void preInit(Application application, String key) {
        initApp(application, "sdk", "", key, null);

    }

    @Deprecated
    @Override
    public void preInit(Application application, String key, EcConfig config) {
        initApp(application, "sdk", "", key, config);
    }

    /**
     * Builds an EcConfig from the third-party key and theme, and passes a null key.
     */
    @Deprecated
    @Override
    public void preInit(Application application, ThirdKeyConfig keyConfig, CustomThemeConfig themeConfig) {
        initApp(application, "sdk", "", null,
                new EcConfig.Builder().setThirdKeyConfig(keyConfig)
                        .setCustomThemeConfig(themeConfig).builder());
    }

    /**
     * False while no display service exists, before init or after onDestroy.
     */
    @Override
    public boolean isAllowMirror() {
        return displayService != null && displayService.isAllowMirror();
    }

    @Override
    public void setAllowMirror(boolean allowMirror) {
        if (displayService != null) {
            displayService.setAllowMirror(allowMirror);
        }
    }

    /**
     * The notifiers below each ask the host action callback to request one permission or to bring
     * one feature to the foreground for the given activity.
     */
    void notifyAlertPermissionRequest(Activity activity) {
        if (actionCallback != null) {
            actionCallback.onReceiveRequestAlertPermission(activity);
        }
    }

    void notifyReadStoragePermissionRequest(Activity activity) {
        if (actionCallback != null) {
            actionCallback.onReceiveRequestReadExternalStoragePermission(activity);
        }
    }

    void notifyBackgroundLocationRequest(Activity activity) {
        if (actionCallback != null) {
            actionCallback.onReceiveRequestBackgroundLocation(activity);
        }
    }

    void notifyIgnoreBatteryRequest(Activity activity) {
        if (actionCallback != null) {
            actionCallback.onReceiveRequestIgnoreBatteryOptimization(activity);
        }
    }

    void notifyLocalMusicSwitchForeground(Activity activity) {
        if (actionCallback != null) {
            actionCallback.onReceiveOpenLocalMusicSwitchForeground(activity);
        }
    }

    void notifyNaviSwitchForeground(Activity activity) {
        if (actionCallback != null) {
            actionCallback.onReceiveOpenNaviSwitchForeground(activity);
        }
    }

    void notifyTrueMirrorSwitchForeground(Activity activity) {
        if (actionCallback != null) {
            actionCallback.onReceiveTrueMirrorSwitchForeground(activity);
        }
    }

    /**
     * Allows mirroring and starts listening with false; does nothing before init.
     */
    void allowMirrorAndListen() {
        if (displayService != null) {
            displayService.setAllowMirror(true);
            displayService.startListen(false);
        }
    }

    public boolean isBluetoothControlEnable() {
        if (displayService != null) {
            return displayService.isBluetoothControlEnable();
        }
        return false;
    }

    /**
     * Returns true when no display service exists, unlike the other display checks here, which
     * return false.
     */
    @Override
    public boolean isMCULicenseValid() {
        if (displayService != null) {
            return displayService.isMCULicenseValid();
        }
        return true;
    }

    /**
     * Returns a boxed Boolean that is false when no display service exists.
     */
    public Boolean isBluetoothHidRegistered() {
        if (displayService != null) {
            return displayService.isBluetoothHidRegistered();
        }
        return false;
    }

    void updateLockTimerOnScreenOff() {
        if (displayService != null) {
            displayService.updateLockTimerWhenScreenOff();
        }
    }

    /**
     * Acts only while a projection is connected, and only DA products switch the car link to the
     * background.
     */
    @Override
    public void stopMirror() {
        if (MediaProjectService.getInstance().isProjectionConnected()) {
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            if (pxcForCar.isDAProduct()) {
                pxcForCar.switchEc2Background("EcManager-stopMirror");
            }
        }
    }

    @Override
    public int getEcStatus() {
        return ecStatus.get();
    }

    /**
     * Null while the link is not connecting, even if an address was known before.
     */
    @Override
    public InetAddress getRemoteAddress() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (pxcForCar.isConnecting()) {
            return pxcForCar.getRemoteAddress();
        }
        return null;
    }

    @Override
    public boolean isProjectionConnected() {
        return MediaProjectService.getInstance().isProjectionConnected();
    }

    @Override
    public boolean isPxcConnected() {
        return pxcConnected.get();
    }


    /**
     * The lifecycle hooks below forward Application events to the speech engine manager, and
     * memory events also to the app icon cache.
     */
    @Override
    public void attachBaseContext(Context base) {
        EngineManager.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        EngineManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        EngineManager.onLowMemory();
        AppIconCacheContainer.getInstance().onLowMemory();
    }

    @Override
    public void onTerminate() {
        EngineManager.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        EngineManager.onTrimMemory(level);
        AppIconCacheContainer.getInstance().onTrimMemory(level);
    }

    /**
     * Supplies the activity that toBMapActivity starts the home activity from.
     */
    public interface BMapCallback {
        Activity getFromActivity();
    }

    /**
     * Lets the host build OkHttp request bodies; installed through setIOkHttpCallback.
     */
    public interface IOkHttpCallback {
       RequestBody buildRequestBody(String json, MediaType mediaType);
    }

    public void setBMapCallback(BMapCallback callback) {
        this.bMapCallback = callback;
    }

    /**
     * The Bd map answers only when it is supported and was the previous map type. Otherwise the
     * navi flavor answers when supported, and the result is false when neither applies.
     */
    @Override
    public boolean isOnNavigation() {
        if (CustomMadeManager.config().supportBaiduNavi() && MapEngineController.get().isPreMapTypeBd()) {
            return BMapBridge.get().isNavigation();
        } else if (CustomMadeManager.config().supportNavi()) {
            return NaviDataManager.isOnNavigation();
        }
        return false;
    }

    /**
     * Uses the same branch choice as isOnNavigation and stops only when navigation is running, so
     * calling it while idle does nothing.
     */
    @Override
    public void stopNavigation() {
        if (CustomMadeManager.config().supportBaiduNavi() && MapEngineController.get().isPreMapTypeBd()) {
            if (isOnNavigation()) {
                BMapBridge.get().stopNavigation(BMapBridge.StopType.CLICK);
            }
        } else if (CustomMadeManager.config().supportNavi() && isOnNavigation()) {
            NaviDataManager.get().stopNavigation(NavigationPage.HOME_WIDGET, NavigationStopType.CLICK);
        }
    }

    /**
     * Shows a not-logged-in toast instead of opening the talk page when no login is stored.
     */
    public void joinTalk(Activity activity) {
        Context context = MainApplication.getInstance().getApplicationContext();
        boolean isLogin = SpUtil.isOnLogin(context);
        if (!isLogin) {
            MToast.show(R.string.collection_not_login);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("DIRECT_START", "ec_sdk_talk");
        toEcActivity(activity, intent);
    }


    /**
     * Opens the home activity on the car-recorder page, but only while the web car DVR manager is
     * enabled.
     */
    @Override
    public void openCarRecorderPage(Activity activity) {
        if (!supportCarRecorder()) {
            L.e(TAG, "not support car recorder");
            return;
        }
        Intent intent = new Intent("android.intent.action.EC_PAGE");
        intent.putExtra("KEY_EC_PAGE", 4);
        intent.putExtra("DIRECT_START", "car_recorder");
        toEcActivity(activity, intent);
    }

    /**
     * Works only for moto connections with navigation support and a non-null activity.
     */
    public void toAmapSearchLayer(Activity activity) {
        if (activity != null && ConnectHelper.isMoto() && CustomMadeManager.config().supportNavi()) {
            Intent intent = new Intent();
            intent.putExtra("DIRECT_SEARCH_AMAP", "DIRECT_SEARCH_AMAP");
            toEcActivity(activity, intent);

        }
    }

    /**
     * Runs only when the callback, the activity it returns and the BMap bridge are all available.
     * getFromActivity is called again for the activity that starts the intent.
     */
    public void toBMapActivity() {
        if (bMapCallback != null && bMapCallback.getFromActivity() != null && BMapBridge.get().enableBMap()) {
            Activity fromActivity = bMapCallback.getFromActivity();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setComponent(CheckFrontAppUtils.getHomeActivityComponent(fromActivity));
            fromActivity.startActivity(intent);
        }
    }

    /**
     * Logs out any existing talk session and clears the stored token before a new login. It fills
     * the shared request objects, using the configured talkie project when set and CFTalkie
     * otherwise.
     */
    public void talkLogin(String userName, String userId, String userPortrait,
                          Activity activity) {
        Context context = MainApplication.getInstance().getApplicationContext();
        if (SpUtil.isOnLogin(context)) {
            ImDispatcher.get().onLogout();
        }
        SpUtil.put(context, "X-TOKEN", "");
        loginRequestOnSdk.setAvatar_url(userPortrait);
        loginRequestOnSdk.setUser_id(userId);
        loginRequestOnSdk.setNick_name(userName);
        loginTalkRequest.setuser(loginRequestOnSdk);
        loginTalkRequest.setAppProject("CFTalkie");
        String talkieProject = KeyConfig.sdkConfig().getTalkieProject();
        if (!TextUtils.isEmpty(talkieProject)) {
            loginTalkRequest.setAppProject(talkieProject);
        }
        loginFragmentModel  = new LoginFragmentModel(MainApplication.getInstance().getApplicationContext());
        // Only onNext acts on the result. It stores the token, user id and user info, saves login
        // data through HttpSyncBridge, then opens the talk page through toEcActivity.
        loginFragmentModel.getLoginResponseOnSdk(loginTalkRequest).subscribe(new Observer<LoginResponseOnSdk>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LoginResponseOnSdk loginResponseOnSdk) {
                Application context = MainApplication.getInstance();
                FootMarkUiHelper.resetAllField();
                String token = loginResponseOnSdk.getToken();
                final String LOGIN_MODEL = "LoginFragmentModel";
                L.d(LOGIN_MODEL, "login return token : " + token);
                // The user id is stored only when the response carries a user.
                LoginResponseUser user = loginResponseOnSdk.getUser();
                if (user != null) {
                    Accounts.putUserId(context, user.getUser_id());
                }
                Accounts.setToken(context, token);
                HttpSyncBridge.getImpl().saveLoginSuccessDataOnSdk(loginResponseOnSdk);
                if (user != null) {
                    Accounts.saveUserInfo(user);
                }
                Intent intent = new Intent();
                intent.putExtra("DIRECT_START", "ec_sdk_talk");
                toEcActivity(activity, intent);
                // Runs after the talk page is started.
                Accounts.saveUserThirdPartyInfo(null);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void setDirectStart(boolean directStart) {
        KeyConfig.sdkConfig().setDirectStart(false);
    }

    public boolean isLogin(Context context) {
        return SpUtil.isOnLogin(context);
    }

    /**
     * Stops the display service listener; a later startPXC can start it again while the service
     * exists.
     */
    @Override
    public void stopPXC() {
        if (displayService != null) {
            displayService.stopListener();
        }
    }

    @Override
    public void setEcActionCallback(EcActionCallback callback) {
        actionCallback = callback;
    }

    @Override
    public void setEcDataCallback(EcDataCallback callback) {
        dataCallback = callback;
    }

    @Override
    public void setEcAuthCallback(EcAuthCallback callback) {
        authCallback = callback;
    }

    @Override
    public void setEcTrackStateCallback(EcTrackStateCallback callback) {
        trackStateCallback = callback;
    }

    @Override
    public void setEcToastCallback(EcToastCallback callback) {
        toastCallback = callback;
    }

    /**
     * The status callback receives each value stored in ecStatus right after it changes.
     */
    @Override
    public void setEcStatusCallback(EcStatusCallback callback) {
        statusCallback = callback;
    }

    public void setEcGroupCallback(EcGroupCallback callback) {
        L.d(TAG, "setEcGroupCallback:" + callback);
        groupCallback = callback;
    }

    public EcGroupCallback getEcGroupCallback() {
        return groupCallback;
    }

    /**
     * A null callback is ignored and keeps the earlier one. The installed lambda reads the field
     * on every call, so replacing the callback takes effect without reinstalling.
     */
    public void setIOkHttpCallback(IOkHttpCallback callback) {
        if (callback != null) {
            mIOkHttpCallback = callback;
            HttpApiBase.setIOkHttpCallback((json, mediaType) -> {
                RequestBody body = mIOkHttpCallback.buildRequestBody(json, mediaType);
                L.d(TAG, "buildRequestBody: " + body);
                return body;
            });
            L.d(TAG, "setIOkHttpCallback: " + callback);
        }
    }

    /**
     * Wraps the host dialog callback for WifiDirectHandler. showMirrorDialog passes whatever
     * activity is on top at that moment, and needShowDialog is false during a reconnect attempt. A
     * null callback removes the adapter.
     */
    @Override
    public void setEcDialogCallback(EcDialogCallback callback) {
        dialogCallback = callback;
        if (dialogCallback != null) {
            WifiDirectHandler.getInstance(MainApplication.getInstance()).
                    setMirrorDialogCallback(new MirrorDialogCallback() {
                        @Override
                        public void showMirrorDialog() {
                            Activity activity = ActivityStackManager.getInstance().getTopActivity();
                            callback.showMirrorDialog(activity);
                        }

                        @Override
                        public void dismissMirrorDialog() {
                            callback.dismissMirrorDialog();
                        }

                        @Override
                        public boolean needShowDialog() {
                            return !reconnecting.get();
                        }

                        @Override
                        public void onMirrorFailed() {
                            callback.onMirrorFailed();
                        }
                    });
        } else {
            WifiDirectHandler.getInstance(MainApplication.getInstance()).
                    setMirrorDialogCallback(null);
        }
    }

    public EcDialogCallback getmEcDialogCallback() {
        return dialogCallback;
    }

    public void setEcStatisticListener(EcStatisticListener listener) {
        statisticListener = listener;
    }

    /**
     * Public requests always check for a repeat request.
     */
    @Override
    public void requestMirrorProjection(FragmentActivity activity) {
        requestMirrorProjectionInternal(activity, true);
    }

    /**
     * While a request is open a second call returns without calling its callback. The result
     * clears the flag, reaches the callback, and on refusal sends the float-window auth-fail
     * status to the car.
     */
    @Override
    public void requestAlertWindowPermission(FragmentActivity activity, ProjectionPermission.PermissionRequestCallback callback) {
        L.d(TAG, "requestAlertWindowPermission() activity:" + activity);
        if (alertWindowRequesting.get()) {
            return;
        }
        alertWindowRequesting.set(true);
        ProjectionPermission permission = new ProjectionPermission(activity);
        permission.requestAlertWindowPermission(success -> {
            L.d(TAG, "onResult success = " + success);
            alertWindowRequesting.set(false);
            callback.onResult(success);
            if (!success) {
                refuseAlertWindowPermission();
            }
        });
    }

    /**
     * Same guard as the alert-window request, but a refusal is not reported to the car.
     */
    @Override
    public void requestIgnoreBatteryOptimization(FragmentActivity activity, ProjectionPermission.PermissionRequestCallback callback) {
        L.d(TAG, "requestIgnoreBatteryOptimization() activity:" + activity);
        if (ignoreBatteryRequesting.get()) {
            return;
        }
        ignoreBatteryRequesting.set(true);
        ProjectionPermission permission = new ProjectionPermission(activity);
        permission.requestIgnoreBatteryOptimization(success -> {
            L.d(TAG, "onResult success = " + success);
            ignoreBatteryRequesting.set(false);
            callback.onResult(success);
        });
    }

    public void refuseAlertWindowPermission() {
        ECP_P2C_PAGE_STATUS p2cPageStatus = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
        p2cPageStatus.setPageStatus(101, ECP_P2C_PAGE_STATUS.ECP_APP_PAGE_STATUS_FLOAT_WINDOW_AUTH_FAIL);
        PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(p2cPageStatus);
    }

    /**
     * The car-number methods delegate to MapSettingManager and return its results unchanged.
     */
    public boolean setCarNum(CarNumInfo carNum) {
        return MapSettingManager.get().setCarNum(carNum);
    }

    public CarNumInfo getCarNum(CarNumInfo.CarNumType type) {
        return MapSettingManager.get().getCarNum(type);
    }

    public boolean removeCarNum(CarNumInfo.CarNumType type) {
        return MapSettingManager.get().removeCarNum(type);
    }

    @Override
    public void setMapSelectCallback(EcMapSelectCallback callback) {
        mapSelectCallback = callback;
    }

    /**
     * Stores the engine for getMapEngine before telling the host callback.
     */
    public void onMapSelect(int engine) {
        mapEngine = engine;
        if (mapSelectCallback != null) {
            mapSelectCallback.onMapSelect(engine);
        }
    }

    @Override
    public void setMapSwitchCardEnable(boolean enable) {
        MapEngineController.get().setMapSwitchCardEnable(enable);
    }

    @Override
    public boolean isMapSwitchCardEnable() {
        return MapEngineController.get().isMapSwitchCardEnable();
    }

    /**
     * The first call is recorded in preferences whatever the engine. Engine 1 with Bd support
     * switches to map type 11. Engine 2 with navi support leaves any group first when enableBaidu
     * is true, then switches to type 10. Other values only record the call.
     */
    @Override
    public void setMapEngine(int engine) {
        boolean called = isSetMapEngineCalled();
        if (!called) {
            SpUtil.put(MainApplication.getInstance(), "key_set_map_engine_called", Boolean.TRUE);
        }
        boolean supportBaiduNavi = CustomMadeManager.config().supportBaiduNavi();
        boolean supportNavi = CustomMadeManager.config().supportNavi();
        if (engine == 1 && supportBaiduNavi) {
            onMapSelect(engine);
            MapEngineController.get().changeCurrentMapType(11, null);
        } else if (engine == 2 && supportNavi) {
            if (NaviBridge.getImpl().enableBaidu()) {
                GroupManagerBridge.getInstance().groupDisconnect();
                TRTCRoomBridge.getImpl().onExitGroup();
            }
            onMapSelect(engine);
            MapEngineController.get().changeCurrentMapType(10, null);
        }
    }

    @Override
    public void setMapLogo(int mapLogo) {
        NaviBridge.setMapLogo(mapLogo);
    }

    /**
     * Reads the preference that setMapEngine writes on its first call.
     */
    public boolean isSetMapEngineCalled() {
        Context context = MainApplication.getInstance();
        return SpUtil.getBoolean(context, "key_set_map_engine_called", false);
    }

    @Override
    public void setMotoAuthCallBack(EcMotoAuthCallBack callBack) {
        motoAuthCallback = callBack;
    }

    public void setMotoUser(EcMotoAuthUser user) {
        setMotoUser(user, null);
    }

    /**
     * Applies only when navi is enabled. A pending login listener gets true for a non-null user
     * and false for null, and is then cleared so it fires once.
     */
    public void setMotoUser(EcMotoAuthUser user, String data) {
        if (NaviBridge.getImpl().enableNavi()) {
            NaviDataManager.get().setMotoAuthUser(user, data);
            if (motoLoginListener != null) {
                motoLoginListener.onLogin(user != null);
                motoLoginListener = null;
            }
        }
    }

    /**
     * The listener is kept only when a moto auth callback exists to show the login. Otherwise it
     * is never called.
     */
    void showMotoLogin(NaviBridgeInterface.OnMotoLoginListener listener) {
        if (motoAuthCallback != null) {
            motoLoginListener = listener;
            motoAuthCallback.showLogin();
        }
    }

    @Override
    public void initECFileService(Context context) {
        EcMcuManager mcuManager = EcMcuManager.getMcuManager();
        mcuManager.init(context);
    }

    /**
     * Adapts file-transfer events from the MCU manager to the host callback. With a null host
     * callback every event is dropped.
     */
    @Override
    public void setECFileCallBack(EcFileCallback fileCallback) {
        EcMcuManager mcuManager = EcMcuManager.getMcuManager();
        mcuManager.setIEPCallBack(new IEPCallBackImpl() {

            @Override
            public void onEPFTPClientStatus(int status, EPTypes.EPFTPClientInfo ftpClientInfo) {
                if (fileCallback != null) {
                    fileCallback.onFileTypeAccept(ftpClientInfo.typeFilter);
                    L.d(TAG, "onFileTypeAccept: " + ftpClientInfo.typeFilter);
                }
            }

            @Override
            public void onEPFTPUploadFileStatus(EPTypes.EPFTPTransportInfo ftpTransportInfo) {
                if (fileCallback != null) {
                    fileCallback.onSendFileStatus(ftpTransportInfo.file, ftpTransportInfo.status,
                            ftpTransportInfo.progress, ftpTransportInfo.speed, ftpTransportInfo.fileSize);
                }
            }

            @Override
            public void onEPFTPDownLoadFileStatus(EPTypes.EPFTPTransportInfo ftpTransportInfo) {
                if (fileCallback != null) {
                    fileCallback.onReceiveFileStatus(ftpTransportInfo.file, ftpTransportInfo.status,
                            ftpTransportInfo.progress, ftpTransportInfo.speed, ftpTransportInfo.fileSize);
                }
            }
        });
    }

    /**
     * Receiving starts only when the car link supports the EP file function and the save path is
     * not empty.
     */
    @Override
    public void startECFileService(String savePath) {
        if (PXCForCar.supportEPFileFunction()) {
            if (TextUtils.isEmpty(savePath)) {
                L.e(TAG, "file receive path is null");
                return;
            }
            L.d(TAG, "startECFileService path is: " + savePath);
            EcMcuManager mcuManager = EcMcuManager.getMcuManager();
            mcuManager.receiveFile(savePath);
        } else {
            L.w(TAG, "startECFileService not support EPFileFunction");
        }
    }

    @Override
    public void sendECFTPFile(String sendPath) {
        EcMcuManager mcuManager = EcMcuManager.getMcuManager();
        mcuManager.sendFile(sendPath);
    }

    @Override
    public void stopFileTransfer() {
        EcMcuManager.getMcuManager().stopFileTransfer();
    }

    /**
     * Sent only when the head unit's client info exists and says it supports phone signal.
     */
    @Override
    public void sendPhoneSignal(int signalType, int signalLevel) {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
        if (clientInfo != null && clientInfo.supportPhoneSignal()) {
            ECP_P2C_JSON_STRING jsonString = new ECP_P2C_JSON_STRING(MainApplication.getInstance());
            jsonString.setPhoneSignal(signalType, signalLevel);
            pxcForCar.addSendCmdIfConnected(jsonString);
        }
    }

    public void startDebugPage() {
        EcDebugActivity.startSelfByBroadcast();
    }

    /**
     * Sets status 2 but does not notify the status callback. It destroys mDNS on the executor
     * rather than the calling thread, and unregisters what init and initApp registered. The
     * display service is dropped so a later init creates a new one.
     */
    @Override
    public void onDestroy() {
        L.e(TAG, "onDestroy: ");
        motoLoginListener = null;
        ecStatus.set(2);
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> MDNSClient.getInstance().destroy());
        stopPXC();
        PreInit.destroy(MainApplication.getInstance());

        ActivityStackManager.getInstance().setOnAppBackgroundCallback(null);
        AccessoryManager.getInstance().setUsbConnectCallback(null);
        WifiDirectConnectHelper.getInstance(MainApplication.getInstance()).setOnConnectStateListener(null);
        twinSpaceManager.release();
        NetworkReceiver.get().unRegister(MainApplication.getInstance());
        KeyConfig.get().onDestroy();
        twinSpaceManager.powerOffTwinSpace();
        if (displayService != null) {
            displayService.onDestroy();
            displayService = null;
        }
        ImDispatcher.get().unRegisteImCallback(TalkSdkBrige.get());
        musicControlManager.destroy();
        bluetoothConnectManager.release();
        AppIconCacheContainer.getInstance().release();
        EcDebugReceiver.unRegisterReceiver();
        BluetoothAutoLinkHelper.getInstance().destroy();
    }

    /**
     * Read from and written to the same preference key by the pair of methods here.
     */
    public boolean getAutoLoginTalkGroup() {
        Context context = MainApplication.getInstance();
        boolean autoLogin = SpUtil.getBoolean(context, "TRTC_AUTO_ENTER_ROOM", false);
        return autoLogin;
    }

    public void setAutoLoginTalkGroup(boolean autoLogin) {
        Context context = MainApplication.getInstance();
        SpUtil.put(context, "TRTC_AUTO_ENTER_ROOM", autoLogin);
    }

    @Override
    public String getSimpleLogFile(Date date) {
        return L.getSimpleLogFile(date);
    }

    public void setHttpResponseCallback(HttpPsnResponseImpl httpResponseCallback) {
        this.httpResponse = httpResponseCallback;
    }

    /**
     * A listener already in the list is not added twice. The shared interface is handed to
     * GroupManager on every add, while removal happens only once the list is empty.
     */
    public void addGroupTrTcListener(GroupTrTcCallback groupTrTcCallback) {
        if (!groupTrTcCallbacks.contains(groupTrTcCallback)) {
            groupTrTcCallbacks.add(groupTrTcCallback);
        }
        GroupManager.INSTANCE.addGroupTrTcCallbackInterface(groupTrTcInterface);
    }

    public void removeGroupTrTcListener(GroupTrTcCallback groupTrTcCallback) {
        groupTrTcCallbacks.remove(groupTrTcCallback);
        if (groupTrTcCallbacks.isEmpty()) {
            GroupManager.INSTANCE.removeGroupTrTcCallbackInterface(groupTrTcInterface);
        }
    }

    /**
     * Forwards each group audio-room event to every registered listener in list order.
     */
    private GroupTrTcCallbackInterface groupTrTcInterface = new GroupTrTcCallbackInterface() {
        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
            for (GroupTrTcCallback groupTrTcCallback : groupTrTcCallbacks) {
                groupTrTcCallback.onAudioRouteChanged(newRoute, oldRoute);
            }
        }

        /**
         * 进入房间回调
         */
        @Override
        public void onEnterRoom(long result) {
            for (GroupTrTcCallback groupTrTcCallback : groupTrTcCallbacks) {
                groupTrTcCallback.onEnterRoom(result);
            }
        }

        /**
         * sdk 内部错误回调
         */
        @Override
        public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
            for (GroupTrTcCallback groupTrTcCallback : groupTrTcCallbacks) {
                groupTrTcCallback.onError(errorCode, errorMsg, extraInfo);
            }
        }

        /**
         * 离开房间回调
         */
        @Override
        public void onExitRoom(int reason) {
            for (GroupTrTcCallback groupTrTcCallback : groupTrTcCallbacks) {
                groupTrTcCallback.onExitRoom(reason);
            }
        }

        /**
         * 用户进入房间
         */
        @Override
        public void onRemoteUserEnterRoom(String userId) {
            for (GroupTrTcCallback groupTrTcCallback : groupTrTcCallbacks) {
                groupTrTcCallback.onRemoteUserEnterRoom(userId);
            }
        }

        /**
         * 用户离开房间
         */
        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            for (GroupTrTcCallback groupTrTcCallback : groupTrTcCallbacks) {
                groupTrTcCallback.onRemoteUserLeaveRoom(userId, reason);
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            for (GroupTrTcCallback groupTrTcCallback : groupTrTcCallbacks) {
                groupTrTcCallback.onUserAudioAvailable(userId, available);
            }
        }

    };

    @Override
    public void startLbsOnce() {
        LocationProviderProxy.get().startLbsOnce();
    }

    /**
     * Copies each host order into the request model, converting the function-code and time-unit
     * enums to their value fields.
     */
    public void requestOrderRecord(List<EcRecordOrderModel> list) {
        HttpPsnBuyApiBase orderListApi = new HttpPsnBuyApiBase(getHttpResponseCallback().getCallback());
        RecordOrderModel request;
        ArrayList<RecordOrderModel> requestList = new ArrayList<>();
        for (EcRecordOrderModel item : list) {
            request = new RecordOrderModel();
            request.function_code = item.function_code.value;
            request.platform = item.platform;
            request.platform_order_no = item.platform_order_no;
            request.product_id = item.product_id;
            request.renew_time = item.renew_time;
            request.time_unit = item.time_unit.value;
            requestList.add(request);
        }
        orderListApi.requestOrderRecord(requestList);
    }

    /**
     * Each HTTP helper below builds a new API object with the callback from
     * getHttpResponseCallback and sends one request.
     */
    public void requestToken() {
        HttpPsnApiBase token = new HttpPsnApiBase(getHttpResponseCallback().getCallback());
        token.requestToken("login", false);
    }

    public void getDeviceFunctions() {
        HttpPsnActivateFunctionApi api = new HttpPsnActivateFunctionApi(getHttpResponseCallback().getCallback());
        api.getDeviceFunctions();
    }

    public void requestOrderList() {
        HttpPsnBuyApiBase orderListApi = new HttpPsnBuyApiBase(getHttpResponseCallback().getCallback());
        orderListApi.requestOrderList();
    }

    public void activateFunction(String[] function_codes) {
        HttpPsnActivateFunctionApi api = new HttpPsnActivateFunctionApi(getHttpResponseCallback().getCallback());
        api.activateFunction(function_codes);
    }

    public void getDeviceFunctionInfo(String function_code, String[] function_codes) {
        HttpPsnActivateFunctionApi api = new HttpPsnActivateFunctionApi(getHttpResponseCallback().getCallback());
        api.getDeviceFunctionInfo(function_code, function_codes);
    }

    public void requestAcquireRight() {
        HttpPsnDeviceApiBase orderListApi = new HttpPsnDeviceApiBase(getHttpResponseCallback().getCallback());
        orderListApi.requestAcquireRight();
    }

    /**
     * Works as a toggle: when the talk bridge is idle and the user is logged in, it registers the
     * talk callback and asks to speak if a room is current. If the bridge is busy, it stops
     * speaking.
     */
    public void reqSpeak() {
        if (TalkSdkBrige.get().isIdle()) {
            Context context = MainApplication.getInstance().getApplicationContext();
            boolean isLogin = SpUtil.isOnLogin(context);
            if (isLogin) {
                IRoom room = ImDispatcher.get().getCurrentRoom();
                ImDispatcher.get().registeImCallback(TalkSdkBrige.get());
                if (room != null) {
                    ImDispatcher.get().reqSpeak(2);
                }
            }
        } else {
            stopSpeak();
        }
    }

    public void stopSpeak() {
        Application context = MainApplication.getInstance();
        // When a talking popup is showing, ending the recording and destroying the popup is
        // enough, so the other stop steps are skipped.
        if (MirrorTalkiePopup.isTalkingPopupShowing() || MirrorTalkiePopup.isTalkingPopupShowingOnVirtualMap()) {
            VoiceController.getController().endRecord(context);
            MirrorTalkiePopup.destroy();
            return;
        }
        if (!TalkSdkBrige.get().isIdle()) {
            L.d(TAG, "stopSpeak 所有停止说话调用ImTalikngPopup.destory()方法 防止调用多次imAction.stopSpeak()");
            ImDispatcher.get().stopSpeak(0, true);
            HintSoundPlayer.playStop(context, false);
            ImDispatcher.get().sendStopVoice2Car();
            VoiceController.getController().endRecord(context);
        }
    }

    @Override
    public boolean supportCarRecorder() {
        return WebCarDvrManager.getInstance().isEnable();
    }

    /**
     * The callback must not be null, since its action listener is set before it is stored.
     */
    @Override
    public void setFloatMirrorCallBack(FloatMirrorCallBack floatMirrorCallBack) {
        floatMirrorCallBack.initActionListener(BluetoothAutoLinkHelper.getInstance());
        this.floatMirrorCallback = floatMirrorCallBack;
    }

    void callBackPermission(int permission, boolean isGranted) {
        L.d(TAG, "callBackPermission permissionType = " + permission + ", isGranted = " + isGranted);
        if (floatMirrorCallback != null) {
            floatMirrorCallback.onPermissionCallBack(permission, isGranted);
        }
    }

    @Override
    public void setPrintLog(boolean isPrintLog) {
        DebugManager.get().setWriteLog(isPrintLog);
    }

    @Override
    public void setPrintPxsjLog(boolean isPrintPxsjLog) {
        DebugManager.get().setWritePxsjLog(isPrintPxsjLog);
    }

    /**
     * -1 is passed on as the heartbeat interval; the display service decides what it means.
     */
    @Override
    public void startPXC() {
        startPXC(-1);
    }


    @Override
    public void startPXC(long heartBeatIntervalMS) {
        if (displayService != null) {
            displayService.startListen(true, heartBeatIntervalMS);
        }
    }

    @Override
    public void setSupportConnectType(int supportConnectType) {
        this.supportConnectType = supportConnectType;
    }

    @Override
    public int getSupportConnectType() {
        return supportConnectType;
    }

    @Override
    public int getMapEngine() {
        return mapEngine;
    }

    @Override
    public void updateAmapPrivacyAgree(Context context, boolean agree) {
        AMapReflectUtil.updatePrivacyAgree(context, agree);
    }

    @Override
    public void updateAmapPrivacyShow(Context context, boolean contains, boolean show) {
        AMapReflectUtil.updatePrivacyShow(context, contains, show);
    }

    /**
     * Logs each result and forwards it to the host callback when one is set at delivery time.
     */
    private HttpPsnResponseImpl defaultHttpResponse = new HttpPsnResponseImpl() {

        @Override
        public void onRequestAcquireRight(EcAcquireRightResponse response, String url) {
            Log.d(TAG, url);
            if (httpResponse != null) {
                httpResponse.onRequestAcquireRight(response, url);
            }
        }

        @Override
        public void onGetDeviceFunctions(EcGetDeviceFunctionResponse deviceFunctionResponse, String url) {
            Log.d(TAG, url);
            if (httpResponse != null) {
                httpResponse.onGetDeviceFunctions(deviceFunctionResponse, url);
            }
        }

        @Override
        public void onGetrequestOrderList(OrderListResponse requestOrderListResponse, String url) {
            Log.d(TAG, url);
            if (httpResponse != null) {
                httpResponse.onGetrequestOrderList(requestOrderListResponse, url);
            }
        }

        @Override
        public void onAcquireRightResponse(EcAcquireRightResponse response, String url) {
            Log.d(TAG, url);
            if (httpResponse != null) {
                httpResponse.onAcquireRightResponse(response, url);
            }
        }

        @Override
        public void onSuccess(int code, String message) {
            Log.d(TAG, code + message);
            if (httpResponse != null) {
                httpResponse.onSuccess(code, message);
            }
        }

        @Override
        public void onError(int code, String message) {
            Log.d(TAG, code + message);
            if (httpResponse != null) {
                httpResponse.onError(code, message);
            }
        }
    };

}
