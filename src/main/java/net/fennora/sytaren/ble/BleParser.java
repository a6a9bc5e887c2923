/*
 * Reassembles raw BLE byte chunks into packets and routes each one by its command code. Some codes
 * go to BleDataController, some to the registered listeners or the HUD-info callback, and the rest
 * to the logic that sets up a Wi-Fi link with the car. onReadData prepends the unparsed tail kept
 * in remainsData from the previous read, so chunks must arrive in order and from a single stream.
 * Command 80 stores the car's network status in mBuildNetStatusInfo, and both reBuildNet and the
 * Wi-Fi state receiver reuse it. registerWifiReceiver must run for Wi-Fi on/off changes to retry a
 * phone-hotspot setup, and onDestroy unregisters that receiver.
 */
package net.fennora.sytaren.ble;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.ReceiverUtils;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ble.bean.BuildNetStatusInfo;
import net.fennora.sytaren.ble.bean.ConsumeOilHistoryInfo;
import net.fennora.sytaren.ble.bean.HandShakeReqInfo;
import net.fennora.sytaren.ble.bean.HandShakerRespInfo;
import net.fennora.sytaren.ble.bean.NotifyCarNetInfo;
import net.fennora.sytaren.ble.bean.PhoneApInfo;
import net.fennora.sytaren.ble.controller.BleDataController;
import net.fennora.sytaren.ble.listener.HudInfoCallback;
import net.fennora.sytaren.ble.listener.OnBleToAppCallBack;
import net.fennora.sytaren.ble.model.Packet;
import net.fennora.sytaren.ble.model.PacketBuildNetCompleteResponse;
import net.fennora.sytaren.ble.model.PacketBuildNetRequest;
import net.fennora.sytaren.ble.model.PacketBuildNetResponse;
import net.fennora.sytaren.ble.model.PacketConsumeOilHistoryRequest;
import net.fennora.sytaren.ble.model.PacketHandShakeRequest;
import net.fennora.sytaren.ble.model.PacketHandShakeResponse;
import net.fennora.sytaren.ble.model.PacketHotspotInfoResponse;
import net.fennora.sytaren.ble.model.PacketVANNonRealtimeRequest;
import net.fennora.sytaren.ble.model.PacketVANRealtimeRequest;
import net.fennora.sytaren.ble.receiver.WifiStatusChangeReceiver;
import net.fennora.sytaren.bridge.BleBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.base.WifiDirectScanner;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.WifiHotspotUtils;
import net.fennora.sytaren.utils.WifiUtls;

public class BleParser {

    private static final String TAG = "BleParser";
    /**
     * Tail bytes from the last buffer that ended partway through a packet. They are prepended to
     * the next read and set to null once a buffer parses to its end.
     */
    private byte[] remainsData;
    /**
     * Plain ArrayList iterated during dispatch, so adding or removing a listener from inside one
     * of its callbacks makes the iterator throw ConcurrentModificationException.
     */
    private final List<OnBleToAppCallBack> listeners = new ArrayList<>();
    /**
     * Null until set. It is started by command 20, or by the handshake timeout when the old
     * protocol is in use.
     */
    private HudInfoCallback hudInfoCallback;

    /**
     * Last status received with command 80. It stays null until then, and reBuildNet does nothing
     * while it is null.
     */
    private BuildNetStatusInfo mBuildNetStatusInfo;

    private WifiStatusChangeReceiver receiver;

    /**
     * Set to true on every command 80 and changed otherwise only through setBleNet.
     */
    private boolean isBleNet = false;
    /**
     * Set to true when a command 80 status of 2 (phone hotspot mode) is handled.
     */
    private boolean isBleNetPhoneAP = false;
    /**
     * Counts reconnect attempts in commandNotifyCarNetInfo. Command 83 resets it to 0, so each
     * notification gets at most two retries after the first attempt.
     */
    private int reTryTimes = 0;

    /**
     * Bound to the main looper, so buildNetRunnable always runs on the main thread.
     */
    private final Handler buildNetHandler = new Handler(Looper.getMainLooper());
    public void onDestroy() {
        unRegisterWifiStatusReceiver();
    }

    public void addListener(OnBleToAppCallBack mListener) {
        listeners.add(mListener);
    }

    public void removeListener(OnBleToAppCallBack mListener) {
        listeners.remove(mListener);
    }

