/*
 * Runs the app's startup and teardown in stages, using static methods and static flags shared
 * between them. preInit does the earliest work: it starts speech engine setup, pre-initializes
 * Wi-Fi Direct and loads the VM switch. init runs once per lifecycle. It first registers an SDK
 * dispatch callback that later applies DPI, group talk, navi mode, weather provider and map
 * selection. It then calls preInit and initializes the map, location, music, contacts, phone, IM,
 * logging and receiver pieces, with downloader and log cleanup moved to a pool thread.
 * initLaterInitItems builds the third-party app list on demand, and destroy clears all three stage
 * flags and releases what the stages set up, so the stages can run again.
 */
package net.fennora.sytaren;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ReceiverUtils;
import com.amap.api.maps.MapsInitializer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sytaren.engine.map.MapManager;
import net.fennora.sytaren.baidumap.BMapDataController;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.MediaBitmapCache;
import net.fennora.sytaren.common.base.DpiConfigPresenter;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.config.EcSdkConfig;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.config.http.ChannelDpi;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.group.GroupAppLication;
import net.fennora.sytaren.group.GroupManagerBridge;
import net.fennora.sytaren.group.intercom.GenerateAudioManager;
import net.fennora.sytaren.home.HomeWrcManager;
import net.fennora.sytaren.http.EcHttpSDK;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.mirror.presenter.DrivingHelper;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.manager.CustomAudioManager;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicRequest;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.xmly.XMLYManager;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.manager.MapEventManager;
import net.fennora.sytaren.navi.map_license.MapLicenseManager;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.phone.helper.CustomContactsHelper;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.EngineSwitcher;
import net.fennora.sytaren.speech.iflytek.IFlytekUnZipUtil;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.speech.utils.ScoStateManager;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.utils.AppCommonInfoPrinter;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.CodecTypeUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DeviceInfoUtil;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.FloatWindowOnBackgroudManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MutePlayManager;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.weather.WeatherPlatformType;
import net.fennora.sytaren.weather.WeatherSDK;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.base.WLFLog;

/**
 * All state is static: each stage checks its own flag and returns at once if it already ran, until
 * destroy resets the flags.
 */
public class PreInit {
    /**
     * Set at the start of preInit, before any work, so a repeated or nested call returns at the
     * guard; only destroy clears it.
     */
    private static final AtomicBoolean preInitDone = new AtomicBoolean(false);
    /**
     * Set by init after it starts the environment setup; isIsSdkInit reports it and destroy clears
     * it.
     */
    private static final AtomicBoolean sdkInitDone = new AtomicBoolean(false);
    /**
     * Guards initLaterInitItems the same way; destroy clears it.
     */
    private static final AtomicBoolean laterInitDone = new AtomicBoolean(false);
    /**
     * Becomes true only when the dispatch callback receives Boolean.TRUE; isSdkInitSuccess reads
     * it in SDK builds.
     */
    private static boolean sdkDispatchSuccess = false;
    /**
     * Non-null only while registered: init registers it only when it is null and third-app support
     * is on, and destroy unregisters it and nulls it.
     */
    private static InstallAppBroadcastReceiver installAppReceiver;

    /**
     * Maps a map-engine id to an EcManager selection: 11 gives 1, 10 gives 2, and any other id is
     * ignored. It is kept as a single static instance so destroy can unregister the same object
     * that init registered.
     */
    private static final MapEngineController.OnCurrentMapChangeListener mapChangeListener = mapid -> {
        if (mapid == 11) {
            EcManager.getManager().onMapSelect(1);
        } else if (mapid == 10) {
            EcManager.getManager().onMapSelect(2);
        }
    };

