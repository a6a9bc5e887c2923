/*
 * Singleton facade over HudProtocolManager that sends data to a connected BLE head unit and relays
 * the unit's requests back to the app. init() builds the manager and registers iHudCallback, which
 * forwards every incoming event to BleProtocolBridge.getImpl(). The GATT lifecycle methods pass
 * connection events through and store a characteristic, and each send method writes through that
 * stored characteristic. Shared state is the isInit flag, set once by init, and the stored
 * characteristic, which onFoundBluetoothGatt or onCharacteristicChanged fill and disconnected
 * clears. init must run before any other call takes effect, and sends do nothing until a
 * characteristic has been stored.
 */
package net.fennora.sytaren;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.bridge.BleProtocolBridge;
import net.fennora.sytaren.hud.protocol.HudProtocolManager;
import net.fennora.sytaren.hud.protocol.bean.AppMessage;
import net.fennora.sytaren.hud.protocol.bean.AppMessageConfig;
import net.fennora.sytaren.hud.protocol.bean.GpsInfo;
import net.fennora.sytaren.hud.protocol.bean.NaviInfo;
import net.fennora.sytaren.hud.protocol.bean.WeatherInfo;
import net.fennora.sytaren.hud.protocol.callback.IReceiveCallback;
import net.fennora.sytaren.hud.protocol.inter.BleMessageCallback;
import net.fennora.sytaren.hud.protocol.utils.HudProtocolLogger;
import net.fennora.sytaren.utils.L;

public class BleProtocolManager {

    /**
     * Created on the first get() call and reused for the life of the process.
     */
    private static BleProtocolManager sInstance;
    /**
     * Stays null until init() runs, which is why nearly every method checks isInit before using
     * it.
     */
    private HudProtocolManager hudProtocolManager;
    /**
     * Receive-side adapter registered with the manager in init; each override forwards its
     * arguments unchanged to the current bridge implementation, with no filtering or threading of
     * its own.
     */
    private final IReceiveCallback iHudCallback = new IReceiveCallback() {
        @Override
        public void onReceiveLocation() {
            BleProtocolBridge.getImpl().onReceiveLocation();
        }

        @Override
        public void onReceiveQueryTime() {
            BleProtocolBridge.getImpl().onReceiveQueryTime();
        }

        @Override
        public void onReceiveQueryWeather() {
            BleProtocolBridge.getImpl().onReceiveQueryWeather();
        }

        @Override
        public void onReceiveQueryWeatherNew() {
            BleProtocolBridge.getImpl().onReceiveQueryWeatherNew();
        }

        @Override
        public void onReceiveSyncTime() {
            BleProtocolBridge.getImpl().onReceiveSyncTime();
        }

        @Override
        public void onReceiveQueryGps() {
            BleProtocolBridge.getImpl().onReceiveQueryGps();
        }

        @Override
        public void onReceiveQueryAltitude() {
            BleProtocolBridge.getImpl().onReceiveQueryAltitude();
        }

        @Override
        public void onReceiveNaviHud(boolean isRemind, int direct, int distance) {
            BleProtocolBridge.getImpl().onReceiveNaviHud(isRemind, direct, distance);
        }

        @Override
        public void onReceiveConsumeOilHistory(String data) {
            BleProtocolBridge.getImpl().onReceiveConsumeOilHistory(data);
        }

        @Override
        public void onReceiveCreateVirtualView(String data) {
            BleProtocolBridge.getImpl().onReceiveCreateVirtualView(data);
        }

        @Override
        public void onReceiveDestroyVirtualView() {
            BleProtocolBridge.getImpl().onReceiveDestroyVirtualView();
        }

        // The non-realtime and realtime overrides both call the same bridge method onReceiveVan,
        // so the bridge gets the map without knowing which kind arrived.
        @Override
        public void onReceiveVanNonRealtime(HashMap<Byte, Integer> data) {
            BleProtocolBridge.getImpl().onReceiveVan(data);
        }

        @Override
        public void onReceiveVanRealtime(HashMap<Byte, Integer> data) {
            BleProtocolBridge.getImpl().onReceiveVan(data);
        }

        @Override
        public void onReceiveVanReportSupportMode() {
            BleProtocolBridge.getImpl().onReceiveVanReportSupportMode();
        }


        @Override
        public void onReceiveEcBtpNotifyCarNetInfo(String json) {
            BleProtocolBridge.getImpl().onReceiveEcBtpNotifyCarNetInfo(json);
        }

        // The config object is unpacked here into four booleans, in the order SMS, QQ, WeChat,
        // WhatsApp, so the bridge never sees AppMessageConfig.
        @Override
        public void onReceiveAppMessageConfig(AppMessageConfig config) {
            BleProtocolBridge.getImpl().onReceiveAppMessageConfig(config.supportSms(), config.supportQQ(),config.supportWechat(),config.supportWhatsApp());
        }

        @Override
        public void onBuildNetNeedPhoneBuild(String message) {
            BleProtocolBridge.getImpl().onBuildNetNeedPhoneBuild(message);
        }

        @Override
        public void onBuildNetUsePhoneAp() {
            BleProtocolBridge.getImpl().onBuildNetUsePhoneAp();
        }

        @Override
        public void onBuildNetAuthPending(String message) {
            BleProtocolBridge.getImpl().onBuildNetAuthPending(message);
        }

        @Override
        public void onBuildNetAuthFail(String message) {
            BleProtocolBridge.getImpl().onBuildNetAuthFail(message);
        }

        @Override
        public void onBuildNetSucceed(String ssid) {
            BleProtocolBridge.getImpl().onBuildNetSucceed(ssid);
        }

        @Override
        public void onBleHandShakeResponse(String result, boolean isSupportMultiTrace) {
            BleProtocolBridge.getImpl().onBleHandShakeResponse(result, isSupportMultiTrace);
        }

        // Overload of the earlier onBuildNetUsePhoneAp that also carries the AP's Wi-Fi frequency
        // in Hz; each overload goes to the matching bridge overload.
        @Override
        public void onBuildNetUsePhoneAp(int apWifiFrequencyHz) {
            BleProtocolBridge.getImpl().onBuildNetUsePhoneAp(apWifiFrequencyHz);
        }

        @Override
        public void verifyResult(boolean result, String imeiStr) {
            BleProtocolBridge.getImpl().verifyResult(result, imeiStr);
        }
    };