    public void setHudInfoCallback(HudInfoCallback hudInfoCallback) {
        this.hudInfoCallback = hudInfoCallback;
    }

    public void removeHudInfoCallback() {
        this.hudInfoCallback = null;
    }

    public void stopSendHudInfo() {
        if (hudInfoCallback != null) {
            hudInfoCallback.stopSendHudInfo();
        }
    }

    /**
     * 每一次收到得数据都会过来 这里面可能粘包
     **/
    public void onReadData(byte[] buf, int size) {
        // Listeners get each chunk exactly as received, before reassembly, so a chunk may hold
        // part of a packet or several packets.
        for (OnBleToAppCallBack callBack : listeners) {
            callBack.onRawData(buf);
        }
        // Example: 3 leftover bytes plus a read of size 5 give an 8-byte buffer with the old bytes
        // first. Only the first size bytes of buf are used, whatever its array length.
        int _lastLenthTemp = 0;
        if (remainsData != null && remainsData.length > 0) {
            _lastLenthTemp = remainsData.length;
        }
        byte[] _netBuffer = new byte[size + _lastLenthTemp];
        if (_lastLenthTemp > 0) {
            System.arraycopy(remainsData, 0, _netBuffer, 0, remainsData.length);
        }
        System.arraycopy(buf, 0, _netBuffer, _lastLenthTemp, size);
        parsePackets(_netBuffer);
    }

    /**
     * Walks the buffer packet by packet. When Packet.parse rejects the data at start as illegal,
     * the offset moves one byte so parsing can find the next valid packet. A length error means
     * the buffer ends partway through a packet, so the bytes from start on are kept for the next
     * read. A null packet stops parsing of this buffer.
     */
    public void parsePackets(byte[] buffer) {
        int start = 0;
        int len = buffer.length;
        try {
            while (start < len) {
                try {
                    Packet packet = Packet.parse(buffer, start);
                    if (packet == null) {
                        return;
                    }
                    parsePacket(packet);
                    // The next packet is read right after this one. For example, a packet at 0
                    // whose getLength() is 9 moves start to 10.
                    start += packet.getLength() + 1;
                } catch (Packet.IllegalPacketLengthException ex) {
                    // Rethrown so the outer catch can still see start and save the unparsed tail.
                    throw ex;
                } catch (Packet.IllegalPacketException ex) {
                    start++;
                }
            }
            // Whole buffer consumed, so nothing is carried into the next read.
            remainsData = null;
        } catch (Exception ex) {
            if (ex instanceof Packet.IllegalPacketLengthException) {
                // 记录未解析的数据
                int remainsLength = len - start;
                remainsData = new byte[remainsLength];
                System.arraycopy(buffer, start, remainsData, 0, remainsLength);
                return;
            }
            // Any other exception, including one thrown by a command handler, drops the rest of
            // this buffer and any carried bytes.
            ex.printStackTrace();
            remainsData = null;
        }

    }

