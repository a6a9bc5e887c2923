/*
 * Coordinates a single shared instance that sets up a Wi-Fi link between the phone and a car unit,
 * driven by messages that arrive through BleBridge and BleRespBridge. The constructor restores
 * saved hotspot credentials from SharedPreferences. There are two setup paths. In
 * buildNetUsePhoneAp (mStatus 1) the phone creates or reuses a hotspot and sends its details to
 * the car. In buildNetNeedPhoneBuild (mStatus 2) a Wi-Fi Direct scan starts for the car's MAC. Car
 * network info is then connected through MDNSClient with bounded retries, and outcomes go to
 * registered OnEventListeners while the listener list is locked. A Wi-Fi state receiver reruns the
 * phone-hotspot path once Wi-Fi reaches the state WifiHotspotUtils requires.
 */
package net.fennora.sytaren.ble_net;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ble_net.bean.BuildNetStatusInfo;
import net.fennora.sytaren.ble.bean.NotifyCarNetInfo;
import net.fennora.sytaren.bridge.BleBridge;
import net.fennora.sytaren.bridge.BleRespBridge;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.base.WifiDirectScanner;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WifiHotspotUtils;
import net.fennora.sytaren.utils.WifiUtls;

public class BleNetHelper {

    /**
     * SharedPreferences key for a JSON map with "ssid" and "pwd" keys, written by savePreApInfo,
     * read in the constructor and removed by clearPreApInfo.
     */
    private final static String SP_BLE_NET_BUILD_AP_INFO = "sp_ble_net_build_ap_info";

    private boolean isBleNet = false;
    /**
     * Set to 1 by buildNetUsePhoneAp and 2 by buildNetNeedPhoneBuild; only the value 1 is tested,
     * in the Wi-Fi receiver's rebuild condition.
     */
    private int mStatus;
    /**
     * Non-null only between registerWifiReceiver and unRegisterWifiStatusReceiver, which keeps the
     * receiver from being registered twice.
     */
    private WifiStatusChangeReceiver receiver;
    /**
     * Set when the phone-hotspot path starts and cleared by onDeviceDisconnected or
     * setBleNetPhoneAP(false).
     */
    private boolean isBleNetPhoneAP = false;
    /**
     * Toggled by onDeviceConnected and onDeviceDisconnected; required for the mStatus 1 branch of
     * the Wi-Fi receiver's rebuild condition.
     */
    private boolean mDeviceConnected = false;
    private boolean bleNetNeedAutoConnect = true;
    private boolean isScanBle = true;
    /**
     * True when saved AP info existed at construction; savePreApInfo writes nothing unless it is
     * set, and it lets the Wi-Fi receiver rebuild regardless of mStatus.
     */
    private boolean needBuildApOnAppStart = false;
    /**
     * In-memory copies of the persisted credentials, kept in step by savePreApInfo and
     * clearPreApInfo.
     */
    private String preApSsid;
    private String preApPwd;

    public boolean isNeedBuildApOnAppStart() {
        return needBuildApOnAppStart;
    }

    public void setNeedBuildApOnAppStart(boolean needBuildAp) {
        this.needBuildApOnAppStart = needBuildAp;
    }

    public boolean isIsScanBle() {
        return isScanBle;
    }

    public void setIsScanBle(boolean isScanBle) {
        this.isScanBle = isScanBle;
    }

