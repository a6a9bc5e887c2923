package net.fennora.sytaren.ecsdk;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.activate.sdk.LicenseUtil;
import net.fennora.sytaren.bridge.EcpEventBridge;
import net.fennora.sytaren.bridge.TBoxBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.EcpEventListener;
import net.fennora.sytaren.common.base.IBaseActivityImpl;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.ec.ReflectUtil;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_INFO;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_SUPPORT_CMDS;
import net.fennora.sytaren.sdk_communication.CarAudioPlayEndDispatcher;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CUSTOM_PROTOCOL;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.EcSdkManager;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.MCUActivateCallBack;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.MultifunctionKey;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_ICON_RESULT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_LIST_RESULT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_TIPS_RESULT;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.common.ftp.FtpManager;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.mcu.C2P.MCU_C2P_CLIENT_INFO;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.DAShortcutManager;
import net.fennora.sytaren.utils.DrivingModeUtils;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.IconDataUtil;
import net.fennora.sytaren.utils.KeyCodeEventUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.Switch2AppPageDispatcher;
import net.fennora.sytaren.view.model.SoTimeout;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app side of the head unit link (PXC): starts and stops the link's listeners, and is the link's
 * IPxcCallback — the head unit's requests reach the app's screens and managers from here (the video
 * ports' through IBaseActivityImpl, which it sets as the projection's listener). It also
 * answers the head unit's page list and page icon requests, and keeps the state EcManager reads
 * (mirroring allowed, Bluetooth HID, the MCU licence, checked with the licence server).
 */
public class DisplayService implements IPxcCallback {
    private static final String TAG = "DisplayService";
    /** BLE HID status the head unit reports when the phone's HID registration is up. */
    private static final int BLE_HID_REGISTERED = 1;
    /** At most one wake of the screen for a locked phone every this many ms. */
    private static final long LOCK_TIMER_INTERVAL_MS = 5000L;

    private final Application context;
    /**
     * These flags are set from the link's callbacks and read by EcManager from other threads,
     * hence volatile. Mirroring is allowed until setAllowMirror says otherwise.
     */
    private volatile boolean allowMirror = true;
    private volatile boolean bluetoothHidRegistered;
    private volatile boolean bluetoothControlEnable;
    /**
     * Counted as valid until the licence listener reports a failure.
     */
    private volatile boolean mcuLicenseValid = true;
    private volatile boolean mdnsReady;
    /**
     * Starts at 0, so the first call passes once the device has been up for 5 s.
     */
    private long lastLockTimerUpdate;
    private final AMapWeatherQuery weatherQuery = new AMapWeatherQuery(MainApplication.getInstance());

    public DisplayService() {
        context = MainApplication.getInstance();
        PXCService service = PXCService.getInstance(context);
        service.setPxcCallback(this);
        // licenseListener is declared further down, but instance field initialisers run before the
        // constructor's body, so a non-null listener is registered here.
        service.setOnLicenseListener(licenseListener);
        // The projection's events go to IBaseActivityImpl; onDestroy clears all three
        // registrations made here.
        MediaProjectService.getInstance().setMediaProjectListener(IBaseActivityImpl.getInstance(context));
    }

    // region called by EcManager
    public boolean isAllowMirror() {
        return allowMirror;
    }

    @Override
    public void setAllowMirror(boolean allow) {
        L.d(TAG, "setAllowMirror " + allow);
        allowMirror = allow;
    }

    /** Starts the link's listeners; wifi = also listen on the Wi-Fi interfaces (and look for head units there). */
    public void startListen(boolean wifi) {
        // -1 keeps the sockets' default read timeout.
        startListen(wifi, -1);
    }

    /** heartBeatIntervalMS: the sockets' read timeout, -1 for the default. */
    public void startListen(boolean wifi, long heartBeatIntervalMS) {
        // Only positive values set a timeout. For example, 3000 gives new SoTimeout(3000, 0),
        // while 0 or -1 leave soTimeout null.
        SoTimeout soTimeout = heartBeatIntervalMS > 0 ? new SoTimeout((int) heartBeatIntervalMS, 0) : null;
        // Starting the listeners opens sockets, so this runs on a worker thread, not the caller's.
        CBThreadPoolExecutor.runOnSubThread(() -> {
            PXCService.PxcStartResult result = PXCService.getInstance(context).startListener(wifi, soTimeout);
            L.d(TAG, "startListen wifi:" + wifi + " success:" + result.isSuccess);
            // The projection listens with the same Wi-Fi choice and timeout as the PXC link.
            MediaProjectService.getInstance().startListener(wifi, soTimeout);
            if (wifi) {
                // mDNS serves Wi-Fi only, so a USB-only start never touches it.
                MDNSClient.getInstance().init(context);
                // Discovery starts only when findValidInterface returns a usable interface.
                if (!MDNSClient.findValidInterface(false).isEmpty()) {
                    MDNSClient.getInstance().executeDiscoverDelay();
                }
            }
        });
    }