    /**
     * Codes not listed in the switch are ignored. The casts assume Packet.parse built the matching
     * subclass. A mismatch throws ClassCastException, which parsePackets catches by dropping the
     * buffer.
     */
    public void parsePacket(Packet packet) {
        if (packet != null) {
            L.d("BleParser", "receive packet  == " + packet.toString());
            int packetCommand = packet.getCommand();
            switch (packetCommand) {
                case 1:
                    commandSyncTime();
                    break;
                case 2:
                    commandWeather();
                    break;
                case 3:
                    commandLocation();
                    break;
                case 4:
                    commandTheme();
                    break;
                case 7:
                    commandAltitude();
                    break;
                case 8:
                    commandCompass();
                    break;
                case 32:
                    commandPhoneRing();
                    break;
                case 34:
                    commandAppMessage(packet);
                    break;
                case 35:
                    commandKeyboard();
                    break;
                case 48:
                    // Command 48 is the HUD's handshake request. Stopping the timer started by
                    // sendBleHandShakePaket keeps its timeout from starting HUD info under the old
                    // protocol.
                    BleDeviceInfoManager.get().stopTimer();
                    HandShakeReqInfo handShakeReqInfo = GsonUtils.fromJson(((PacketHandShakeRequest) packet).getJSON(), HandShakeReqInfo.class);
                    L.d(TAG, "handShakeReqInfo : " + handShakeReqInfo.toString());
                    commandClientInfo();
                    break;
                case 20:
                    // Command 20 starts the HUD-info stream only when a callback is set; otherwise
                    // the command is dropped.
                    if (hudInfoCallback != null) {
                        hudInfoCallback.startSendHudInfo();
                    }
                    break;
                case 49:
                    commandVanHandShake();
                    break;
                case 50:
                    commandVanRealtime(packet);
                    break;
                case 51:
                    commandVanNoneRealtime(packet);
                    break;
                case 53:
                    PacketConsumeOilHistoryRequest consumeOilHistoryRequest = (PacketConsumeOilHistoryRequest) packet;
                    List<ConsumeOilHistoryInfo> mConsumeOilHistoryInfos = consumeOilHistoryRequest.getData();
                    commandConsumeOilHistory(mConsumeOilHistoryInfos);
                    break;

                case 80:
                    // Command 80 carries the car's build-net status as JSON;
                    // commandRequestBuildNet stores it and acts on it.
                    PacketBuildNetRequest packetBuildNetRequest = (PacketBuildNetRequest) packet;
                    BuildNetStatusInfo buildNetStatusInfo = GsonUtils.fromJson(packetBuildNetRequest.getJSON(), BuildNetStatusInfo.class);
                    L.d("BleParser", "buildNetStatusInfo == " + buildNetStatusInfo.toString());
                    commandRequestBuildNet(buildNetStatusInfo);
                    break;
                case 83:
                    NotifyCarNetInfo carNetInfo = GsonUtils.fromJson(packet.getJSON(3), NotifyCarNetInfo.class);
                    L.d("BleParser", "carNetInfo == " + carNetInfo.toString());
                    // Reset before connecting so the retry budget in commandNotifyCarNetInfo
                    // starts fresh for this notification.
                    reTryTimes = 0;
                    commandNotifyCarNetInfo(carNetInfo);
                    break;
            }
        }
    }

    public void commandSyncTime() {
        BleDataController.get().commandSyncTime();
    }

    public void commandWeather() {
        BleDataController.get().commandWeather();
    }

    public void commandLocation() {
        BleDataController.get().commandLocation();
    }

    public void commandTheme() {
        BleDataController.get().commandTheme();
    }

    public void commandAltitude() {
        BleDataController.get().commandAltitude();
    }

    public void commandCompass() {
        BleDataController.get().commandCompass();
    }

    public void commandPhoneRing() {
        BleDataController.get().commandPhoneRing();
    }

    public void commandAppMessage(Packet packet) {
        BleDataController.get().commandAppMessage(packet);
    }

    public void commandKeyboard() {
        BleDataController.get().commandKeyboard();
    }

    /**
     * Answers the handshake only under the new protocol, and only while the HUD is connected and
     * the car-side PXC connection is not in progress.
     */
    public void commandClientInfo() {
        /// 发送蓝牙热点开启连接
        if (BleDeviceInfoManager.get().needNewProtocol()) {
            if (BleDispatcher.get().isHudConnected() && !PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                sendBuildNetResponse();
            }
        }
    }

    public void commandVanHandShake() {
        if (listeners != null) {
            for (OnBleToAppCallBack callBack : listeners) {
                // Forwards command 49 unchanged to every listener as a bare command code.
                callBack.onPacketCommand((byte) 49);
            }
        } else {
            L.e(TAG, "listeners = null");
        }
    }

    public void commandVanRealtime(Packet packet) {
        // Realtime and non-realtime VAN data both reach listeners through onChanged, so a listener
        // cannot tell the two apart from the callback alone.
        HashMap<Byte, Integer> data = ((PacketVANRealtimeRequest) packet).getInfo();
        if (listeners != null) {
            for (OnBleToAppCallBack callBack : listeners) {
                callBack.onChanged(data);
            }
        }
    }

    public void commandVanNoneRealtime(Packet packet) {
        HashMap<Byte, Integer> data = ((PacketVANNonRealtimeRequest) packet).getInfo();
        if (listeners != null) {
            for (OnBleToAppCallBack callBack : listeners) {
                callBack.onChanged(data);
            }
        }
    }

