/*
 * Implements the BLE response operations by handing each call to the BleProtocolManager singleton.
 * It is the class the reflective loader in BleRespBridge looks for. Most methods pass their
 * arguments straight through. init wires the manager to two server URLs and a log sink, and
 * sendNaviInfo packs its arguments into a NaviInfo object first. A few methods map onto manager
 * calls whose names or argument order differ.
 */
package net.fennora.sytaren.bridge;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.UUID;

import net.fennora.sytaren.BleProtocolManager;
import net.fennora.sytaren.hud.protocol.bean.NaviInfo;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;

public class BleRespBridgeImpl implements BleRespBridgeInterface {

    private static final String TAG = "BleRespBridgeImpl";

    /**
     * Constant true: if this class was instantiated, BLE networking is available, and the front
     * bridge reports the same thing from whether loading succeeded.
     */
    @Override
    public boolean supportBleNet() {
        return true;
    }

    @Override
    public void init(Context context) {
        // Reads the debug and activation URLs from the environment supplied by BuildConfigBridge's
        // implementation and passes both to the manager.
        String simpleDebugServer = BuildConfigBridge.getImpl().getEnvironment().getUrl();
        String officialActiveServer = BuildConfigBridge.getImpl().getEnvironment().getUrlActivate();
        // The lambda sends every protocol log string to L.cd under the tag "ble_protocol".
        BleProtocolManager.get().init(context, s -> L.cd("ble_protocol", s), simpleDebugServer, officialActiveServer);
    }

    @Override
    public void sendBuildNetRequest() {
        L.d(TAG, "sendBuildNetRequest: ");
        BleProtocolManager.get().sendBuildNetRequest();
    }

    @Override
    public void sendHotspot2Car(String id, String key, String macAddress, String ip) {
        L.d(TAG, "sendHotspot2Car: ");
        BleProtocolManager.get().sendHotspot2Car(id, key, macAddress, ip);
    }

    @Override
    public void sendHotspot2Car(String id, String key, String macAddress, String channel, String ip) {
        // Logs the ip value; the four-argument overload above logs no arguments.
        L.d(TAG, "sendHotspot2Car with ip: " + ip);
        BleProtocolManager.get().sendHotspot2Car(id, key, macAddress, channel, ip);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        BleProtocolManager.get().onCharacteristicWrite(characteristic);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, boolean isNotify) {
        BleProtocolManager.get().onCharacteristicChanged(characteristic, isNotify);
    }

    /**
     * Name mapping: the protocol MTU is set through the manager's setMtu.
     */
    @Override
    public void setProtocolMtu(int mtu) {
        BleProtocolManager.get().setMtu(mtu);
    }

    @Override
    public void sendCarInfoType(byte[] data) {
        BleProtocolManager.get().sendCarInfoType(data);
    }

    @Override
    public void setConnected(BluetoothDevice device, UUID serviceUuid) {
        BleProtocolManager.get().setConnected(device, serviceUuid);
    }

    @Override
    public void disConnected() {
        // Name mapping onto the manager's disconnected method.
        BleProtocolManager.get().disconnected();
    }

    @Override
    public void sendNaviInfo(int crossCode, int crossDestDis, String roadName, float speed, int remainDis, int remainTime, String naviDestination) {
        // Copies the seven arguments one-to-one into a NaviInfo, so the manager receives a single
        // object instead of loose values.
        NaviInfo naviInfo = new NaviInfo();
        naviInfo.setCrossCode(crossCode);
        naviInfo.setCrossDestDis(crossDestDis);
        naviInfo.setRoadName(roadName);
        naviInfo.setSpeed(speed);
        naviInfo.setRemainDis(remainDis);
        naviInfo.setRemainTime(remainTime);
        naviInfo.setNaviDestination(naviDestination);

        // Serializes the whole object to JSON for the debug log before sending, so each navigation
        // update is logged in full.
        L.d(TAG, "sendNaviInfo :  " + " naviInfo = " + GsonUtils.toJson(naviInfo));
        BleProtocolManager.get().sendNaviInfo(naviInfo);
    }

    @Override
    public void sendNaviEnd() {
        BleProtocolManager.get().sendNaviEnd();
    }

    @Override
    public void onFoundBluetoothGatt(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, boolean isScan) {
        BleProtocolManager.get().onFoundBluetoothGatt(bluetoothGatt, bluetoothGattCharacteristic,isScan);
    }

    @Override
    public void sendTime() {
        BleProtocolManager.get().sendTime();
    }

    @Override
    public void sendWeather(String city, int temperature_now, int temperature_min, int temperature_max, int type, int code) {
        BleProtocolManager.get().sendWeather(city, temperature_now, temperature_min, temperature_max, type, code);
    }

    @Override
    public void sendGPS(double longitude, double latitude, double altitude, String address) {
        BleProtocolManager.get().sendGPS(longitude, latitude, altitude, address);
    }

    @Override
    public void needVerifyBle(boolean needVerifyBle) {
        BleProtocolManager.get().needVerifyBle(needVerifyBle);
    }

    @Override
    public void sendAppMessage(String id, String msg) {
        BleProtocolManager.get().sendAppMessage(id, msg);
    }

    @Override
    public void sendAppMessage(String id, String msg, String desc) {
        // Inserts null as the second argument, so msg and desc land in the third and fourth
        // positions of the manager's four-argument sendAppMessage. That differs from the
        // four-argument overload below, which passes its values in their own order.
        BleProtocolManager.get().sendAppMessage(id, null, msg, desc);
    }

    @Override
    public void sendAppMessage(String id, String msg, String sourceAvatar, String notifyTime) {
        BleProtocolManager.get().sendAppMessage(id, msg, sourceAvatar, notifyTime);
    }

    @Override
    public void sendWeatherOld(String city, int temperature_now, int temperature_min, int temperature_max, int type, int code) {
        BleProtocolManager.get().sendWeatherOld(city, temperature_now, temperature_min, temperature_max, type, code);
    }

    @Override
    public void sendAltitude(int altitude) {
        BleProtocolManager.get().sendAltitude(altitude);
    }

    @Override
    public void sendTimeOld() {
        BleProtocolManager.get().sendTimeOld();
    }

    @Override
    public void sendSyncTimeOld() {
        // Routes to the manager's sendTimeOld, the same call that sendTimeOld above makes.
        BleProtocolManager.get().sendTimeOld();
    }

    @Override
    public void setImei(String id) {
        BleProtocolManager.get().setImei(id);
    }
}