    public void stopListener() {
        PXCService.getInstance(context).stopListen();
        MDNSClient.getInstance().destroy();
    }

    public void onDestroy() {
        // Listening stops first, then the callbacks are cleared, so no late event reaches this
        // object after it is destroyed.
        stopListener();
        PXCService service = PXCService.getInstance(context);
        service.setPxcCallback(null);
        service.setOnLicenseListener(null);
        MediaProjectService.getInstance().setMediaProjectListener(null);
    }

    public boolean isBluetoothControlEnable() {
        return bluetoothControlEnable;
    }

    public boolean isBluetoothHidRegistered() {
        return bluetoothHidRegistered;
    }

    public boolean isMCULicenseValid() {
        return mcuLicenseValid;
    }

    /**
     * The phone screen is off or locked while the head unit shows the phone: the screen is lit for a
     * moment (and dims again later) so the mirrored picture keeps coming, at most every 5 s.
     */
    public void updateLockTimerWhenScreenOff() {
        MediaProjectService projection = MediaProjectService.getInstance();
        // Without a projection there is no mirrored picture to keep alive, so the screen stays as
        // it is.
        if (!projection.isProjectionConnected()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // For example, calls at 10000 and 13000 ms run once; the next one passes at 15000 ms or
        // later.
        if (now - lastLockTimerUpdate < LOCK_TIMER_INTERVAL_MS) {
            return;
        }
        // The time is stored before the screen is lit, so the 5 s spacing holds even if lighting
        // fails.
        lastLockTimerUpdate = now;
        IBaseActivityImpl.getInstance(context).lightScreenAndDarkLater();
    }
    // endregion

    // region page list
    /** Sends the phone's page (app) list to the head unit, if connected. */
    public static void sendPageList(Context context) {
        List<ECP_P2C_PAGE_LIST_RESULT.Shortcut> shortcuts = DAShortcutManager.getShortcuts(context);
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        // This is false and nothing is queued when the head unit is not connected.
        boolean sent = pxcForCar.addSendCmdIfConnected(new ECP_P2C_PAGE_LIST_RESULT(context, shortcuts));
        L.d(TAG, "sendPageList size:" + shortcuts.size() + " sent:" + sent);
    }

    public static void sendPageListWithSubThread(Context context) {
        // Building the shortcut list can take time, so it stays off the link's callback thread.
        CBThreadPoolExecutor.runOnSubThread(() -> sendPageList(context));
    }

    static void sendPageIcons(Context context, int[] pageIds) {
        // Any failure is logged and swallowed, so a bad icon never breaks the link's callback.
        try {
            byte[] data = IconDataUtil.getIconData(context, pageIds);
            PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(new ECP_P2C_PAGE_ICON_RESULT(context, data));
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }
    // endregion

    // region MCU licence (files under the licence folder, as the licence server sent them)
    private final MCUActivateCallBack.OnLicenseListener licenseListener = new MCUActivateCallBack.OnLicenseListener() {
        @Override
        public void onLicenseSuccess() {
            mcuLicenseValid = true;
        }

        @Override
        public void onSaveLicense(String fileName, String data) {
            // Each licence file keeps the name the licence server gave it, under the licence
            // folder.
            LicenseUtil.writeFile(new File(FileStorageManager.getLicenseDir(), fileName), data);
        }

        @Override
        public String[] getLicenseData(String license) {
            try {
                // The licence is Base64 without line breaks, then decrypted and split on ':'. For
                // example, "a:b:c" gives three fields.
                byte[] clear = LicenseUtil.decrypt(Base64.decode(license, Base64.NO_WRAP));
                // A failed decryption gives an empty array, never null; the catch below does the
                // same.
                return clear == null ? new String[0] : new String(clear, StandardCharsets.UTF_8).split(":");
            } catch (Exception e) {
                L.e(TAG, e);
                return new String[0];
            }
        }

        @Override
        public String getLicense(String fileName) {
            File file = new File(FileStorageManager.getLicenseDir(), fileName);
            // null tells the listener that no licence file is stored under this name.
            return file.exists() ? LicenseUtil.readFile(file) : null;
        }

        @Override
        public void onLicenseFail() {
            mcuLicenseValid = false;
        }

        @Override
        public void onDeleteLicense(String fileName) {
            File file = new File(FileStorageManager.getLicenseDir(), fileName);
            // A missing file counts as deleted; a failed delete is only logged.
            if (file.exists() && !file.delete()) {
                L.e(TAG, "delete license failed " + fileName);
            }
        }
    };
    // endregion

    // region IPxcCallback: connection and client info
    @Override
    public int onReceiveClientInfo(ECP_C2P_CLIENT_INFO clientInfo) {
        // Either BLE HID or classic HID is enough for car control; no client info means no
        // control.
        bluetoothControlEnable = clientInfo != null && (clientInfo.supportBleHid() || clientInfo.isSupportHID());
        // the last car's HUID: the connection record (PalaceGridThirdAppHelper), OTA and the link id read it
        if (clientInfo != null) {
            ClientVerify.saveHUID(context, clientInfo.getHUID());
            // the car's channel: its custom-made settings (the twin-space switch among them) and its VM app list
            CustomMadeManager.get().onReceiveChannel(clientInfo.getChannel(), clientInfo.getHUID());
            VmMirrorAppHelper.getInstance().onReceiveChannel(clientInfo.getChannel());
            // and car control (windows, AC) on that channel, where the car offers it
            EcSdkManager.getPhoneControlCarManager().onReceiveChannel(clientInfo.getChannel(), clientInfo.isSupportPhoneControlCar());
        }
        // IBaseActivityImpl is told even when clientInfo is null.
        IBaseActivityImpl.getInstance(context).onReceiveClientInfo(clientInfo);
        // 0 is the only answer given to the link here.
        return 0;
    }

    @Override
    public int onReceiveClientInfo(MCU_C2P_CLIENT_INFO clientInfo) {
        L.d(TAG, "onReceiveClientInfo mcu " + clientInfo);
        return 0;
    }

    @Override
    public void onReceiveClientInfoEnd(ECP_C2P_CLIENT_INFO clientInfo) {
        IBaseActivityImpl.getInstance(context).onReceiveClientInfoEnd();
    }

    @Override
    public void onClientInfoConnectionDisconnect() {
        // With the client info connection gone, both Bluetooth flags are reset until the next
        // CLIENT_INFO and HID status arrive.
        bluetoothHidRegistered = false;
        bluetoothControlEnable = false;
        ReflectUtil.onEcDisconnect();
    }

    @Override
    public void onPxcForCarConnectChanged(boolean isConnect) {
        L.d(TAG, "onPxcForCarConnectChanged " + isConnect);
        if (isConnect) {
            // EcManager's side learns whether this connection mirrors the phone's real screen.
            ReflectUtil.ecPXCConnected(MediaProjectService.getInstance().isTrueMirror());
        } else {
            // HID must be reported again after a reconnect.
            bluetoothHidRegistered = false;
            // An OTA FTP server is stopped with the link, since the car that used it is gone.
            if (FtpManager.isRunning()) OtaManager.get().stopFtpServer();
            ReflectUtil.ecPXCDisconnected(MediaProjectService.getInstance().isTrueMirror());
        }
        // Both connect and disconnect refresh the screens' connection state.
        IBaseActivityImpl.getInstance(context).refreshConnectState();
    }

    @Override
    public void onPxcForRvConnectChanged(boolean isConnect) {
        L.d(TAG, "onPxcForRvConnectChanged " + isConnect);
        IBaseActivityImpl.getInstance(context).refreshConnectState();
    }

    @Override
    public void onMdnsFindEntry() {
        // Set on the first mDNS entry found; nothing in this class ever clears it.
        mdnsReady = true;
    }

    @Override
    public boolean isMdnsConnectReady() {
        return mdnsReady;
    }

    @Override
    public void onReceiveUploadNetLinkInfo(boolean is4G, int netType) {
        ReflectUtil.ecUploadNetLinkInfo(is4G, netType);
    }

    @Override
    public void onReceiveNotifyBleHidStatus(int status) {
        // Any status other than 1 counts as not registered.
        bluetoothHidRegistered = status == BLE_HID_REGISTERED;
        KeyCodeEventUtil.onReceiveNotifyBleHidStatus(status);
    }

    @Override
    public void onReceiveBluetoothInfo(String name, String addr, String pin) {
        L.d(TAG, "onReceiveBluetoothInfo " + name);
    }

    @Override
    public void onReceiveBluetoothConnected(String name, String addr, String mode, String status) {
        // Only "1" or "connected" in any case counts as connected; any other status, null
        // included, counts as not connected.
        ReflectUtil.onReceiveBluetoothIsConnected("1".equals(status) || "connected".equalsIgnoreCase(status));
    }

    @Override
    public void onVerifyFlavorFailure(String result, int code) {
        L.e(TAG, "onVerifyFlavorFailure " + code + " " + result);
    }

    @Override
    public void onActivateResultCode(String msg) {
        L.d(TAG, "onActivateResultCode " + msg);
    }

    @Override
    public void onDeviceNotSupport5G() {
        L.w(TAG, "onDeviceNotSupport5G");
    }

    @Override
    public void onNotSupport5G() {
        L.w(TAG, "onNotSupport5G");
    }

    @Override
    public void onPxcQueueTooBig() {
        L.w(TAG, "onPxcQueueTooBig");
    }

    @Override
    public void onPxcCloseByQueueTooBig() {
        L.w(TAG, "onPxcCloseByQueueTooBig");
    }
    // endregion

    // region IPxcCallback: pages and apps
    @Override
    public void openPage(int pageId) {
        IBaseActivityImpl.getInstance(context).openPage(pageId);
    }

    @Override
    public void onReceiveGetPageList() {
        // The car and the VM ask for the same page list.
        sendPageListWithSubThread(context);
    }

    @Override
    public void onVmReceiveGetPageList() {
        sendPageListWithSubThread(context);
    }

    @Override
    public void onReceiveGetPageIcon(int[] pageIds) {
        // Building the icon data can take time, so it runs off the link's thread.
        CBThreadPoolExecutor.runOnSubThread(() -> sendPageIcons(context, pageIds));
    }

    @Override
    public void onVmReceiveGetPageIcon(int[] pageIds) {
        CBThreadPoolExecutor.runOnSubThread(() -> sendPageIcons(context, pageIds));
    }

    @Override
    public void onReceiveClosePage(int pageId, int openEntry, int vehicleSt) {
        VmMirrorAppHelper.getInstance().onReceiveClosePage(pageId, openEntry, vehicleSt);
    }

    @Override
    public void onReceiveInstallPage(int[] pageIds) {
        L.d(TAG, "onReceiveInstallPage " + pageIds.length);
    }

    @Override
    public void onReceiveUpdatePage(int[] pageIds) {
        L.d(TAG, "onReceiveUpdatePage " + pageIds.length);
    }

    @Override
    public void onReceiveUnInstallPage(int[] pageIds) {
        L.d(TAG, "onReceiveUnInstallPage " + pageIds.length);
    }

    @Override
    public void onReceiveSwitchToMainPage() {
        // Page 0 is the main page.
        IBaseActivityImpl.getInstance(context).openPage(0);
    }

    @Override
    public void onReceiveSwitchToAppPage(int appType, int param) {
        Switch2AppPageDispatcher.get().dispatchSwitch2AppPage(appType, param);
    }

    @Override
    public void onReceiveSwitchFront() {
        IBaseActivityImpl.getInstance(context).switchForegroundIfOnBackground();
    }

    @Override
    public void onReceiveStopService() {
        L.d(TAG, "onReceiveStopService");
        // Only the listeners stop; the callbacks stay registered, so startListen can bring the
        // link back.
        stopListener();
    }

    @Override
    public void exitVM() {
        IBaseActivityImpl.getInstance(context).exitVM();
    }

    @Override
    public void installApk(String path) {
        L.d(TAG, "installApk " + path);
    }

    @Override
    public void onReceiveOpenAndroidAppVirtualMachine(int type, int value) {
        L.d(TAG, "onReceiveOpenAndroidAppVirtualMachine " + type + " " + value);
    }

    @Override
    public void onReceiveUploadCarTheme(int theme) {
        ThemeManager.get().onReceiveUploadCarTheme(ThemeMode.convert(theme));
    }

    @Override
    public void onCustomDataReceive(ECP_C2P_CUSTOM_PROTOCOL cmd) {
        // The custom protocol's sub-command and body are passed through without reading them.
        ReflectUtil.onReceiveCustomProtocol(cmd.getSubCmd(), cmd.getBody());
    }
    // endregion

    // region IPxcCallback: queries of the head unit
    /** The phone's last known position: latitude, longitude, speed, bearing; empty when unknown. */
    @Override
    public Map<String, Object> onReceiveQueryGps() {
        // The caller always gets a map: empty when there is no fix, no service or no permission.
        Map<String, Object> gps = new HashMap<>();
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only the GPS provider's last fix is used, and it may be old.
            android.location.Location location = lm == null ? null : lm.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            if (location != null) {
                gps.put("latitude", location.getLatitude());
                gps.put("longitude", location.getLongitude());
                gps.put("speed", location.getSpeed());
                gps.put("bearing", location.getBearing());
            }
        } catch (SecurityException e) {
            // Without location permission the empty map goes back to the car.
            L.w(TAG, "onReceiveQueryGps no permission");
        }
        return gps;
    }

    @Override
    public boolean onReceiveCheckNetwork() {
        // The general network check and the app's networking check give the same answer here.
        return net.fennora.sytaren.utils.NetUtils.isOpenNetWork(context);
    }

    @Override
    public boolean onReceiveCheckAppNetworkingCapability() {
        return net.fennora.sytaren.utils.NetUtils.isOpenNetWork(context);
    }

    @Override
    public void onReceiveQueryVrTips() {
        L.d(TAG, "onReceiveQueryVrTips");
        // the voice tips the phone's speech knows: its wake-up words and sample sentences
        ECP_P2C_VR_TIPS_RESULT tips = new ECP_P2C_VR_TIPS_RESULT(context);
        // The tips go out only if the head unit is still connected.
        tips.addMvwWords(SpeechUtils.getMvmTipsList());
        PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(tips);
    }

    @Override
    public void onReceiveQueryWeather() {
        L.d(TAG, "onReceiveQueryWeather");
        // The answer, if any, comes from weatherQuery; nothing is sent to the car here.
        weatherQuery.queryWeather2();
    }

    @Override
    public void getUserInfo() {
        L.d(TAG, "getUserInfo");
    }

    @Override
    public void getDriveMode() {
        L.d(TAG, "getDriveMode");
    }
    // endregion

    // region IPxcCallback: car data, audio, input, OTA
    /** [{"mainWord","similarWords":[...]}]: what the speech recognised as a similar word becomes the car's main word. */
    @Override
    public void onReceiveSimilarSoundingWords(String words) {
        L.d(TAG, "onReceiveSimilarSoundingWords " + words);
        // Each main word takes all of its similar words as aliases in the speech data.
        for (SRData.SimilarSoundingClass word : GsonUtils.parseArray(words, SRData.SimilarSoundingClass.class)) {
            SRData.addSimilarSoundingWords(word.getMainWord(), word.getSimilarWords().toArray(new String[0]));
        }
    }

    @Override
    public void onReceiveAudioPlayEnd(ECP_AUDIO_TYPE type) {
        // Both the car audio listeners and the app's key events hear that the car finished
        // playing.
        CarAudioPlayEndDispatcher.get().dispatch(type);
        EcpEventBridge.getImpl().onVrSpeakEnd(type);
    }

    @Override
    public void onReceiveUploadGpsInfo() {
        L.d(TAG, "onReceiveUploadGpsInfo");
    }

    @Override
    public void onReceiveStartOtaFtpService(String url, String user, int port, int upload_interval) {
        // The user is not logged here; only the address and port are.
        L.d(TAG, "onReceiveStartOtaFtpService " + url + ":" + port);
        // (user name, password, data port, control port) as ECP_C2P_START_OTA_FTP_SERVICE reads them
        OtaManager.get().startFtpServer(url, user, port, upload_interval);
    }

    @Override
    public void onReceiveNotifyOtaFtpFile(JSONObject status) {
        L.d(TAG, "onReceiveNotifyOtaFtpFile " + status);
        OtaManager ota = OtaManager.get();
        // The OTA callbacks get the local and remote cache lists once this notification has been
        // handled.
        ota.onReceiveNotifyOtaFtpFile(context, status,
                () -> ota.invokeCallbackList(ota.getLocalDownloadedCacheDataList(), ota.getRemoteUpdateCacheDataList()));
    }

    @Override
    public void onReceiveNotifyOtaFtpFileDownload(JSONObject status) {
        L.d(TAG, "onReceiveNotifyOtaFtpFileDownload " + status);
        OtaManager.get().onReceiveNotifyOtaFtpFileDownload(status);
    }

    @Override
    public void onReceiveNotifyRunningLog(String log) {
        L.d(TAG, "car log: " + log);
    }

    @Override
    public void onReceiveCarInfo(JSONObject carInfo) {
        L.d(TAG, "onReceiveCarInfo " + carInfo);
        // the car's driving state, as ECP_C2P_CAR_INFO keeps it: the car UI's pages follow it (event_car_info_driving/stop)
        if (carInfo.has("drivingMode")) {
            // Only the key's presence is read from the JSON; the value comes from PXCForCar's
            // stored driving mode. Open means driving.
            DrivingModeUtils.setDrivingMode(context, PXCService.getInstance(context).getPXCForCar().getDrivingMode() == ECP_C2P_CAR_INFO.CarDrivingModeStatus.OPen);
        }
    }

    @Override
    public void onReceiveCarSupportCmds(JSONObject carSupportCmds) {
        L.d(TAG, "onReceiveCarSupportCmds " + carSupportCmds);
        // {"type","cmds":[CMDS_DATA]}: the commands of a voice session, or wake-up words of a page or of every page
        List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> cmds = GsonUtils.parseArray(carSupportCmds.optString("cmds", "[]"), ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA.class);
        PXCForCar car = PXCService.getInstance(context).getPXCForCar();
        // A missing "cmds" key gives "[]" and an empty list. A missing or other type goes to the
        // default branch and becomes the session's command list.
        switch (carSupportCmds.optInt("type")) {
            case ECP_C2P_CAR_SUPPORT_CMDS.ECP_C2P_CAR_CMD_TYPE_EFFECTIVE_PAGE_NO_WAKEUP:
                car.setCmdsDataListForpage(cmds);
                break;
            case ECP_C2P_CAR_SUPPORT_CMDS.ECP_C2P_CAR_CMD_TYPE_EFFECTIVE_GLOBAL_NO_WAKEUP:
                car.setCmdsDataListForGlobal(cmds);
                break;
            default:
                car.setCmdsDataList(cmds);
        }
    }

    @Override
    public void onReceiveCarVehicleInfo(String vehicleInfo) {
        // The vehicle info string is passed on as-is.
        L.d(TAG, "onReceiveCarVehicleInfo " + vehicleInfo);
        // the car's T-Box serial number
        TBoxBridge.getImpl().setTBoxIdByPxc(vehicleInfo);
    }

    @Override
    public void onReceiveCarInfoNightMode(Boolean nightModel) {
        // null means the car did not say, so the current theme is kept.
        if (nightModel != null) {
            ThemeManager.get().onReceiveUploadCarTheme(nightModel ? ThemeMode.DARK : ThemeMode.LIGHT);
        }
    }

    @Override
    public void onRVSetMirrorStateOn(int width, int height) {
        L.d(TAG, "onRVSetMirrorStateOn " + width + "x" + height);
    }

    @Override
    public void onRVSetMirrorStateOff() {
        L.d(TAG, "onRVSetMirrorStateOff");
    }

    @Override
    public void onStartMicRecordSucceed() {
        L.d(TAG, "onStartMicRecordSucceed");
    }

    /** A key of the head unit (MultifunctionKey codes) goes to the app's key handling (EcpEventBridge). */
    @Override
    public void onReceiveSendBtnEventToPhone(int event, int status) {
        L.d(TAG, "onReceiveSendBtnEventToPhone " + event + " " + status);
        // Keys that dispatchCarKey does not map are dropped; its false result is not used here.
        dispatchCarKey(event);
    }

    /**
     * Returns true only for keys it maps; every other code returns false and fires nothing.
     */
    static boolean dispatchCarKey(int event) {
        EcpEventListener events = EcpEventBridge.getImpl();
        switch (event) {
            case MultifunctionKey.ECP_BTN_KEY_BACK:
                events.onBackEvent();
                return true;
            case MultifunctionKey.ECP_BTN_KEY_MODE:
                events.onModeEvent();
                return true;
            case MultifunctionKey.ECP_BTN_KEY_NAVIGATION:
                events.onNavigationEvent();
                return true;
            case MultifunctionKey.ECP_BTN_KEY_VOICE_ASSISTANT:
                events.onSpeechEvent();
                return true;
            case MultifunctionKey.ECP_BTN_KEY_TALKIE:
                events.onTakieEvent();
                return true;
            case MultifunctionKey.ECP_BTN_KEY_TALKIE_GROUP_MUTE:
                events.onTakieMuteEvent();
                return true;
            case MultifunctionKey.ECP_BTN_KEY_TALKIE_GROUP_CANCEL_MUTE:
                events.onTakieCancelMuteEvent();
                return true;
            case MultifunctionKey.ECP_BTN_KEY_TALKIE_GROUP_SWITCH_MUTE:
                events.onTakieSwitchMuteEvent();
                return true;
            case MultifunctionKey.ECP_BTN_KEY_VOLUME_UP:
                events.onVolumeUpEvent();
                return true;
            case MultifunctionKey.ECP_BTN_KEY_VOLUME_DOWN:
                events.onVolumeDownEvent();
                return true;
            case MultifunctionKey.ECP_BTN_KEY_MEDIA_NEXT:
                // "CAR_KEY" tells the music handlers that the request came from the car's key.
                events.onMusicNextEvent("CAR_KEY");
                return true;
            case MultifunctionKey.ECP_BTN_KEY_MEDIA_PREVIOUS:
                events.onMusicPrevEvent("CAR_KEY");
                return true;
            // Pause and stop both pause, so the phone's player is never fully stopped by the car.
            case MultifunctionKey.ECP_BTN_KEY_MEDIA_PAUSE:
            case MultifunctionKey.ECP_BTN_KEY_MEDIA_STOP:
                events.onMusicPauseEvent();
                return true;
            case MultifunctionKey.ECP_BTN_KEY_MEDIA_PLAY:
                events.onPlayingEvent();
                return true;
            case MultifunctionKey.ECP_BTN_KEY_MEDIA_PLAY_PAUSE:
                events.onMusicPlayPauseEvent("CAR_KEY");
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onReceiveControlCommand() {
        L.d(TAG, "onReceiveControlCommand");
    }

    @Override
    public void onReceiveRoundScreenPos(ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS.RoundScreenPos roundPos) {
        L.d(TAG, "onReceiveRoundScreenPos " + roundPos);
    }

    @Override
    public void onReceiveInputSelection(int start, int end) {
        L.d(TAG, "onReceiveInputSelection " + start + "-" + end);
    }

    @Override
    public void onReceiveInputTextAction(int cursorPos, int action) {
        L.d(TAG, "onReceiveInputTextAction " + action);
        BacKMirrorTools.Companion.onCarInputAction(cursorPos, action);
    }

    @Override
    public void onReceiveInputTextChange(String msg) {
        L.d(TAG, "onReceiveInputTextChange");
        BacKMirrorTools.Companion.onCarInputText(msg);
    }

    /**
     * The clip is set on the main thread, under the label "car".
     */
    @Override
    public void onReceiveSendClipboardData(String data) {
        // the car's clipboard text becomes the phone's, to paste in the phone's apps
        CBThreadPoolExecutor.runOnMainThread(() -> ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText("car", data)));
    }

    @Override
    public void onReceiveEnabledDownloadPhoneAudio(boolean tts, boolean vr, boolean talkie, boolean music, boolean autoChangeToBT) {
        L.d(TAG, "onReceiveEnabledDownloadPhoneAudio music:" + music + " tts:" + tts);
        // the phone's streams that the car takes over the link (as ECP_C2P_ENABLE_DOWNLOAD_PHONE_AUDIO passes them)
        PXCForCar car = PXCService.getInstance(context).getPXCForCar();
        // Each stream (TTS, VR, talkie, music) is switched on or off on its own, and any of them
        // may stay with the phone.
        car.setPhoneTTSAudioDownload2Car(tts);
        car.setPhoneVRAudioDownload2Car(vr);
        car.setPhoneIMAudioDownload2Car(talkie);
        car.setPhoneMusicAudioDownload2Car(music);
        car.setAutoChangeMusicOverBluetooth(autoChangeToBT);
    }

    @Override
    public void onReceiveDisableDownloadPhoneAudio() {
        L.d(TAG, "onReceiveDisableDownloadPhoneAudio");
        PXCService.getInstance(context).getPXCForCar().disablePhoneAudioDownload2Car();
    }

    @Override
    public void onReceiveEnabledDownloadPhoneHud(boolean hasBitmap, boolean hasText, boolean hasSpeed) {
        L.d(TAG, "onReceiveEnabledDownloadPhoneHud");
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        // hasBitmap switches the HUD picture and hasText the road picture.
        pxcForCar.setPhoneHUDDownload2Car(hasBitmap);
        pxcForCar.setPhoneHudDownloadRoadPicture(hasText);
        // the head unit gets the turn info at once, then with each navigation update
        NaviDataManager.get().sendHudInfo2Car();
    }

    @Override
    public void onReceiveDisableDownloadPhoneHud() {
        L.d(TAG, "onReceiveDisableDownloadPhoneHud");
        PXCService.getInstance(context).getPXCForCar().setPhoneHUDDownload2Car(false);
    }

    @Override
    public void onReceiveDownloadFromRemote(JSONObject obj) {
        L.d(TAG, "onReceiveDownloadFromRemote " + obj);
    }

    @Override
    public void onReceiveStatistics(String page, String index) {
        L.d(TAG, "onReceiveStatistics " + page + " " + index);
    }

    @Override
    public void onReceiveMCUCheckOTA(List<JSONObject> pkgs) {
        L.d(TAG, "onReceiveMCUCheckOTA " + (pkgs == null ? 0 : pkgs.size()));
    }

    @Override
    public void onMCUStartOTA(List<JSONObject> pkgs, int allpkgsize, int is_backup) {
        L.d(TAG, "onMCUStartOTA " + allpkgsize);
    }

    @Override
    public void onReceiveFtpSpeed(int upload, int download) {
        L.d(TAG, "onReceiveFtpSpeed " + upload + "/" + download);
    }

    @Override
    public void onReceiveHudIconMax(int max) {
        L.d(TAG, "onReceiveHudIconMax " + max);
        // The car's maximum navigation icon id for the HUD.
        PXCService.getInstance(context).getPXCForCar().setHudMaxNaviIcon(max);
    }

    @Override
    public void onReceiveStopNavigation() {
        L.d(TAG, "onReceiveStopNavigation");
        // The stop is recorded as coming from the link (PXC) on the mirror navigation page.
        NaviDataManager.get().stopNavigation(NavigationPage.MIRROR_NAVI_MAIN, NavigationStopType.PXC);
    }

    @Override
    public void onReceiveRvInfo(int width, int height) {
        L.d(TAG, "onReceiveRvInfo " + width + "x" + height);
    }

    @Override
    public void onReceiveRvScreenTouch(short x, short y, short phase, short toggleId, short padding) {
    }

    @Override
    public void onReceiveRvMirrorStart(int width, int height) {
        L.d(TAG, "onReceiveRvMirrorStart " + width + "x" + height);
    }

    @Override
    public void onReceiveRvMirrorStop() {
        L.d(TAG, "onReceiveRvMirrorStop");
    }

    @Override
    public void onReceiveStopVR() {
        // false is passed on to IBaseActivityImpl with this stop.
        IBaseActivityImpl.getInstance(context).stopVRFromPXC(false);
    }

    @Override
    public void onPxcForCarReceiveTTS(String tts, int priority) {
        L.d(TAG, "onPxcForCarReceiveTTS " + tts);
        // spoken in the link's TTS queue, at the car's level (TTS_SPEAK_LEVEL), else as a common prompt
        TTS_SPEAK_LEVEL level = TTS_SPEAK_LEVEL.COMMON;
        // A priority that matches no level stays COMMON; if several levels matched, the last would
        // win.
        for (TTS_SPEAK_LEVEL each : TTS_SPEAK_LEVEL.values()) {
            if (each.getLevel() == priority) level = each;
        }
        // The anonymous entry needs an effectively final copy of the level.
        final TTS_SPEAK_LEVEL carLevel = level;
        TTSPresenter.getPresenter(context).addEntry(new TTSPlayEntry() {
            @Override
            public String ttsContentHead() {
                return tts;
            }

            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return carLevel;
            }
        });
    }
    // endregion

    @Override
    public String toString() {
        // Only the mirror, HID and licence flags are logged.
        return TAG + "{allowMirror=" + allowMirror + ", hid=" + bluetoothHidRegistered + ", mcuLicense=" + mcuLicenseValid + "}";
    }
}