    /**
     * Resets the three stage flags first, then releases speech, VM mirror, Bluetooth, contacts,
     * charge, navi, phone, IM, Wi-Fi Direct, music, media cache and home objects. Last, it
     * unregisters the map listener and the package receiver that init added.
     */
    public static void destroy(Context context) {
        L.d("PreInit", "destroy() ->>> isPreInit:" + preInitDone.get() + " isInit: " + sdkInitDone.get());
        preInitDone.set(false);
        sdkInitDone.set(false);
        laterInitDone.set(false);
        AppStackChecker.getInstance().destroy();
        VmMirrorAppHelper.getInstance().release();
        VMBridge.getImpl().release();
        TrueMirrorService.stop(MainApplication.getInstance());
        TTSPresenter.getPresenter(context).release();
        EngineManager.getInstance().release();
        VoicePresenter.getPresenter().clearOnInitCompleteListener();
        MvWDispatcher.get().clearListener();
        BluetoothAutoLinkHelper.getInstance().onExit();
        CustomContactsHelper.getInstance().destroy();
        CustomChargeManger.getInstance().onDestroy();
        // Location, navi data and Baidu map data are released only when the custom-made config
        // supports navi.
        if (CustomMadeManager.config().supportNavi()) {
            LocationProviderProxy.get().destroy();
            NaviDataManager.get().destroy();
            BMapDataController.get().destroy();
        }
        PhoneListenerUtils.getInstance(context).stopListen();
        ImDispatcher.get().onDestroy();
        WifiDirectConnectHelper.getInstance(context).destroy();
        QQMusicRequest.destroy();
        // Playback is paused, with "BTN_CLICK" as the source, only when a MusicPlaying instance
        // exists; the music service and audio focus are then released after it.
        MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (null != mMusicPlaying) {
            mMusicPlaying.playPause("BTN_CLICK");
        }
        AccessoryManager.getInstance().closeAccessory();
        QQMusicApi.getInstance(context).unregisterReceiver();
        QQMusicApi.getInstance(context).unbindService();
        CustomAudioManager.get().destroy();
        MusicServiceManager.get().unBindService();
        IMVoicePlayer.getInstance(context).release();
        MusicPlayerStatusManager.getInstance(context).abandonAudioFocusBySelf(1, null);
        MediaBitmapCache.destroy();
        HomeWrcManager.destroy();
        MutePlayManager.get().onDestroy();
        MapEngineController.get().unRegisterMapChangeListener(mapChangeListener);
        // Unregisters through the application context, the same context init used to register.
        // Nulling the field lets the next init register a fresh receiver.
        if (installAppReceiver != null) {
            context.getApplicationContext().unregisterReceiver(installAppReceiver);
            installAppReceiver = null;
        }
    }

    /**
     * True from the moment init passes its guard until destroy runs.
     */
    public static boolean isIsSdkInit() {
        return sdkInitDone.get();
    }

    /**
     * Non-SDK builds always report success. SDK builds report false until the dispatch callback
     * has received Boolean.TRUE.
     */
    public static boolean isSdkInitSuccess() {
        if (Config.isSdk()) {
            return sdkDispatchSuccess;
        } else {
            return true;
        }
    }

    /**
     * Runs at most once per lifecycle. The elapsed-time log measures only the synchronous calls,
     * not the work the engine callback does.
     */
    public static void preInit(Application application) {
        if (preInitDone.get()) {
            return;
        }
        preInitDone.set(true);
        long t = System.currentTimeMillis();
        // EngineSwitcher.onAppLaunch runs inside the result callback whatever success value it
        // receives; the result is only logged.
        if (EngineManager.enableEngine()) {
            EngineManager.onCreate((success, msg) -> {
                L.d("PreInit", "unZipRes onResult() success: " + success + " msg: " + msg);
                EngineSwitcher.onAppLaunch(application);
            });
        }
        WifiDirectConnectHelper.getInstance(application).preInit(application);
        VMBridge.getImpl().loadSupportVmSwitch("preInit");
        L.d("PreInit", "preInit() ->>> EngineManager.onCreate cost: " + (System.currentTimeMillis() - t));
    }

