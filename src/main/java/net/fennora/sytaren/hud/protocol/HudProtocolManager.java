/*
 * Gives an app one facade over HudProtocolManagerWrapper for talking to a head-up display over
 * Bluetooth LE. The app forwards its GATT events (connect, handshake reply, discovery, writes,
 * notifications, MTU, disconnect) through the on* methods. It sends typed payloads through the
 * write* methods, most of which log their own name and then hand their arguments unchanged to the
 * single wrapper built in the constructor. Apart from that wrapper the class holds no state. The
 * constructor and setImei write static HttpConstant values, so those settings are shared by every
 * manager in the process and the last writer wins.
 */
package net.fennora.sytaren.hud.protocol;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.location.Location;

import java.util.List;
import java.util.UUID;

import net.fennora.sytaren.hud.protocol.bean.AppMessage;
import net.fennora.sytaren.hud.protocol.bean.BleHandShakeResponse;
import net.fennora.sytaren.hud.protocol.bean.CallInfo;
import net.fennora.sytaren.hud.protocol.bean.GpsInfo;
import net.fennora.sytaren.hud.protocol.bean.NaviInfo;
import net.fennora.sytaren.hud.protocol.bean.WeatherInfo;
import net.fennora.sytaren.hud.protocol.callback.IReceiveCallback;
import net.fennora.sytaren.hud.protocol.callback.IVerifyCallback;
import net.fennora.sytaren.hud.protocol.inter.BleMessageCallback;
import net.fennora.sytaren.hud.protocol.utils.HudProtocolLogger;

/**
 * HUD BLE协议管理类
 */
public class HudProtocolManager {
    /**
     * Created once in the constructor and never replaced; every instance method except
     * initEnvironment and setImei works through it.
     */
    private final HudProtocolManagerWrapper mWrapper;

    /**
     * Static, so it can be read before any manager is constructed; it returns a fixed literal.
     */
    public static String getVersion() {
        return "2.0.59.0d90a49";
    }

    /**
     * BLE协议管理类构造函数
     * @param context Android上下文
     * @param baseUrl 远程平台地址
     * @param postMsgUrl 远程服务激活车马接口
     */
    public HudProtocolManager(Context context, String baseUrl, String postMsgUrl) {
        // The wrapper is built before initEnvironment runs, so while the wrapper is being
        // constructed HttpConstant still holds whatever values were there before this manager.
        mWrapper = new HudProtocolManagerWrapper(context);
        initEnvironment(baseUrl, postMsgUrl);
    }

    /**
     * Call when a GATT connection is established; the device, its service UUIDs and the
     * verification callback are passed to the wrapper unchanged.
     */
    public void onConnected(BluetoothDevice device, List<UUID> serviceUuids, IVerifyCallback callback) {
        mWrapper.onConnected(device, serviceUuids, callback);
    }

    /**
     * Counterpart of sendBleHandShake: the app forwards the parsed reply together with the
     * characteristic it arrived on.
     */
    public void onBleHandShakeResponse(BluetoothGattCharacteristic gattCharacteristic, BleHandShakeResponse bleHandShakeResponse) {
        mWrapper.onBleHandShakeResponse(gattCharacteristic, bleHandShakeResponse);
    }

    /**
     * Forward from the disconnect event so the wrapper can update the connection state that
     * isBleConnected reports.
     */
    public void onDisconnected() {
        mWrapper.onDisconnected();
    }

