/*
 * Forwards moto map license calls to an implementation loaded by reflection, whose name is this
 * class's full name plus "Impl", so the build decides whether one exists. getImpl creates one
 * shared bridge on its first call. If the class can't be loaded or created, the failure is logged
 * and each call falls back: getLicenseState returns 1, and setupLicense and unBindDevice do
 * nothing, so their callbacks are never called.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.navi.utils.AMapMotoLicenseUtil.OnResultCallBack;
import net.fennora.sytaren.utils.L;

@SuppressWarnings("WeakerAccess")
public class MotoMapBridge implements MotoMapBridgeInterface {

    private static final String TAG = "BuildConfigBridge";

    private static MotoMapBridgeInterface sInstance;

    private MotoMapBridgeInterface mImpl;

    public static MotoMapBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (MotoMapBridge.class) {
                if (sInstance == null) {
                    sInstance = new MotoMapBridge();
                }
            }
        }
        return sInstance;
    }

    private MotoMapBridge() {
        String implClass = String.format("%sImpl", getClass().getName());
        try {
            mImpl = (MotoMapBridgeInterface) Class.forName(implClass).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implClass));
        }
    }

    @Override
    public int getLicenseState() {
        if (mImpl != null) {
            return mImpl.getLicenseState();
        }
        // 1 is the state reported when no implementation was loaded.
        return 1;
    }

    @Override
    public void setupLicense(String licenseId, String deviceId, OnResultCallBack callBack) {
        if (mImpl != null) {
            mImpl.setupLicense(licenseId, deviceId, callBack);
        }
    }

    @Override
    public void unBindDevice(String deviceId, OnResultCallBack callback) {
        if (mImpl != null) {
            mImpl.unBindDevice(deviceId, callback);
        }
    }
}