    /**
     * Reads SharedPreferences through MainApplication, so the application instance must exist
     * before the first get(). Saved AP info marks the session as BLE-net and schedules a hotspot
     * rebuild. The stored frequency and IP-support flags, defaulting to 0 and false, are pushed
     * into WifiHotspotUtils.
     */
    private BleNetHelper() {
        String buildApInfo = SpUtil.getString(MainApplication.getInstance(), SP_BLE_NET_BUILD_AP_INFO, "");
        if (TextUtils.isEmpty(buildApInfo)) {
            L.e("BleNetHelper", "preApInfo is null");
        } else {
            needBuildApOnAppStart = true;
            isBleNet = true;
            // The map comes untyped from GsonUtils. The String casts hold for data written by
            // savePreApInfo, which stores only strings, and a missing key leaves the field null.
            Map map = GsonUtils.parseMap(buildApInfo);
            preApSsid = (String) map.get("ssid");
            preApPwd = (String) map.get("pwd");
        }

        int phoneApFrequency = SpUtil.getInt(MainApplication.getInstance(), "sp_ble_phone_ap_frequency", 0);
        boolean supportIP = SpUtil.getBoolean(MainApplication.getInstance(), "sp_ble_support_ip", false);
        L.d("BleNetHelper", "phoneApFrequency = " + phoneApFrequency + "  supportIP = " + supportIP);
        WifiHotspotUtils.setPhoneApFrequency(phoneApFrequency);
        WifiHotspotUtils.setSupportIP(supportIP);
    }

    /**
     * Lazily creates the instance under the class lock with a second null check, so concurrent
     * first callers share one construction.
     */
    public static BleNetHelper get() {
        if (sInstance == null) {
            synchronized (BleNetHelper.class) {
                if (sInstance == null) {
                    sInstance = new BleNetHelper();
                }
            }
        }
        return sInstance;
    }

    private static BleNetHelper sInstance;

    public void setBleNetNeedAutoConnect(boolean bleNetNeedAutoConnect) {
        this.bleNetNeedAutoConnect = bleNetNeedAutoConnect;
    }

    public boolean isBleNetNeedAutoConnect() {
        return bleNetNeedAutoConnect;
    }

    /**
     * Callbacks run synchronously on the notifying thread while eventListeners is locked, so other
     * threads registering or unregistering wait until delivery finishes.
     */
    public interface OnEventListener {
        void onCreateApp(boolean isSuccess);

        void onCreateApFail(int reason);

        void onOpenWifi();

        void onCloseWifi();

        void notifyCarNetIpAddress(NotifyCarNetInfo.Data data);
    }

    /**
     * Guarded by its own monitor. Duplicates are not filtered, so a listener registered twice
     * receives each event twice.
     */
    private final List<OnEventListener> eventListeners = new ArrayList<>();

    /**
     * A null listener is ignored.
     */
    public void registerEventListener(OnEventListener o) {
        if (o != null) {
            synchronized (eventListeners) {
                eventListeners.add(o);
            }
        }
    }

    /**
     * Removes one occurrence; a listener registered twice must be unregistered twice.
     */
    public void unRegisterEventListener(OnEventListener o) {
        synchronized (eventListeners) {
            eventListeners.remove(o);
        }
    }

    /**
     * Each notify helper follows this pattern: lock the list, then call every non-null listener in
     * registration order.
     */
    private void notifyCreateAp(boolean isSuccess) {
        synchronized (eventListeners) {
            for (OnEventListener e : eventListeners) {
                if (e != null) {
                    e.onCreateApp(isSuccess);
                }
            }
        }
    }

    private void notifyCreateApFail(int reason) {
        synchronized (eventListeners) {
            for (OnEventListener e : eventListeners) {
                if (e != null) {
                    e.onCreateApFail(reason);
                }
            }
        }
    }

    private void notifyOpenWifi() {
        synchronized (eventListeners) {
            for (OnEventListener e : eventListeners) {
                if (e != null) {
                    e.onOpenWifi();
                }
            }
        }
    }

    private void notifyCloseWifi() {
        synchronized (eventListeners) {
            for (OnEventListener e : eventListeners) {
                if (e != null) {
                    e.onCloseWifi();
                }
            }
        }
    }

    private void notifyCarNetIpAddress(NotifyCarNetInfo.Data data) {
        synchronized (eventListeners) {
            for (OnEventListener e : eventListeners) {
                if (e != null) {
                    e.notifyCarNetIpAddress(data);
                }
            }
        }
    }

    /**
     * Only the Wi-Fi receiver is released; listeners and saved AP info remain.
     */
    public void onDestroy() {
        unRegisterWifiStatusReceiver();
    }