    /**
     * Flipped to true by the first init() call; nothing shown here sets it back, so disconnected()
     * leaves the manager initialised.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Target of every outgoing write. It is set by onFoundBluetoothGatt and by each non-empty
     * onCharacteristicChanged, and cleared by disconnected; while it is null the send methods log
     * and return without writing.
     */
    private BluetoothGattCharacteristic mBluetoothGattCharacteristic;
    /**
     * Kept only so getmBleMessageCallback can hand it back; the same instance is also given to the
     * protocol manager.
     */
    private BleMessageCallback mBleMessageCallback;

    /**
     * Double-checked lazy creation: the unsynchronised check skips the lock once the instance
     * exists, and the second check inside the lock keeps two racing first callers from building
     * two instances.
     */
    public static BleProtocolManager get() {
        if (sInstance == null) {
            synchronized (BleProtocolManager.class) {
                if (sInstance == null) {
                    sInstance = new BleProtocolManager();
                }
            }
        }
        return sInstance;
    }

    // 断开连接
    public void disconnected(){
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // Notifies the manager first, then drops the characteristic so later sends become no-ops
        // until a new one is found or a notification arrives.
        hudProtocolManager.onDisconnected();
        mBluetoothGattCharacteristic = null;
    }


    public BleMessageCallback getmBleMessageCallback() {
        return mBleMessageCallback;
    }

    /**
     * Receives only the message text from HudProtocolLogger; the log level is dropped by the
     * lambda in init.
     */
    public interface LogCallBack{
        void onLogMsg(String log);
    }

