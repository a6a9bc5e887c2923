package net.fennora.sytaren.bridge;

import net.fennora.sytaren.navi.utils.AMapMotoLicenseUtil.OnResultCallBack;


/**
 * What MotoMapBridge forwards to MotoMapBridgeImpl when that class can be loaded; MotoMapBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface MotoMapBridgeInterface {
    int getLicenseState();

    /**
     * Results come through the callback rather than a return value. getLicenseState reads the
     * state as an int.
     */
    void setupLicense(String licenseId, String deviceId, OnResultCallBack callBack);

    void unBindDevice(String deviceId, OnResultCallBack callback);

}
