/*
 * Declares the callbacks a BLE protocol layer uses to report events upward: device connect and
 * disconnect, handshake and verification results, network-building outcomes keyed by device MAC,
 * app and call settings, and device queries for time, weather, GPS, altitude and location.
 * Implementers must supply every abstract method. The channel lookup and the two virtual-view
 * hooks have defaults, so an implementation may leave them out.
 */
package net.fennora.sytaren.bridge;

import java.util.HashMap;

public interface BleProtocolBridgeInterface {

    void init();

    void onDeviceConnected();

    void onDeviceDisconnected();

    void onReceiveAppMessageConfig(boolean bAppMusic, boolean bAppWx, boolean bAppQQ, boolean bAppAlias);

    void onBleHandShakeResponse(String deviceMac, boolean isNeed);

    void verifyResult(boolean success, String address);

    void onReceiveCallConfig(boolean bCall);

    void onReceiveConsumeOilHistory(String filePath);

    void onReceiveVan(HashMap<Byte, Integer> vanMap);

    void onBuildNetAuthFail(String deviceMac);

    void onBuildNetNeedPhoneBuild(String deviceMac);

    void onBuildNetAuthPending(String deviceMac);

    void onBuildNetSucceed(String deviceMac);

    void onBuildNetUsePhoneAp();

    /**
     * Overload that adds an int reason. Both forms are abstract, so every implementer must provide
     * each one.
     */
    void onBuildNetUsePhoneAp(int reason);

    void onReceiveSyncTime();

    void onReceiveQueryTime();

    void onReceiveQueryWeather();

    void onReceiveQueryWeatherNew();

    void onReceiveQueryGps();

    void onReceiveQueryAltitude();

    void onReceiveLocation();

    void onReceiveVanReportSupportMode();

    void onReceiveEcBtpNotifyCarNetInfo(String info);

    void onReceiveNaviHud(boolean active, int breakItem, int service);

    default String getBleChannel() {
        return "";
    }

    /**
     * No-op default, so implementations that have no virtual view need not override this or its
     * destroy counterpart.
     */
    default void onReceiveCreateVirtualView(String activityName) {
    }

    default void onReceiveDestroyVirtualView() {
    }
}
