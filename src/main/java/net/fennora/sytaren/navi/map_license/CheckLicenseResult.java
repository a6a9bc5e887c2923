/*
 * Handles the answer of a license status check and starts the follow-up request. A state of 1
 * downloads the certificate, and any other state registers the uuid. The same hardware details and
 * active listener are passed on, so the final outcome reaches that listener through
 * DownLicenseResult or RegUuidResult.
 */
package net.fennora.sytaren.navi.map_license;

import net.fennora.sytaren.bridge.ActivityBridge;

public class CheckLicenseResult implements MapLicenseRequester.OnResultListener {
    private final String hardwareType;
    private final String hardwareSerial;
    private final String password;
    private final String clientSet;
    private final MapLicenseManager.OnActiveListener activeListener;

    public CheckLicenseResult(String hardwareType, String hardwareSerial, String password, String clientSet, MapLicenseManager.OnActiveListener onActiveListener) {
        this.hardwareType = hardwareType;
        this.hardwareSerial = hardwareSerial;
        this.password = password;
        this.clientSet = clientSet;
        this.activeListener = onActiveListener;
    }

    @Override
    public void onResult(int state, String data, String setInfo) {
        // The follow-up request runs synchronously on the thread that delivered this result. When
        // the result comes from checkMapLicenseState, that is its pool thread.
        if (state == 1) {// 下载证书
            DownLicenseResult downLicenseResult = new DownLicenseResult(activeListener);
            MapLicenseRequester.downLicense(hardwareType, hardwareSerial, password, clientSet, ActivityBridge.getImpl().getSdkVersion(), downLicenseResult);
        } else { // 上传uuid
            RegUuidResult regUuidResult = new RegUuidResult(activeListener);
            MapLicenseRequester.regUuid(hardwareType, hardwareSerial, password, clientSet, ActivityBridge.getImpl().getSdkVersion(), regUuidResult);
        }
    }
}