    public void commandConsumeOilHistory(List<ConsumeOilHistoryInfo> mConsumeOilHistoryInfos) {
        BleDataController.get().commandConsumeOilHistory(mConsumeOilHistoryInfos);
    }

    /**
     * Marks the link as built over BLE and stores the status before acting on it, so reBuildNet
     * and the Wi-Fi receiver can replay it later.
     */
    public void commandRequestBuildNet(BuildNetStatusInfo buildNetStatusInfo) {
        isBleNet = true;
        mBuildNetStatusInfo = buildNetStatusInfo;
        handleCarBuildNetStatus(mBuildNetStatusInfo);
    }

    /**
     * Connects to the first address the car reports, on port 10930. A failed attempt calls this
     * method again at once while reTryTimes is below 2, which gives at most three attempts per
     * notification with no delay between them.
     */
    public void commandNotifyCarNetInfo(NotifyCarNetInfo carNetInfo) {
        L.d("BleParser" , "commandNotifyCarNetInfo()");
        if(carNetInfo==null){
            L.e("BleParser" , "arNetInfo == null");
            return;
        }

        if(carNetInfo.getData()==null){
            L.e("BleParser" , "carNetInfo.getData() == null");
            return;
        }

        // The declared count must match the list size; any mismatch drops the whole notification.
        if(carNetInfo.getCnt()!=carNetInfo.getData().size()){
            L.e("BleParser" , "carNetInfo.getCnt() != carNetInfo.getData().size()");
            return;
        }

        // A count of 0 with an empty list passes the check above and stops here.
        if(carNetInfo.getData().size()<=0){
            L.e("BleParser" , "carNetInfo.getData().size() <= 0");
            return;
        }

        NotifyCarNetInfo.Data netData = carNetInfo.getData().get(0);
        try {
            // getByName accepts a literal address or a host name. If it fails, the
            // UnknownHostException is logged and no retry follows.
            InetAddress ip = InetAddress.getByName(netData.getIp());
            // 失败重连两次
            boolean tryConnectToServer = MDNSClient.getInstance().tryConnectToServer(ip, 10930,null);
            if(!tryConnectToServer){
                if(reTryTimes<2){
                   reTryTimes++;
                   L.d("BleParser" , "reTryTimes " + reTryTimes);
                   commandNotifyCarNetInfo(carNetInfo);
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            L.e("BleParser" , e);
        }

    }

    /**
     * Repeats the build-net response only after a command 80 has been received.
     */
    public void reBuildNet(){
        L.d(TAG , "reBuildNet");
        if(mBuildNetStatusInfo == null) return;
        sendBuildNetResponse();
    }

    public void setBleNet(boolean isBleNet) {
        this.isBleNet = isBleNet;
    }

    public boolean isBleNet() {
        L.d("BleParser" , "isBleNet = " + isBleNet);
        return isBleNet;
    }

    public void setBleNetPhoneAP(boolean bleNetPhoneAP) {
        isBleNetPhoneAP = bleNetPhoneAP;
    }

    public boolean isBleNetPhoneAP() {
        return isBleNetPhoneAP;
    }

    /**
     * Saves the status as the connect type and then branches. With -1 it responds. With 0 it stops
     * the repeating response and starts mDNS discovery. With 2 it sets up the phone hotspot. With
     * 1 it uses the car's device info once Wi-Fi is on. Any other value only stops the repeating
     * response.
     */
    private void handleCarBuildNetStatus(BuildNetStatusInfo buildNetStatusInfo) {
        L.d("BleParser", "handleCarBuildNetStatus()");
        BleDeviceInfoManager.get().setNetConnectType(buildNetStatusInfo.getStatus());
        switch (buildNetStatusInfo.getStatus()) {
            case -1:
                sendBuildNetResponse();
                break;
            case 0:
                stopBuildNetResponse();
                MDNSClient.getInstance().startDiscovery();
                break;
            case 2:
                isBleNetPhoneAP = true;
                BleBridge.getImpl().setNeedScanWhenDisconnectEC(false);
                stopBuildNetResponse();
                // Sets the hotspot creation type first, because needOpenWifi and the hotspot
                // helpers below depend on it.
                WifiHotspotUtils.initCreateApType();
                // Wi-Fi must be in the state this hotspot type needs. When it does not match, only
                // a dialog is shown and nothing is sent; the Wi-Fi receiver re-runs this method
                // after the user toggles Wi-Fi.
                if (WifiHotspotUtils.needOpenWifi() && !WifiUtls.isWifiTurnedOn( MainApplication.getInstance() )) {
                    L.e("BleParser", "isWifiTurnedOff");
                    BleBridge.getImpl().showOpenWifiDialog();
                } else if (!WifiHotspotUtils.needOpenWifi() && WifiUtls.isWifiTurnedOn(MainApplication.getInstance())) {
                    L.e("BleParser", "isWifiTurnedOn");
                    BleBridge.getImpl().showCloseWifiDialog();
                } else {
                    // An existing valid SSID is reused. Otherwise a hotspot is created, and both
                    // failure callbacks cancel the AP wait timer that sendHotspot2Car starts.
                    if (WifiHotspotUtils.validSsid()) {
                        L.d("BleParser",
                                "WifiHotspotUtils.validSsid() == " + WifiHotspotUtils.validSsid() +
                                        "   WifiConfiguration  ： " + WifiHotspotUtils.getWifiConfiguration() +
                                        "   HotspotReservation ：" + WifiHotspotUtils.getHotspotReservation());
                        sendHotspot2Car(true);
                    } else {
                        WifiHotspotUtils.createHotspot(new WifiHotspotUtils.StatusCallback() {
                            @Override
                            public void createSuccess() {
                                sendHotspot2Car(true);
                            }

                            @Override
                            public void createFailed() {
                                BleBridge.getImpl().stopWaitApConnectTimer();
                            }

                            @Override
                            public void createFailed(int reason) {
                                BleBridge.getImpl().stopWaitApConnectTimer();
                            }
                        });
                    }
                }
                break;
            case 1:
                // With Wi-Fi off, only the open-Wi-Fi dialog is shown and the repeating response
                // keeps running.
                if(!WifiUtls.isWifiTurnedOn(MainApplication.getInstance())){
                    BleBridge.getImpl().showOpenWifiDialog();
                }else {
                    stopBuildNetResponse();
                    handlerReceiveCarECInfo(buildNetStatusInfo.getCarNetDeviceInfo());
                }
                break;
            default:
                stopBuildNetResponse();
                break;
        }
    }

    /**
     * Handles mode 8 only, a Wi-Fi Direct peer: it starts the Wi-Fi Direct scanner and saves the
     * car's MAC. Other modes are logged and ignored.
     */
    private void handlerReceiveCarECInfo(BuildNetStatusInfo.CarNetDeviceInfo carNetDeviceInfo){
        L.d("BleParser" , "handlerReceiveCarECInfo()");

        if(carNetDeviceInfo == null){
            L.e("BleParser" , "has no car ec information");
            return;
        }

        L.d("BleParser" , "carNetDeviceInfo = " + carNetDeviceInfo.toString());
        switch (carNetDeviceInfo.getMode()){
            case 8:
                L.d("BleParser" , "p2p连接");
                PacketBuildNetCompleteResponse packetBuildNetCompleteResponse = new PacketBuildNetCompleteResponse();
                WifiDirectScanner.getInstance(MainApplication.getInstance()).startScanner(false);
                WifiDirectService.saveMacAddress(carNetDeviceInfo.getMac());
                break;
        }
    }

    /**
     * send phone hotspot info to car
     */
    public void sendHotspot2Car(boolean buildWifiAP) {
        // The AP wait timer starts only when a hotspot is being built; createFailed stops it
        // again.
        if (buildWifiAP) {
            BleBridge.getImpl().startWaitApConnectTimer();
        }
        String hotspotName = WifiHotspotUtils.getWifiHotspotSsid();
        String hotspotPwd = WifiHotspotUtils.getWifiHotspotPwd();
        String hotspotAuth = WifiHotspotUtils.getAuth();
        // The IP field is always empty in the info built here.
        String hotspotIp = "";
        PhoneApInfo phoneApInfo = new PhoneApInfo(hotspotName, hotspotPwd, hotspotAuth, hotspotIp);
        String json = GsonUtils.toJson(phoneApInfo);
        L.d(TAG, "sendHotspot2Car  json  = " + json);
        PacketHotspotInfoResponse packetHotspotInfoResponse = new PacketHotspotInfoResponse(json);
    }

    public void sendBuildNetResponse() {
        L.d(TAG, "sendBuildNetResponse()");
        PacketBuildNetResponse response = new PacketBuildNetResponse();
    }

    public void stopBuildNetResponse() {
        buildNetHandler.removeCallbacks(buildNetRunnable);
    }

    /**
     * Reposts itself before doing anything else, so it repeats every 1000 ms on the main looper
     * until stopBuildNetResponse removes it.
     */
    private final Runnable buildNetRunnable = new Runnable() {
        @Override
        public void run() {
            L.d(TAG, "Runnable sendBuildNetResponse()");
            buildNetHandler.postDelayed(this, 1000L);
            PacketBuildNetResponse response = new PacketBuildNetResponse();
        }
    };


    /**
     * The receiver is created only once and reused on later calls. When the hotspot type needs
     * Wi-Fi on, Wi-Fi off clears the AP info and Wi-Fi on retries. When it needs Wi-Fi off, the
     * roles swap. A retry happens only if the last status was 2 and the HUD is connected. It waits
     * 3000 ms, resets the Wi-Fi Direct executor, and calls handleCarBuildNetStatus after the
     * scanner stops.
     */
    public void registerWifiReceiver() {
        L.d(TAG, "registerWifiReceiver()");
        if (receiver == null) {
            receiver = new WifiStatusChangeReceiver(isOpen -> {
                L.e(TAG, "onStatusChange（） isOpen " + isOpen);
                if (WifiHotspotUtils.needOpenWifi()) {
                    if (!isOpen) {
                        WifiHotspotUtils.clearApInfo();
                    } else {
                        if (mBuildNetStatusInfo != null && mBuildNetStatusInfo.getStatus() == 2
                                && BleDispatcher.get().isHudConnected()) {
                            CBThreadPoolExecutor.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    WifiDirectConnectHelper.getInstance(MainApplication.getInstance()).resetExecutorState();
                                    WifiDirectScanner.getInstance(MainApplication.getInstance()).stopScanner(() -> handleCarBuildNetStatus(mBuildNetStatusInfo));
                                }
                            }, 3000);
                        }
                    }
                } else {
                    if (isOpen) {
                        WifiHotspotUtils.clearApInfo();
                    } else {
                        if (mBuildNetStatusInfo != null && mBuildNetStatusInfo.getStatus() == 2
                                && BleDispatcher.get().isHudConnected()) {
                            CBThreadPoolExecutor.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    WifiDirectConnectHelper.getInstance(MainApplication.getInstance()).resetExecutorState();
                                    WifiDirectScanner.getInstance(MainApplication.getInstance()).stopScanner(() -> handleCarBuildNetStatus(mBuildNetStatusInfo));
                                }
                            }, 3000);
                        }
                    }
                }
            });
        }
        IntentFilter filter = new IntentFilter();
        // Listens only for Wi-Fi enable-state changes.
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        // Registered as exported, so broadcasts from outside this app also reach the receiver.
        ReceiverUtils.registerReceiver(MainApplication.getInstance(), receiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * The receiver field is not cleared, so a later registerWifiReceiver registers the same
     * instance again.
     */
    public void unRegisterWifiStatusReceiver() {
        if(receiver!=null){
            MainApplication.getInstance().unregisterReceiver(receiver);
        }
    }

    public void sendBleHandShakePaket() {
        // The handshake identifies the phone by the MD5 of its IMEI and uses status 0.
        String Md5Q = MD5Utils.Md5(AppUtil.getImei(MainApplication.getInstance()));
        HandShakerRespInfo mHandShakerRespInfo = new HandShakerRespInfo(0, Md5Q);
        L.d(TAG, "info :  " + GsonUtils.toJson(mHandShakerRespInfo));
        PacketHandShakeResponse packetHandShakeResponse = new PacketHandShakeResponse(GsonUtils.toJson(mHandShakerRespInfo));
        // Start sending hud info on timeout if the old protocol is in use
        BleDeviceInfoManager.get().startTimer(new BleDeviceInfoManager.TimeCallBack() {
            @Override
            public void onTiming(int time) {

            }

            @Override
            public void onTimeOut() {
                if (!BleDeviceInfoManager.get().needNewProtocol()) {
                    if (hudInfoCallback != null) {
                        hudInfoCallback.startSendHudInfo();
                    }
                }
            }
        });
    }
}
