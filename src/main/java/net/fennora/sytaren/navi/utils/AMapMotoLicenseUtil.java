/*
 * Decides whether navigation may run for the connected vehicle by getting and caching a map SDK
 * license tied to the vehicle's device ID. The constructor probes for the license SDK classes;
 * when they are absent, isAuthMoto, isBindDriver and setupBinding all succeed at once.
 * setupBinding fetches key info from the server through MidetoLicenseUtil, stores it in
 * bindLicenseState, and passes it to LicenseManager. On auth code 1 it stores localLicenseState
 * and then registers the binding in the background. isAuthMoto and isBindDriver compare these
 * cached states with the device ID read from SpUtil at call time, so they fail once the stored
 * device changes, even though the states are never cleared.
 */
package net.fennora.sytaren.navi.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.amap.api.reflect.AMapReflectUtil;
import com.amap.apis.utils.core.license.LicenseListener;
import com.amap.apis.utils.core.license.LicenseManager;
import com.autonavi.config.AMapBuildConfig;

import java.util.Objects;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.entity.EcMotoAuthUser;
import net.fennora.sytaren.common.httpapi.response.AmapKeyDeviceInfo;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.DeviceInfoUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapMotoLicenseUtil {

    private static final String TAG = "AMapMotoLicenseUtil";
    /**
     * Fixed by the constructor; false means LicenseListener was not found, and the auth, bind and
     * setup checks below then report success.
     */
    private boolean motoLicenseSupported;
    public static final int AMAP_CODE_SERVER_ERROR = 2;
    public static final int AMAP_CODE_BIND_SERVER_ERROR = -9;
    public static final int ERROR_CODE_MOTO_NEED_CONNECT = -6;
    public static final int ERROR_CODE_MOTO_EC_CHECK_BIND_FAIL = -8;

    /**
     * Set only after LicenseManager reports auth code 1, and keyed by the local HUID, which
     * isAuthMoto and the setupBinding shortcut compare against.
     */
    private LocalLicenseState localLicenseState = null;
    /**
     * Set as soon as the server returns key info, before any validation, so getBindDeviceType and
     * isBindDriver can reflect a license type whose SDK setup later failed.
     */
    LocalLicenseState bindLicenseState = null;

    /**
     * equals and hashCode use only deviceId, and convertJson omits the license type, so two states
     * for the same device with different types compare equal and log identically.
     */
    static class LocalLicenseState {
        private final String deviceId;
        private final int gaoDeLicenseType;

        LocalLicenseState(String deviceId, int gaoDeLicenseType) {
            this.deviceId = deviceId;
            this.gaoDeLicenseType = gaoDeLicenseType;
        }

        @Override
        public String toString() {
            return convertJson().toString();
        }

        public int getGaoDeLicenseType() {
            return gaoDeLicenseType;
        }

        /**
         * If put throws, the exception is only logged and the object is returned without the
         * field.
         */
        public JSONObject convertJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceID", deviceId);
            } catch (JSONException e) {
                L.e(TAG, e);
            }
            return jsonObject;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LocalLicenseState that = (LocalLicenseState) o;
            return deviceId.equals(that.deviceId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(deviceId);
        }
    }

    /**
     * init() runs first to force that class's static setup, then the presence of LicenseListener
     * decides support. The two classes compare SO_FILENAME against different version strings, so
     * at most one of them applies its reflection settings. A missing class leaves support false
     * instead of throwing.
     */
    public AMapMotoLicenseUtil() {
        try {
            CFMOTOAMapLicenseUtil.init();
            Class.forName("com.amap.apis.utils.core.license.LicenseListener");
            if ("AMapSDK_NAVI_v9_8_2".equals(AMapBuildConfig.SO_FILENAME)) {
                AMapReflectUtil.setPackagePrefix("com.amap.api.col.3nsl.");
                AMapReflectUtil.setResourcesUtilClassName("ih");
                AMapReflectUtil.setModelCrossRes(R.drawable.amap_navi_multi_route_day_bubble_left_top);
                L.d(TAG, "init() amap version AMapSDK_NAVI_v9_8_2");
            }
            motoLicenseSupported = true;
            L.d(TAG, "init() support moto License = " + motoLicenseSupported);
        } catch (ClassNotFoundException e) {
            L.e(TAG, "not support new moto navi  + e = " + e);
            motoLicenseSupported = false;
        }
    }

    public boolean supportLicense() {
        return motoLicenseSupported;
    }

    public boolean isAuthMoto() {
        if (!motoLicenseSupported) {
            return true;
        }
        String deviceID = SpUtil.getCarHuid(MainApplication.getInstance());
        L.d(TAG, "isAuthMoto() deviceID = " + deviceID + ", localLicenseState = " + localLicenseState);
        // Passes when the SDK config provides the key itself; otherwise a license stored for
        // device A fails once the stored HUID becomes B.
        if (!KeyConfig.sdkConfig().isProviderAmapKey() && (localLicenseState == null || !TextUtils.equals(deviceID, localLicenseState.deviceId))) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 until a server key reply has been received.
     */
    public int getBindDeviceType() {
        if (bindLicenseState != null) {
            return bindLicenseState.getGaoDeLicenseType();
        } else {
            return 0;
        }
    }

    public boolean isBindDriver(int bindType) {
        if (!motoLicenseSupported) {
            return true;
        }
        String deviceID = SpUtil.getCarHuid(MainApplication.getInstance());
        // bindType is a bit mask tested against the server's license type: bindType 2 with type 3
        // gives 2 & 3 = 2 and passes, while type 1 gives 0 and fails.
        if (!KeyConfig.sdkConfig().isProviderAmapKey() && (bindLicenseState == null || !TextUtils.equals(deviceID, bindLicenseState.deviceId) || (bindType & bindLicenseState.getGaoDeLicenseType()) == 0)) {
            return false;
        }
        return true;
    }

    public void setMotoAuthUser(EcMotoAuthUser user, String deviceID) {
        L.d(TAG, "setMotoAuthUser() user = " + user + ", deviceID = " + deviceID);
    }

    public static void setupLicenseForTesting(String licenseId, String deviceId) {
        LicenseManager.getInstance(MainApplication.getInstance()).setupLicense(licenseId, deviceId, "123", (i, s) -> {
            L.d(TAG, "i = " + i + ", s = " + s);
        });
    }

    /**
     * Results come back through callback, asynchronously once a server request is made; onBinding
     * is called only on that path.
     */
    public void setupBinding(int bindType, OnBindingCallBack callback) {
        if (!supportLicense()) {
            L.e(TAG, "setupBinding() not support navi License");
            callback.onSuccess();
            return;
        }
        Context context = MainApplication.getInstance();
        String deviceID = SpUtil.getCarHuid(context);
        String phoneId = AppUtil.getImei(context);
        String model = DeviceInfoUtil.getDeviceName();
        if (model == null || model.isEmpty()) {
            //获取不到设备名时使用手机的品牌+型号
            model = Build.BRAND + " " + Build.MODEL;
        }
        String channel = ChannelUtil.getLinkChannel(context);
        // After a HUD BLE link, a non-empty channel from the handshake replaces the one from
        // ChannelUtil.
        if (BleConnectHelper.get().isLastConnectByHudBle()) {
            BleConnectHelper.HandShakeResponse response = BleConnectHelper.get().getLinkHandShakeResponse();
            if (response != null && !TextUtils.isEmpty(response.channel)) {
                channel = response.channel;
            }
        }
        L.d(TAG, String.format("setupBinding() custom deviceID(%s) phoneId(%s) deviceName(%s) channel(%s) bindType(%s)", deviceID, phoneId, model, channel, bindType));

        if (!KeyConfig.sdkConfig().isProviderAmapKey() && (deviceID == null || deviceID.isEmpty())) {
            //DeviceID没有值 这个时候可以，可能CarOS还没连接上
            callback.onFailure(ERROR_CODE_MOTO_NEED_CONNECT, context.getString(R.string.ec_moto_connect_first));
            return;
        }

        // Shortcut for a license that already succeeded for this device with an overlapping type.
        // bindType 0 never overlaps here, so it always goes to the server unless provider-key
        // config applies.
        if (KeyConfig.sdkConfig().isProviderAmapKey() || (localLicenseState != null && TextUtils.equals(deviceID, localLicenseState.deviceId) && (localLicenseState.getGaoDeLicenseType() & bindType) != 0)) {
            L.d(TAG, "setupBinding() localLicenseState = " + localLicenseState);
            callback.onSuccess();
            return;
        }
        // A throwing onBinding is logged and swallowed so the request still proceeds.
        try {
            callback.onBinding();
        } catch (Exception e) {
            L.d(TAG, "setUpBinding() callback.onBinding() error = " + e);
        }
        final String bindChannel = channel;
        MidetoLicenseUtil.getKeyForDeviceV2(deviceID, bindChannel, new OnKeyGetResultCallBack() {
            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onSuccess(AmapKeyDeviceInfo deviceInfo) {
                // Stored before the checks below, so a later failure still leaves this state set.
                bindLicenseState = new LocalLicenseState(deviceID, deviceInfo.getGaode_license_type());
                setupLicense(deviceInfo, callback);
            }

            private void setupLicense(AmapKeyDeviceInfo deviceInfo, OnResultCallBack callback) {
                Context context = MainApplication.getInstance();
                OnResultCallBack resultCallBack = new OnResultCallBack() {
                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailure(code, message);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }
                };
                // Reported with the same code and message as the type mismatch below.
                if (deviceInfo.getLicense_id() == null || deviceInfo.getDevice_id() == null) {
                    L.d(TAG, "setupLicense() deviceInfo = " + deviceInfo + ", deviceId = " + deviceID + ", phoneId = " + phoneId);
                    resultCallBack.onFailure(ERROR_CODE_MOTO_EC_CHECK_BIND_FAIL, context.getString(R.string.ec_amap_no_count));
                    return;
                }
                // bindType 0 skips this check; bindType 4 with server type 3 gives 4 & 3 = 0 and
                // fails.
                if (bindType != 0 && (deviceInfo.getGaode_license_type() & bindType) == 0) {
                    resultCallBack.onFailure(ERROR_CODE_MOTO_EC_CHECK_BIND_FAIL, context.getString(R.string.ec_amap_no_count));
                    return;
                }
                L.cd(TAG, "setupLicense() deviceInfo = " + deviceInfo + ", deviceId = " + deviceID + ", phoneId = " + phoneId + ", channel = " + bindChannel + ", bindType = " + bindType);
                // The SDK gets the server's device_id, but localLicenseState records the local
                // HUID so that later checks match SpUtil.
                LicenseManager.getInstance(context).setupLicense(deviceInfo.getLicense_id(), deviceInfo.getDevice_id(), phoneId, new LicenseListener() {
                    @Override
                    public void onLicenseAuthResult(int code, String message) {
                        L.cd(TAG, "onLicenseAuthResult() errorCode = " + code + ", errorMessage = " + message);
                        // The caller hears of success before bindDevice starts, so registration
                        // failures never reach it.
                        if (code == 1) {
                            localLicenseState = new LocalLicenseState(deviceID, deviceInfo.getGaode_license_type());
                            resultCallBack.onSuccess();
                            bindDevice(deviceID, bindChannel);
                        } else {
                            resultCallBack.onFailure(AMAP_CODE_BIND_SERVER_ERROR, context.getString(R.string.ec_bmap_bind_fail));
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers the binding with the server; both outcomes are only logged.
     */
    private void bindDevice(String deviceId, String channel) {
        MidetoLicenseUtil.bindingDeviceV2(deviceId, channel, new OnResultCallBack() {
            @Override
            public void onFailure(int code, String message) {
                L.e(TAG, "bindDevice() onFailure() code = " + code + ", message = " + message);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "bindDevice() onSuccess()");
            }
        });
    }

    /**
     * onBinding marks the start of a server round trip, before the final onSuccess or onFailure.
     */
    public interface OnBindingCallBack extends OnResultCallBack {
        void onBinding();
    }

    public interface OnResultCallBack {
        void onFailure(int code, String message);

        void onSuccess();
    }

    public interface OnKeyGetResultCallBack {
        void onFailure(int code, String message);

        void onSuccess(AmapKeyDeviceInfo deviceInfo);
    }
}