    /**
     * Returns at once if already run. Otherwise it starts the environment setup, initializes
     * KeyConfig and registers the dispatch callback before running preInit and the remaining setup
     * in a fixed sequence.
     */
    public static void init(Context context) {
        if (sdkInitDone.get()) return;
        // Log writing is turned on only when the result is non-null and true. The Kotlin function
        // type needs a return value, so the lambda returns null.
        EcHttpSDK.INSTANCE.initMidetoEnvironment(it -> {
            L.d("PreInit", "sdk initMidetoEnvironment : " + it);
            if (it != null && it) {
                DebugManager.get().setWriteLog(true);
            }
            return null;
        });
        // From here on, any further call to init returns at the guard until destroy clears the
        // flag.
        sdkInitDone.set(true);
        // KeyConfig is initialized before the dispatch callback and the steps below read its
        // values.
        KeyConfig.get().init();
        // When the SDK dispatch result arrives, this records success, rebuilds the DPI table and
        // sets up group talk. It then refreshes the Baidu license, applies the navi mode, chooses
        // the weather provider and selects the map, in that order.
        EcSdkConfig.Companion.setDispatchCallback(it -> {
            L.d("PreInit", "sdk dispatcher invoke = " + AppUtil.getImei(MainApplication.getInstance()));

            String talkieProject = KeyConfig.sdkConfig().getTalkieProject();

            // Only Boolean.TRUE marks success; false or null leaves the flag as it was.
            if (Boolean.TRUE.equals(it)) {
                sdkDispatchSuccess = true;
            }
            // The DPI table is cleared and then refilled one entry per channel, so a null or empty
            // channel list leaves it empty.
            DpiConfigPresenter.getInstance().clearDpi();
            List<ChannelDpi> channelDpi = KeyConfig.sdkConfig().getChannelDpi();
            if (channelDpi != null && !channelDpi.isEmpty()) {
                for (ChannelDpi channelDpi1 : channelDpi) {
                    DpiConfigPresenter.getInstance().setDpi(channelDpi1.getChannel(), channelDpi1.getDpi());
                }
            }

            // Group talk needs a non-empty talkie project, Baidu enabled and group support. The
            // null check comes first so isEmpty is never called on null.
            if (talkieProject != null && NaviBridge.getImpl().enableBaidu()
                    && KeyConfig.sdkConfig().supportGroup() && !talkieProject.isEmpty()) {
                final int tencentTalkAppId = KeyConfig.get().getTencentTalkAppId();
                final String tencentTalkAppSecret = KeyConfig.get().getTencentTalkAppSecret();
                final String customWakeupWord = KeyConfig.sdkConfig().getCustomWakeupWord();
                L.d("PreInit", "tencentTalkAppId: " + tencentTalkAppId + " tencentTalkAppSecret: " +
                        (TextUtils.isEmpty(tencentTalkAppSecret) ? "empty" : "***") + " customWakeupWord:" + customWakeupWord);
                // The audio generator starts only with a non-zero app id and a non-empty secret;
                // the log above prints the secret only as "empty" or "***".
                if (tencentTalkAppId != 0 && !TextUtils.isEmpty(tencentTalkAppSecret)) {
                    GenerateAudioManager.getInstance().init(MainApplication.getInstance(), tencentTalkAppId, tencentTalkAppSecret);
                }
                GroupAppLication.init(talkieProject, AppUtil.getImei(MainApplication.getInstance()));
                // In SDK builds, unless the stored TRTC_AUTO_ENTER_ROOM flag is true (its default
                // is false), the group session is logged out, the stored login user is cleared and
                // the group is disconnected.
                if (Config.isSdk()) {
                    if (!SpUtil.getBoolean(context, "TRTC_AUTO_ENTER_ROOM", false)) {
                        EcManager.getEcGroups().logout();
                        SpUtil.put(MainApplication.getInstance(), "LOGIN_USER", "");
                        GroupManagerBridge.getInstance().groupDisconnect();
                    }
                }
            }

            MapManager.get().onRefreshBaiduLicense();

            if (NaviBridge.getImpl().enableNavi()) {
                // The navi mode from KeyConfig is applied only when the dispatch succeeded.
                if (Boolean.TRUE.equals(it)) {
                    //导航模式选择
                    NaviDataManager.get().setSupportNaviMode(KeyConfig.get().getNaviMode());
                }
            }
            // The weather provider is BMap when the build is neutral with Baidu enabled, or when
            // Baidu navi is supported; otherwise it is AMap when navi is supported; otherwise it
            // is left unchanged. init applies the same rule right after registering this callback.
            if ((Config.isNeutral() && NaviBridge.getImpl().enableBaidu()) || CustomMadeManager.config().supportBaiduNavi()) {
                WeatherSDK.INSTANCE.setType(WeatherPlatformType.BMap);
            } else if (CustomMadeManager.config().supportNavi()) {
                WeatherSDK.INSTANCE.setType(WeatherPlatformType.AMap);
            }
            boolean supportBaiduNavi = CustomMadeManager.config().supportBaiduNavi();
            boolean supportNavi = CustomMadeManager.config().supportNavi();
            L.d("PreInit", "supportBaiduNavi: " + supportBaiduNavi + ", supportNavi: " + supportNavi);
            // Selects 1 only when the previous map type is Baidu and Baidu navi is supported;
            // otherwise it selects 2 when navi is supported. For example, a previous Baidu map
            // without Baidu navi support but with navi support selects 2.
            if (MapEngineController.get().isPreMapTypeBd() && supportBaiduNavi) {
                EcManager.getManager().onMapSelect(1);
            } else if (supportNavi) {
                EcManager.getManager().onMapSelect(2);
            }
            return null;
        });

        // If preInit already ran, this call returns at its guard, so an earlier explicit preInit
        // is not repeated.
        preInit(MainApplication.getInstance());
        L.d("PreInit", "init() ->>> ");
        // t is taken once, so every later cost log is cumulative from this point rather than per
        // step.
        long t = System.currentTimeMillis();
        PermissionCheck.init();
        WifiDirectConnectHelper.getInstance(context).init();

        if (EngineManager.enableEngine()) {
            // The speech slave init waits for the unzip result and runs whatever success value
            // arrives.
            IFlytekUnZipUtil.addAutoRemoveUnZipResultListener((success, msg) -> {
                L.d("PreInit", "waitUnZip onResult() success: " + success + " msg: " + msg);
                SpeechBridge.initSlaver(context);
                L.d("PreInit", "initSlaver");
            });
        }
        L.d("PreInit", "init() ->>> Speech init cost: " + (System.currentTimeMillis() - t));
        MapEventManager.get().init(context);
        // Any Throwable from binding is logged and swallowed, so a music service failure does not
        // stop the rest of init.
        try {
            MusicServiceManager.get().bindService(context);
        } catch (Throwable e) {
            L.e("PreInit", "init music = " + e);
        }
        L.d("PreInit", "init() ->>> MusicServiceManager.get().bindService() cost: " + (System.currentTimeMillis() - t));
        L.d("PreInit", "initNav enableAmap: " + CustomMadeManager.config().supportNavi() + ", enableBmap: " + NaviBridge.getImpl().enableBaidu());

        // Registered once per init run; destroy unregisters it.
        MapEngineController.get().registerMapChangeListener(mapChangeListener);
        if ((Config.isNeutral() && NaviBridge.getImpl().enableBaidu()) || CustomMadeManager.config().supportBaiduNavi()) {
            WeatherSDK.INSTANCE.setType(WeatherPlatformType.BMap);
        } else if (CustomMadeManager.config().supportNavi()) {
            WeatherSDK.INSTANCE.setType(WeatherPlatformType.AMap);
        }

        // The map license manager is needed when either Baidu or navi is enabled.
        if (NaviBridge.getImpl().enableBaidu() || NaviBridge.getImpl().enableNavi()) {
            MapLicenseManager.getManager().init();
        }
        if (NaviBridge.getImpl().enableNavi()) {
            // The AMap SDK storage directory comes from the stored "map_path" setting, with the
            // AMap download directory as the default. It is set before location and navi data are
            // initialized.
            MapsInitializer.sdcardDir = SpUtil.getString(context, "map_path", FileStorageManager.getAMapDownloadDir().getAbsolutePath());
            L.d("PreInit", "init() ->>> MapsInitializer.sdcardDir =" + MapsInitializer.sdcardDir);
            LocationProviderProxy.get().init(context);
            L.d("PreInit", "init() ->>> LocationProviderProxy.get().init()");
            // The listener removes itself only after a fix where both latitude and longitude are
            // greater than zero, then hands that fix to the theme. A reading such as 0,0 leaves
            // the listener registered.
            LocationProviderProxy.get().startLbsOnce(new LocationProviderProxy.ILocationListener() {
                @Override
                public void onLbsLocationProvider(LocationInfo location) {
                    double latitude = location.latitude;
                    double longitude = location.longitude;
                    if (latitude > 0 && longitude > 0) {
                        LocationProviderProxy.get().removeLbsLocationProviderListener(this);
                        ThemeManager.get().setThemeLocation(latitude, longitude);
                    }
                }
            });
            L.d("PreInit", "init() ->>> LocationProviderProxy.get().startLbsOnce()");
            // Navi data starts with the mode from KeyConfig; the dispatch callback may set the
            // mode again later.
            NaviDataManager.get().init(context, KeyConfig.get().getNaviMode());
            NaviDataManager.get().setNavigationTtsCallback(new PreInitNaviTtsCallback(context));
        }
        //初始化地图sdk
        MapManager.get().initMapSdk(true, DebugManager.get().isWriteLog());
        //初始化百度sdk
        BMapDataController.get().init();
        // This cost and the ones after it include all earlier steps, because they all measure from
        // the same t.
        L.d("PreInit", "init() ->>> initNav cost: " + (System.currentTimeMillis() - t));
        AppStackChecker.getInstance().init();
        L.d("PreInit", "init() ->>> AppStackChecker cost: " + (System.currentTimeMillis() - t));
        // 联系人拼音缓存表
        CustomContactsHelper.getInstance().loadContacts(context, "");
        L.d("PreInit", "init() ->>> CustomContactsHelper.getInstance().loadContacts() cost: " + (System.currentTimeMillis() - t));
        // The driving white-app list is fetched for every config except moto or easy-ride and
        // motor Gy.
        if (!Config.isMotoOrEasyRide() && !Config.isMotorGy()) {
            DrivingHelper.getInstance().getDrivingWhiteAppList();
        }
        L.d("PreInit", "init() ->>> appInfoManager.initAppInfoData() cost: " + (System.currentTimeMillis() - t));
        // Only stand configs pre-read the charge chip state.
        if (Config.isStand()) {
            // 充电芯片状态预初始化
            CustomChargeManger.getInstance().intState();
        }

        PhoneListenerUtils.getInstance(context).startListen();
        ImDispatcher.get().init(context);
        FloatWindowOnBackgroudManager.getInstance(context).initAppStateListener();
        L.d("PreInit", "init() ->>> ImDispatcher.get().init() cost: " + (System.currentTimeMillis() - t));
        if (KeyConfig.get().supportXMLY()) {
            XMLYManager.get().init(context);
            L.d("PreInit", "init() ->>> XMLYManager.get().init() cost: " + (System.currentTimeMillis() - t));
        }

        // On a pool thread, the file downloader is set up only if it is not yet initialized: up to
        // 3 download tasks, no retries and debug off, with its log output routed into L. The
        // thread then deletes old log files.
        CBThreadPoolExecutor.runOnSubThread(() -> {
            long st = System.currentTimeMillis();
            if (!FileDownloader.isInit()) {
                FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(context);
                builder.configFileDownloadDir(FileStorageManager.getDownloadDir().getAbsolutePath());
                builder.configDownloadTaskSize(3);
                builder.configRetryDownloadTimes(0);
                builder.configDebugMode(false);
                FileDownloader.init(builder.build());
                L.d("PreInit", "init() ->>> FileDownloader.init() cost: " + (System.currentTimeMillis() - st));
                WLFLog.setLogCallback(new WLFLog.LogCallback() {
                    @Override
                    public void log(int priority, String tag, String message) {
                        L.log(priority, tag, message);
                    }

                    @Override
                    public void log(String tag, Throwable t) {
                        L.e(tag, t);
                    }

                    @Override
                    public void logStack(String tag, String message) {
                        L.ps(tag, message);
                    }
                });
            }
            // Failures during log cleanup are printed and swallowed, so they stop only this
            // background task.
            try {
                //yqhq渠道中关闭把callback日志内容输出到文件的功能
                if (ChannelUtil.isYQHQ02Channel()) {
                    L.setEnableOutCallBackViaFile(false);
                }

                L.deleteOldFiles();
                L.deleteOldSimpleFiles();
                L.d("PreInit", "init() ->>> L.deleteOldFiles() cost: " + (System.currentTimeMillis() - st));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Builds the music source map on the shared pool executor instead of the calling thread.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(MusicUtils.getInitSourceMapRunnable());
        HomeWrcManager.create();
        QQMusicRequest.init();

        // TTS is initialized here only when the speech engine is disabled.
        if (!EngineManager.enableEngine()) {
            TTSPresenter.getPresenter(context).init();
        }

        // Unless custom startup is supported, the VM starts with the last stored size.
        if (!Config.supportCustomStartup()) {
            L.d("PreInit", "init() ->>> use last stored size to start vm");
            VmFlowManager.getInstance().startVMWithLastSize();
        }

        // Registers the receiver once, and only with third-app support, for package added and
        // removed broadcasts. The "package" data scheme is required for these broadcasts to match,
        // and the exported flag lets broadcasts from the system reach the receiver.
        if (installAppReceiver == null) {
            if (KeyConfig.get().supportThirdApp()) {
                installAppReceiver = new InstallAppBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                filter.addDataScheme("package");
                ReceiverUtils.registerReceiver(context.getApplicationContext(), installAppReceiver, filter, Context.RECEIVER_EXPORTED);
            }
        }
        //上传设备信息
        if (VMBridge.getImpl().enableVm()) {
            // Device info is checked for upload only when the VM is enabled.
            DeviceInfoUtil.checkUpload();
        }
        // 蓝牙sco状态
        ScoStateManager.getInstance().intScoState(context);
        //初始化编解码器类型，特殊包名单独处理
        CodecTypeUtil.init(context, EcSdkConfig.Companion.getSpecialPackage().contains(context.getPackageName()));

        //打印初始化信息日志
        AppCommonInfoPrinter.printInitInfo();
    }

    /**
     * Runs once until destroy. With third-app support it chains three steps through callbacks:
     * load app info data, then load the local list, then hand the locally installed list to the VM
     * mirror helper, so each step starts only after the previous one reports back.
     */
    public static void initLaterInitItems() {
        if (laterInitDone.get()) {
            L.d("PreInit", "skip when already init app!");
            return;
        }
        long t = System.currentTimeMillis();
        // Set before the work starts, so a call made while the work is in progress skips it.
        laterInitDone.set(true);
        VmMirrorAppHelper.getInstance().init();
        if (KeyConfig.get().supportThirdApp()) {
            AppInfoManager appInfoManager = AppInfoManager.getInstance();
            appInfoManager.initAppInfoData(() -> appInfoManager.initLocalListData(() -> VmMirrorAppHelper.getInstance().initAppList(appInfoManager.getLocalInstalledList())));
        }
        L.d("PreInit", "init() ->>> initLaterInitItems cost: " + (System.currentTimeMillis() - t));
    }
}