    public boolean isCanSendVirtualCommand() {
        // The characteristic is checked before init here, so with neither present only the
        // characteristic message is logged.
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.d("sendTime : isCanSendVirtualCommand is null ");
            return false;
        }
        if (!isInit.get()) {
            L.e("isCanSendVirtualCommand: ", "BleProtocolManager is not init");
            return false;
        }
        // Once both checks pass, the protocol manager alone decides whether a virtual command may
        // be sent.
        return hudProtocolManager.isCanSendVirtualCommand();
    }
    /**
     * Only the first call does any work; later calls return at once and their context, log
     * callback, appId and productId are ignored.
     */
    public void init(Context context, final LogCallBack LogCallBack, String appId, String productId) {
        if (!isInit.get()) {
            isInit.set(true);
        } else {
            return;
        }
        // With a null LogCallBack the lambda is still installed but discards every message.
        HudProtocolLogger.setLogCallback((level, msg) -> {
            if (null != LogCallBack) {
                LogCallBack.onLogMsg(msg);
            }
        });
        // The receive callback is attached right after construction and before the bridge is
        // initialised.
        hudProtocolManager = new HudProtocolManager(context, appId, productId);
        hudProtocolManager.setReceiveCallback(iHudCallback);
        BleProtocolBridge.getImpl().init();
    }

    // 设置车机蓝牙需验证时 ble的state
    public void needVerifyBle(boolean value) {
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        hudProtocolManager.needVerifyBle(value);
    }

    public void setBleToJpetLength(int length) {
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        hudProtocolManager.setBleToJpetLength(length);
    }

    public void setImei(String imei) {
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        hudProtocolManager.setImei(imei);
    }

    /**
     * Passes the negotiated MTU on as an MTU-changed event so the manager can size its writes.
     */
    public void setMtu(int mtu) {
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        hudProtocolManager.onMtuChanged(mtu);
    }

    /**
     * Relays the GATT write-completion callback; it does not change the stored characteristic.
     */
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        hudProtocolManager.onCharacteristicWrite(characteristic);
    }

    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, boolean supportPeer) {
        // A notification with no value is dropped before anything else, including the init check,
        // so it neither reaches the manager nor replaces the stored characteristic.
        if (characteristic.getValue() == null) {
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // Each delivered notification makes its characteristic the write target, so sends go to
        // whichever characteristic last notified.
        mBluetoothGattCharacteristic = characteristic;
        hudProtocolManager.onCharacteristicChanged(characteristic, supportPeer);
    }

    // 设置蓝牙连接successed
    public void onFoundBluetoothGatt(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean supportPeer) {
        // A null characteristic returns early and leaves any previously stored one in place.
        if (characteristic == null) {
            HudProtocolLogger.d("sendHotspot2Car : characteristic is null ");
            return;
        }
        // Stored before the init check, so a characteristic found before init() is still kept and
        // later sends can use it.
        mBluetoothGattCharacteristic = characteristic;
        HudProtocolLogger.d("onFoundBluetoothGatt characteristic : " + characteristic.getUuid().toString());
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        hudProtocolManager.onFoundBluetoothGatt(gatt, characteristic, supportPeer);
    }

    //连接成功调用
    public void setConnected(BluetoothDevice device, UUID serviceUUID) {
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // Only reachable after init, which always assigns the manager, so this is a second guard
        // before the call.
        if(hudProtocolManager == null){
            L.e("setConnected: ", "hudProtocolManager is null");
            return;
        }
        // The single service UUID is wrapped in an immutable one-element list; the third argument
        // to onConnected is always null here.
        List<UUID> serviceUUIDS = Collections.singletonList(serviceUUID);
        hudProtocolManager.onConnected(device, serviceUUIDS , null);
    }

    public void setBleMessageCallback(BleMessageCallback bleMessageCallback) {
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // Ignored before init, so a callback set too early is neither stored nor passed on.
        mBleMessageCallback = bleMessageCallback;
        hudProtocolManager.setBleMessageCallback(bleMessageCallback);
    }

    /**
     * 发送AP 的热点信息
     */
    public void sendHotspot2Car(String ssid, String pwd, String type, String decade, String band) {
        // In every send method the characteristic is checked before isInit, so a call made before
        // init with no characteristic logs only the characteristic message.
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.d("sendHotspot2Car : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }

        // Passes the hotspot fields through unchanged, including band; the four-argument overload
        // below omits band and calls the manager's matching overload.
        hudProtocolManager.writeEcBtpRequestBuildNet(mBluetoothGattCharacteristic, ssid, pwd, type, decade, band);
    }

    /**
     * 发送AP 的热点信息
     */
    public void sendHotspot2Car(String ssid, String pwd, String type, String decade) {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.d("sendHotspot2Car : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }

        hudProtocolManager.writeEcBtpRequestBuildNet(mBluetoothGattCharacteristic, ssid, pwd, type, decade);
    }

    /**
     * 发送 建立网络请求
     */
    public void sendBuildNetRequest() {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.e("sendBuildNetRequest : characteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // The build-net flag is always true from this entry point; callers cannot send false.
        boolean writBuildNetRequa = true;
        hudProtocolManager.writeBuildNetRequest(mBluetoothGattCharacteristic, writBuildNetRequa);
    }

    /**
     * 发送 车型配置请求
     */
    public void sendCarInfoType(byte[] info) {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.e("sendCarInfoType : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // The caller's bytes are written as-is as the van support-mode report; their length and
        // contents are not checked here.
        hudProtocolManager.writeVanReportSupportMode(mBluetoothGattCharacteristic, info);
    }

    //发送 时间 (新)
    public void sendTime() {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.d("sendTime : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        Date currentdate = new Date();
        // The pattern gives day.month.year, 24-hour hour:minute:second, then the short time-zone
        // name, taken from the device's default zone, and it is built fresh on each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss:zzz", Locale.getDefault());
        String dateStrNew = simpleDateFormat.format(currentdate);
        hudProtocolManager.writeTime(mBluetoothGattCharacteristic, dateStrNew);
    }

    //发送 时间 (旧)
    public void sendTimeOld() {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.d("sendTime : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // No time is passed in; the manager builds the older sync-time payload itself.
        hudProtocolManager.writeSyncTime(mBluetoothGattCharacteristic);
    }

    //发送 海拔(新)
    public void sendAltitude(int altitude) {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.d("sendAltitude : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // Altitude is an int here, while sendGPS takes it as a double inside GpsInfo.
        hudProtocolManager.writeAltitude(mBluetoothGattCharacteristic, altitude);
    }

    //发送 GPS数据（新）
    public void sendGPS(double altitude, double longitude, double latitude, String address) {
        // Callers must pass altitude, longitude, latitude in that order; all three are doubles, so
        // the compiler cannot catch swapped arguments.
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.d("sendGPS : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // Each field is copied into a new GpsInfo per call, and address becomes the location name.
        GpsInfo GpsInfo = new GpsInfo();
        GpsInfo.setAltitude(altitude);
        GpsInfo.setLongitude(longitude);
        GpsInfo.setLatitude(latitude);
        GpsInfo.setLocationName(address);
        hudProtocolManager.writeGpsInfo(mBluetoothGattCharacteristic, GpsInfo);

    }

    // 发送导航信息
    public void sendNaviInfo(NaviInfo info) {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.e("sendNaviInfo : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // The caller's NaviInfo is written as given, with no copy or validation here.
        hudProtocolManager.writeNaviInfo(mBluetoothGattCharacteristic, info);
    }

    // 发送 结束导航
    public void sendNaviEnd() {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.e("sendEndNavi : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // Tells the unit navigation has ended; no payload is built here.
        hudProtocolManager.writeNaviEnd(mBluetoothGattCharacteristic);
    }

    //发送 天气（新）
    public void sendWeather(String weather, int code, int WindLevel, int WindDirection, int temperature, int humidity) {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.d("sendTime : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // Builds a WeatherInfo from the arguments; code becomes the type code and weather the
        // display name.
        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.setName(weather);
        weatherInfo.setTypeCode(code);
        weatherInfo.setWindLevel(WindLevel);
        weatherInfo.setWindDirection(WindDirection);
        weatherInfo.setTemperature(temperature);
        weatherInfo.setHumidity(humidity);

        // The only difference from sendWeatherOld is this call: the same WeatherInfo goes to the
        // new-format write instead of the old one.
        hudProtocolManager.writeWeatherInfoNew(mBluetoothGattCharacteristic, weatherInfo);
    }

    //发送 天气（旧）
    public void sendWeatherOld(String weather, int code, int WindLevel, int WindDirection, int temperature, int humidity) {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.d("sendTime : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.setName(weather);
        weatherInfo.setTypeCode(code);
        weatherInfo.setWindLevel(WindLevel);
        weatherInfo.setWindDirection(WindDirection);
        weatherInfo.setTemperature(temperature);
        weatherInfo.setHumidity(humidity);

        hudProtocolManager.writeWeatherInfo(mBluetoothGattCharacteristic, weatherInfo);
    }


    //发送 APP消息（新）
    public void sendAppMessage(String packageName, String appName, String msgTitle, String inFo) {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.d("sendAppMessage : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // New-format message with package, app name, title and body; the two-argument overload
        // below sends only package and app name through the older write method.
        AppMessage appMessage = new AppMessage();
        appMessage.setPackageName(packageName);
        appMessage.setAppName(appName);
        appMessage.setTitle(msgTitle);
        appMessage.setMessage(inFo);
        hudProtocolManager.writeAppMessage(mBluetoothGattCharacteristic, appMessage);
    }

    //发送 APP消息（旧）
    public void sendAppMessage(String packageName, String appName) {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.d("sendAppMessage : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // Only package and app name are sent; there is no title or body in this format.
        hudProtocolManager.writeAppMessage(mBluetoothGattCharacteristic, packageName, appName);
    }



    public void writeVirtual2(byte[] cmd) {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.d("writeVirtual2 : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // The command bytes go straight to the manager's virtual write with no framing here;
        // isCanSendVirtualCommand reports whether the manager will accept such commands.
        hudProtocolManager.writeVirtual2(mBluetoothGattCharacteristic, cmd);
    }

    /**
     * 状态数据透传(自定义)
     */
    public void writeTransparentProtocol(byte[] value) {
        if (mBluetoothGattCharacteristic == null) {
            HudProtocolLogger.d("writeTransparentProtocol : mDataCharacteristic is null ");
            return;
        }
        if (!isInit.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // Raw custom status bytes are passed through untouched for the manager to wrap in its
        // transparent-transfer frame.
        hudProtocolManager.writeTransparentProtocol(mBluetoothGattCharacteristic, value);
    }
}