    /**
     * Only the characteristic is forwarded; no GATT status reaches the wrapper through this
     * method.
     */
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        mWrapper.onCharacteristicWrite(characteristic);
    }

    /**
     * Hands over the GATT object and characteristic found during discovery; isDirectly is passed
     * through unchanged.
     */
    public void onFoundBluetoothGatt(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean isDirectly) {
        mWrapper.onFoundBluetoothGatt(gatt, characteristic, isDirectly);
    }

    /**
     * isSuccess comes from the caller and is not derived from the characteristic here.
     */
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, boolean isSuccess) {
        mWrapper.onCharacteristicChanged(characteristic, isSuccess);
    }

    /**
     * The MTU value is forwarded without any range check at this level.
     */
    public void onMtuChanged(int mtu) {
        mWrapper.onMtuChanged(mtu);
    }

    /**
     * The reply to this handshake is fed back in through onBleHandShakeResponse.
     */
    public void sendBleHandShake(BluetoothGattCharacteristic inputCharacteristic) {
        mWrapper.sendBleHandShake(inputCharacteristic);
    }

    // 发送导航数据
    public void writeNaviInfo(BluetoothGattCharacteristic characteristic, NaviInfo naviInfo) {
        HudProtocolLogger.d("writeNaviInfo");
        mWrapper.writeNaviInfo(characteristic, naviInfo);
    }

    // 停止导航的时候，需要调用该接口，停止Hud导航
    public void writeNaviEnd(BluetoothGattCharacteristic inputCharactersitic) {
        HudProtocolLogger.d("writeNaviEnd");
        mWrapper.writeNaviEnd(inputCharactersitic);
    }

    public void writeAppMessage(BluetoothGattCharacteristic characteristic, String packageName, String message) {
        // A fresh AppMessage is built from the two strings on every call, and the same wrapper
        // path as the AppMessage overload is then taken; null strings are stored as given.
        AppMessage appMessage = new AppMessage();
        appMessage.setPackageName(packageName);
        appMessage.setMessage(message);
        HudProtocolLogger.d("writeAppMessage appMessage " + appMessage.toString());
        mWrapper.writeAppMessage(characteristic, appMessage);
    }

    public void writeAppMessage(BluetoothGattCharacteristic characteristic, AppMessage appMessage) {
        // String concatenation prints "null" for a null appMessage, so unlike the other overload
        // this log line does not throw on null input.
        HudProtocolLogger.d("writeAppMessage appMessage " + appMessage);
        mWrapper.writeAppMessage(characteristic, appMessage);
    }

    // 发送天气数据
    public void writeWeatherInfo(BluetoothGattCharacteristic characteristic, WeatherInfo weatherInfo) {
        HudProtocolLogger.d("writeWeatherInfo");
        mWrapper.writeWeatherInfo(characteristic, weatherInfo);
    }

    // 发送海拔数据
    public void writeAltitude(BluetoothGattCharacteristic characteristic, int altitude) {
        HudProtocolLogger.d("writeAltitude");
        mWrapper.writeAltitude(characteristic, altitude);
    }

    // 发送来电数据
    public void writeCallInfo(BluetoothGattCharacteristic characteristic, CallInfo callInfo) {
        HudProtocolLogger.d("writeCallInfo");
        mWrapper.writeCallInfo(characteristic, callInfo);
    }

    // 时间同步
    public void writeTime(BluetoothGattCharacteristic characteristic, String time) {
        HudProtocolLogger.d("writeTime");
        mWrapper.writeTime(characteristic, time);
    }

    // 透传数据
    public void writeTransparentProtocol(BluetoothGattCharacteristic characteristic, byte[] data) {
        // The byte array is handed over as is, with no copy at this level, so the caller should
        // not change it after the call.
        HudProtocolLogger.d("writeTransparentProtocol");
        mWrapper.writeTransparentProtocol(characteristic, data);
    }

    /**
     * Takes the same kind of raw byte payload as writeTransparentProtocol but routes it to a
     * separate wrapper method.
     */
    public void writeVirtual2(BluetoothGattCharacteristic characteristic, byte[] data) {
        HudProtocolLogger.d("writeVirtual2");
        mWrapper.writeVirtual2(characteristic, data);
    }

    /**
     * The length is forwarded without validation.
     */
    public void setBleToJpetLength(int length) {
        mWrapper.setBleToJpetLength(length);
    }

    // 是否可以透传虚拟开发协议
    public boolean isCanSendVirtualCommand() {
        // The answer is computed by the wrapper each time; nothing is cached here.
        return mWrapper.isCanSendVirtualCommand();
    }

    // 设置Sdk通知Ble的监听器
    public void setBleMessageCallback(BleMessageCallback bleMessageCallback) {
        // Registers the listener on the wrapper; this class keeps no reference to it.
        mWrapper.setBleMessageCallback(bleMessageCallback);
    }

    // 写入最新的天气信息
    public void writeWeatherInfoNew(BluetoothGattCharacteristic characteristic, WeatherInfo weatherInfo) {
        HudProtocolLogger.d("writeWeatherInfoNew");
        // Takes the same WeatherInfo type as writeWeatherInfo but goes to a different wrapper
        // method, so the two are not interchangeable.
        mWrapper.writeWeatherInfoNew(characteristic, weatherInfo);
    }

    // 写入经纬度
    public void writeGpsInfo(BluetoothGattCharacteristic characteristic, GpsInfo gpsInfo) {
        HudProtocolLogger.d("writeGpsInfo");
        // The public name writeGpsInfo maps to the wrapper's writeGPS.
        mWrapper.writeGPS(characteristic, gpsInfo);
    }

    public void setReceiveCallback(IReceiveCallback callback) {
        HudProtocolLogger.d("setReceiveCallback");
        // The receive callback is stored by the wrapper, not by this class.
        mWrapper.setReceiveCallback(callback);
    }


    /**
     * 通知Hud端是否构建网络
     * @param characteristic 发送设备的CharacteristicUUID
     * @param open 是否构建网络
     */
    public void writeBuildNetRequest(BluetoothGattCharacteristic characteristic, boolean open) {
        HudProtocolLogger.d("writeBuildNetRequest");
        // The open flag is passed as given; the wrapper decides what payload it becomes.
        mWrapper.writeBuildNetRequest(characteristic, open);
    }

    // 同步Hud端时间
    public void writeSyncTime(BluetoothGattCharacteristic characteristic) {
        HudProtocolLogger.d("writeSyncTime");
        // Unlike writeTime, no time value is passed, so the wrapper has to supply the time itself.
        mWrapper.writeSyncTime(characteristic);
    }

    /**
     * 写入当前定位
     * @param characteristic 发送设备的CharacteristicUUID
     * @param location 当前Android定位接口返回的Location
     */
    public void writeLocation(BluetoothGattCharacteristic characteristic, Location location) {
        HudProtocolLogger.d("writeLocation");
        // The Android Location object is forwarded whole; no fields are extracted or checked here.
        mWrapper.writeLocation(characteristic, location);
    }

    /**
     * 设置Hud主题
     * @param characteristic 发送设备的CharacteristicUUID
     * @param mode 主题模式
     */
    public void writeTheme(BluetoothGattCharacteristic characteristic, int mode) {
        HudProtocolLogger.d("writeTheme");
        // mode is forwarded without checking it against any set of allowed values.
        mWrapper.writeTheme(characteristic, mode);
    }

    /**
     * 向Hud发送引导指令
     * @param characteristic 发送设备的CharacteristicUUID
     */
    public void writeGuide(BluetoothGattCharacteristic characteristic) {
        HudProtocolLogger.d("writeGuide");
        mWrapper.writeGuide(characteristic);
    }

    /**
     * 将指南针通知至HUD
     * @param characteristic 发送设备的CharacteristicUUID
     * @param heading 方向
     */
    public void writeCompass(BluetoothGattCharacteristic characteristic, int heading) {
        HudProtocolLogger.d("writeCompass");
        // heading is forwarded as given, with no wrapping into a degree range here.
        mWrapper.writeCompass(characteristic,heading);
    }

    /**
     * 向Hud发送键盘指令
     * @param characteristic 发送设备的CharacteristicUUID
     */
    public void writeKeyboard(BluetoothGattCharacteristic characteristic) {
        HudProtocolLogger.d("writeKeyboard");
        mWrapper.writeKeyboard(characteristic);
    }

    /**
     * 下发Van数据上报配置
     * @param characteristic 发送设备的CharacteristicUUID
     * @param data 配置数据
     */
    public void writeVanReportSupportMode(BluetoothGattCharacteristic characteristic, byte[] data) {
        HudProtocolLogger.d("writeVanReportSupportMode");
        // Configuration bytes are forwarded unchanged, with no length check at this level.
        mWrapper.writeVanReportSupportMode(characteristic, data);
    }

    /**
     * 通知Hud进入实时上报行车电脑数据模式
     * @param characteristic 发送设备的CharacteristicUUID
     */
    public void writeVanRealtime(BluetoothGattCharacteristic characteristic) {
        HudProtocolLogger.d("writeVanRealtime");
        // One of three separate mode commands (realtime, non-realtime, customized); each maps to
        // its own wrapper method.
        mWrapper.writeVanRealtime(characteristic);
    }

    /**
     * 通知Hud进入非实时上报行车电脑数据模式
     * @param characteristic 发送设备的CharacteristicUUID
     */
    public void writeVanNonRealtime(BluetoothGattCharacteristic characteristic) {
        HudProtocolLogger.d("writeVanNonRealtime");
        mWrapper.writeVanNonRealtime(characteristic);
    }

    /**
     * 通知Hud进入定制上报行车电脑数据模式
     * @param characteristic 发送设备的CharacteristicUUID
     */
    public void writeVanCustomize(BluetoothGattCharacteristic characteristic) {
        HudProtocolLogger.d("writeVanCustomize");
        mWrapper.writeVanCustomize(characteristic);
    }

    /**
     * 请求油耗历史数据
     * @param characteristic 发送设备的CharacteristicUUID
     */
    public void writeConsumeOilHistory(BluetoothGattCharacteristic characteristic) {
        HudProtocolLogger.d("writeConsumeOilHistory");
        // The request goes out here; any data returned would arrive through the receive path, not
        // as a return value.
        mWrapper.writeConsumeOilHistory(characteristic);
    }

    /**
     * 下发构建网络所需信息
     */
    public void writeEcBtpRequestBuildNet(BluetoothGattCharacteristic characteristic, String btAddress, String wifiName, String wifiPwd, String httpProxy) {
        HudProtocolLogger.d("writeEcBtpRequestBuildNet");
        // Shorter overload without an ssid argument; the longer one below inserts ssid before
        // httpProxy.
        mWrapper.writeEcBtpRequestBuildNet(characteristic, btAddress, wifiName, wifiPwd, httpProxy);
    }

    /**
     * 下发构建网络所需信息
     */
    public void writeEcBtpRequestBuildNet(BluetoothGattCharacteristic characteristic, String btAddress, String wifiName, String wifiPwd, String ssid, String httpProxy) {
        HudProtocolLogger.d("writeEcBtpRequestBuildNet");
        // All five string arguments share one type, so swapping wifiName, ssid or httpProxy still
        // compiles; keep the order exactly as declared.
        mWrapper.writeEcBtpRequestBuildNet(characteristic, btAddress, wifiName, wifiPwd, ssid, httpProxy);
    }

    /**
     * 通知BLE设备构建网络完成
     */
    public void writeEcBtpNotifyBuildNetFinish(BluetoothGattCharacteristic characteristic) {
        HudProtocolLogger.d("writeEcBtpNotifyBuildNetFinish");
        // Pairs with the build-net request above and tells the device that network setup has
        // finished.
        mWrapper.writeEcBtpNotifyBuildNetFinish(characteristic);
    }

    // 通知BLE设备AP信息
    public void writeEcBtpNotifyApInfo(BluetoothGattCharacteristic characteristic) {
        HudProtocolLogger.d("writeEcBtpNotifyApInfo");
        mWrapper.writeEcBtpNotifyApInfo(characteristic);
    }

    // 发送车机网络信息给BLE设备
    public void writeEcBtpNotifyCarNetInfo(BluetoothGattCharacteristic characteristic) {
        HudProtocolLogger.d("writeEcBtpNotifyCarNetInfo");
        mWrapper.writeEcBtpNotifyCarNetInfo(characteristic);
    }

    // 关闭BLE的写入
    public void stopWrite() {
        HudProtocolLogger.d("stopWrite");
        // Delegates entirely to the wrapper; nothing in this class blocks later write* calls.
        mWrapper.stopWrite();
    }

    public boolean isBleConnected() {
        // The public name differs from the wrapper's: isBleConnected reports
        // mWrapper.isConnected().
        return mWrapper.isConnected();
    }

    private void initEnvironment(String baseUrl, String postMsgUrl) {
        // These are static assignments, so constructing a second manager overwrites the URLs used
        // by the first.
        HttpConstant.BASE_URL = baseUrl;
        HttpConstant.URL_ACTIVATE_SYTAREN = postMsgUrl;
    }

    /**
     * 设置IMEI
     * @param imei IMEI
     */
    public void setImei(String imei) {
        // Stored in a static cache on HttpConstant, so it applies process-wide rather than to this
        // instance.
        HttpConstant.setCachedIMEI(imei);
    }

    /**
     * 设置设备是否需要密钥协商
     * @param enable 设备是否需要密钥协商
     */
    public void needVerifyBle(boolean enable) {
        // The flag is forwarded to the wrapper, which applies it to the verification that starts
        // from onConnected.
        mWrapper.needVerifyBle(enable);
    }
}