    /**
     * 支持构建网络且PXC未在连接时，发送构建网络请求
     */
    public void commandClientInfo(boolean buildNet) {
        L.d("BleNetHelper", "commandClientInfo: supportBuildNet = " + buildNet);
        if (buildNet) {
            // No request is sent while the PXC car connection is in progress.
            if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                BleRespBridge.getImpl().sendBuildNetRequest();
            }
        }
    }

    //当前重试次数，只在mdns连接失败的时候进行次数累加
    private int reTryTimes = 0;


    /**
     * Clears the retry counter so the next failing notifyCarNetInfo chain gets up to five delayed
     * retries again.
     */
    public void reset() {
        reTryTimes = 0;
    }

    /**
     * ec btp 车机网络信息回复
     */
    public void onReceiveEcBtpCarNetInfo(String jsonStr) {
        notifyCarNetInfo(jsonStr);
        // The reset runs after the first attempt. If that attempt failed and scheduled a retry,
        // the counter is back at 0 when the retry runs.
        reTryTimes = 0;
    }


    /**
     * 通过MDNS连接车机端的 SERVER SOCKET 服务，连接失败时延时重试
     */
    public void notifyCarNetInfo(String jsonStr) {
        // Validates the JSON and uses only the first data entry, then tries port 10930 on its IP
        // through MDNSClient. On success it notifies listeners; on failure it reposts itself with
        // the same JSON after 500 ms while reTryTimes is below 5. Starting from 0, five failures
        // raise the counter to 5 and the chain stops. A success does not reset the counter.
        NotifyCarNetInfo carNetInfo = GsonUtils.fromJson(jsonStr, NotifyCarNetInfo.class);
        L.ps("BleNetHelper", "commandNotifyCarNetInfo()");
        if (carNetInfo == null) {
            L.e("BleNetHelper", "arNetInfo == null");
            return;
        }
        if (carNetInfo.getData() == null) {
            L.e("BleNetHelper", "carNetInfo.getData() == null");
            return;
        }
        // A count that disagrees with the list length rejects the message; for example, cnt 2 with
        // one entry is dropped.
        if (carNetInfo.getCnt() != carNetInfo.getData().size()) {
            L.e("BleNetHelper", "carNetInfo.getCnt() != carNetInfo.getData().size()");
            return;
        }
        if (carNetInfo.getData().size() <= 0) {
            L.e("BleNetHelper", "carNetInfo.getData().size() <= 0");
            return;
        }
        NotifyCarNetInfo.Data data = carNetInfo.getData().get(0);
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            L.e("BleNetHelper", "skip connect MDNS when pxc is connecting");
            return;
        }
        try {
            // An IP literal is parsed without a lookup; an unresolvable name ends the attempt with
            // only a log and no retry.
            InetAddress address = InetAddress.getByName(data.getIp());
            if (MDNSClient.getInstance().tryConnectToServer(address, 10930, null)) {
                notifyCarNetIpAddress(data);
            } else {
                if (reTryTimes < 5) {
                    reTryTimes++;
                    L.d("BleNetHelper", "reTryTimes " + reTryTimes);
                    // The retry re-enters every check, so it stops if a PXC connection started in
                    // the meantime.
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> notifyCarNetInfo(jsonStr), 500);
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            L.e("BleNetHelper", e);
        }
    }

    /**
     * Writes nothing unless needBuildApOnAppStart is set. Non-empty values from WifiHotspotUtils
     * override the trimmed arguments. For example, arguments " A " and "p" with an empty hotspot
     * SSID and hotspot password "q" save "A" and "q". If either final value is empty, nothing is
     * stored and the cached fields keep their old values.
     */
    public void savePreApInfo(String preApSsid, String preApPwd) {
        if (!needBuildApOnAppStart) {
            L.w("BleNetHelper", "savePreApInfo not need save");
            return;
        }
        if (preApSsid != null) {
            preApSsid = preApSsid.trim();
        }
        if (preApPwd != null) {
            preApPwd = preApPwd.trim();
        }
        if (!TextUtils.isEmpty(WifiHotspotUtils.getWifiHotspotSsid())) {
            preApSsid = WifiHotspotUtils.getWifiHotspotSsid();
        }
        if (!TextUtils.isEmpty(WifiHotspotUtils.getWifiHotspotPwd())) {
            preApPwd = WifiHotspotUtils.getWifiHotspotPwd();
        }
        if (TextUtils.isEmpty(preApSsid) || TextUtils.isEmpty(preApPwd)) {
            L.ps("BleNetHelper", "error empty ssid or pwd ");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("ssid", preApSsid);
            map.put("pwd", preApPwd);
            L.d("BleNetHelper", "savePreApInfo ssid = " + preApSsid);
            SpUtil.put(MainApplication.getInstance(), SP_BLE_NET_BUILD_AP_INFO, GsonUtils.toJson(map));
            this.preApSsid = preApSsid;
            this.preApPwd = preApPwd;
        }
    }

    public String getPreApSsid() {
        L.d("BleNetHelper", "getPreApSsid return " + preApSsid);
        return preApSsid;
    }

    public String getPreApPwd() {
        // The real value is logged only when it is null or empty; otherwise asterisks are logged.
        L.d("BleNetHelper", "getPreApPwd return " + (TextUtils.isEmpty(preApPwd) ? preApPwd : "******"));
        return preApPwd;
    }

    /**
     * Clears memory and storage together, so a later construction will not schedule a rebuild.
     */
    public void clearPreApInfo() {
        preApSsid = null;
        preApPwd = null;
        SpUtil.remove(MainApplication.getInstance(), SP_BLE_NET_BUILD_AP_INFO);
        needBuildApOnAppStart = false;
        isBleNet = false;
    }

    /**
     * 重新构建通道
     */
    public void reBuildNet() {
        L.d("BleNetHelper", "reBuildNet");
        sendBuildNetRequest();
    }

    public void setBleNet(boolean bleNet) {
        isBleNet = bleNet;
    }

    /**
     * True after construction with saved AP info or after setBleNet(true); cleared by
     * clearPreApInfo.
     */
    public boolean isBleNet() {
        L.d("BleNetHelper", "isBleNet = " + isBleNet);
        return isBleNet;
    }

    public boolean isBleNetPhoneAP() {
        return isBleNetPhoneAP;
    }

    /**
     * Proceeds only for the isMotoOrEasyRide build or when auto-connect by BLE is on. mStatus and
     * isBleNetPhoneAP are set before the Wi-Fi checks. So when this returns to show a dialog, the
     * Wi-Fi receiver can call it again once the user switches Wi-Fi to the required state.
     */
    public void buildNetUsePhoneAp() {
        if (!BuildConfigBridge.getImpl().isMotoOrEasyRide() && !BleBridge.getImpl().isAutoConnectByBle()) {
            L.d("BleNetHelper", "skip auto connect when is not ble connect!");
            return;
        }
        mStatus = 1;
        isBleNetPhoneAP = true;
        BleBridge.getImpl().setNeedScanWhenDisconnectEC(false);
        stopBuildNetResponse();
        WifiHotspotUtils.initCreateApType();
        // WifiHotspotUtils dictates the Wi-Fi state: on when needOpenWifi is true, off when false.
        // A mismatch notifies listeners, shows the matching dialog and stops.
        if (WifiHotspotUtils.needOpenWifi() && !WifiUtls.isWifiTurnedOn(MainApplication.getInstance())) {
            L.e("BleNetHelper", "isWifiTurnedOff");
            notifyOpenWifi();
            BleBridge.getImpl().showOpenWifiDialog();
            return;
        }
        if (!WifiHotspotUtils.needOpenWifi() && WifiUtls.isWifiTurnedOn(MainApplication.getInstance())) {
            L.e("BleNetHelper", "isWifiTurnedOn");
            notifyCloseWifi();
            BleBridge.getImpl().showCloseWifiDialog();
            return;
        }
        // Runs asynchronously: AP info is initialised, the connection is checked, and then an
        // existing valid hotspot is reused or a new one is created.
        WifiHotspotUtils.initCreateApInfo(() -> {
            WifiHotspotUtils.checkConnectionInfo(() -> {
                if (WifiHotspotUtils.validSsid()) {
                    L.d("BleNetHelper", "WifiHotspotUtils.validSsid() == " + WifiHotspotUtils.validSsid()
                            + "   WifiConfiguration  ： " + WifiHotspotUtils.getWifiConfiguration()
                            + "   HotspotReservation ：" + WifiHotspotUtils.getHotspotReservation());
                    // The current hotspot is already valid, so it is reported and sent to the car,
                    // starting the wait timer.
                    notifyCreateAp(true);
                    sendHotspot2Car(true);
                } else {
                    WifiHotspotUtils.createHotspot(new WifiHotspotUtils.StatusCallback() {
                        @Override
                        public void createSuccess() {
                            notifyCreateAp(true);
                            sendHotspot2Car(true);
                        }

                        @Override
                        public void onlyCallBackSuccess() {
                            // Reports success without sending credentials to the car or starting
                            // the wait timer.
                            notifyCreateAp(true);
                        }

                        @Override
                        public void createFailed() {
                            notifyCreateAp(false);
                            BleBridge.getImpl().stopWaitApConnectTimer();
                        }

                        @Override
                        public void createFailed(int reasonCode) {
                            // Unlike createFailed(), this variant reports through onCreateApFail
                            // with the code instead of onCreateApp(false).
                            notifyCreateApFail(reasonCode);
                            BleBridge.getImpl().stopWaitApConnectTimer();
                        }
                    });
                }
            });
        });
    }

    /**
     * Requires Wi-Fi to be on; otherwise a dialog is shown and no listener is notified. The car's
     * device info is handed to handlerReceiveCarECInfo.
     */
    public void buildNetNeedPhoneBuild(String messageJson) {
        mStatus = 2;
        if (!WifiUtls.isWifiTurnedOn(MainApplication.getInstance())) {
            BleBridge.getImpl().showOpenWifiDialog();
            return;
        }
        BuildNetStatusInfo buildNetStatusInfo = GsonUtils.fromJson(messageJson, BuildNetStatusInfo.class);
        stopBuildNetResponse();
        handlerReceiveCarECInfo(buildNetStatusInfo.getCarNetDeviceInfo());
    }

    public void buildNetSucceed() {
        stopBuildNetResponse();
        //开始进行MDNS发现设备
        MDNSClient.getInstance().startDiscovery();
    }

    public void buildNetAuthPending() {
        // A pending authorisation is answered by sending the build-net request again.
        sendBuildNetRequest();
    }

    public void buildNetAuthFail() {
        stopBuildNetResponse();
    }

    private void handlerReceiveCarECInfo(BuildNetStatusInfo.CarNetDeviceInfo carNetDeviceInfo) {
        L.d("BleNetHelper", "handlerReceiveCarECInfo()");
        if (carNetDeviceInfo == null) {
            L.e("BleNetHelper", "has no car ec information");
            return;
        }
        L.d("BleNetHelper", "carNetDeviceInfo = " + carNetDeviceInfo.toString());
        // Only mode 8, logged as a P2P connection, does anything: it starts the Wi-Fi Direct
        // scanner and saves the car's MAC. Other modes are ignored.
        switch (carNetDeviceInfo.getMode()) {
            case 8:
                L.d("BleNetHelper", "p2p连接");
                WifiDirectScanner.getInstance(MainApplication.getInstance()).startScanner(false);
                WifiDirectService.saveMacAddress(carNetDeviceInfo.getMac());
                break;
            default:
                break;
        }
    }

    /**
     * Reads the current hotspot values from WifiHotspotUtils, sends an empty MAC, and uses the
     * overload with an IP only when one is known.
     */
    public void sendHotspot2Car(boolean needStartTimer) {
        if (needStartTimer) {
            BleBridge.getImpl().startWaitApConnectTimer();
        }
        String ssid = WifiHotspotUtils.getWifiHotspotSsid();
        String pwd = WifiHotspotUtils.getWifiHotspotPwd();
        String auth = WifiHotspotUtils.getAuth();
        String ip = WifiHotspotUtils.getWifiHotspotIp();
        L.d("BleNetHelper", String.format("sendHotspot2Car ssid:%s、pwd:%s、auth:%s、mac:%s、ip:%s", ssid,
                TextUtils.isEmpty(pwd) ? pwd : "******", auth, "", ip));
        if (TextUtils.isEmpty(ip)) {
            BleRespBridge.getImpl().sendHotspot2Car(ssid, pwd, auth, "");
        } else {
            BleRespBridge.getImpl().sendHotspot2Car(ssid, pwd, auth, "", ip);
        }
    }

    public void stopBuildNetResponse() {
    }

    public void sendBuildNetRequest() {
        L.d("BleNetHelper", "sendBuildNetRequest()");
        // Requires the isMotoOrEasyRide build or auto-send-by-BLE, and also that the PXC car
        // connection is not in progress; each refusal is only logged.
        if (BuildConfigBridge.getImpl().isMotoOrEasyRide() || BleBridge.getImpl().isAutoSendBuildNetByBle()) {
            if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                BleRespBridge.getImpl().sendBuildNetRequest();
            } else {
                L.e("BleNetHelper", "skip send request when pxc is connecting");
            }
        } else {
            L.e("BleNetHelper", "sdk skip send request when not scan");
        }
    }

    public void registerWifiReceiver() {
        L.d("BleNetHelper", "registerWifiReceiver()");
        // Repeated calls do nothing while a receiver is registered.
        if (receiver == null) {
            receiver = new WifiStatusChangeReceiver(new WifiStatusChangeReceiver.WlanStateListener() {
                @Override
                public void onStatusChange(boolean isOpen) {
                    L.e("BleNetHelper", "onStatusChange（） isOpen " + isOpen);
                    // If Wi-Fi left the state WifiHotspotUtils requires, the AP info is cleared
                    // and no rebuild happens.
                    if (WifiHotspotUtils.needOpenWifi()) {
                        if (!isOpen) {
                            WifiHotspotUtils.clearApInfo();
                            return;
                        }
                    } else {
                        if (isOpen) {
                            WifiHotspotUtils.clearApInfo();
                            return;
                        }
                    }
                    // Rebuilds either when the phone-hotspot path is active with a connected
                    // device, or when saved AP info awaits a rebuild; both cases also need
                    // auto-connect by BLE.
                    if ((mStatus == 1 && BleBridge.getImpl().isAutoConnectByBle() && mDeviceConnected) || (BleNetHelper.this.isNeedBuildApOnAppStart() && BleBridge.getImpl().isAutoConnectByBle())) {
                        BleBridge.getImpl().hideDialog();
                        // After 3000 ms on the main thread, the Wi-Fi Direct executor state is
                        // reset and the scanner is stopped. buildNetUsePhoneAp runs as the stop
                        // callback, so the hotspot path starts only after scanning ends.
                        CBThreadPoolExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                WifiDirectConnectHelper.getInstance(MainApplication.getInstance()).resetExecutorState();
                                WifiDirectScanner.getInstance(MainApplication.getInstance()).stopScanner(BleNetHelper.this::buildNetUsePhoneAp);
                            }
                        }, 3000L);
                    }
                }
            });
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // Registered on the application context for WIFI_STATE_CHANGED_ACTION only.
            MainApplication.getInstance().registerReceiver(receiver, intentFilter);
        }
    }

    public void unRegisterWifiStatusReceiver() {
        if (receiver != null) {
            MainApplication.getInstance().unregisterReceiver(receiver);
            // Nulling allows registerWifiReceiver to register a fresh receiver later.
            receiver = null;
        }
    }

    public void onDeviceConnected() {
        mDeviceConnected = true;
    }

    public void onDeviceDisconnected() {
        L.d("BleNetHelper", "onDeviceDisconnected: ");
        mDeviceConnected = false;
        // Clearing these flags blocks the mStatus 1 rebuild branch until onDeviceConnected runs
        // again.
        isBleNetPhoneAP = false;
    }

    public void setBleNetPhoneAP(boolean bleNetPhoneAP) {
        isBleNetPhoneAP = bleNetPhoneAP;
    }
}
