/*
 * Decides whether the navigation license flow applies and, when it does, checks that a device and
 * a signed-in user are present, activates the map license and asks a backend whether the device is
 * bound. The constructor probes for a license listener class, and only its success sets
 * licenseSupported; when it is false, setupBinding and unBindDevice report success at once and
 * isBindMoto reports true. setMotoAuthUser should run before setupBinding, because the binding
 * checks read the stored user and device ID. Results reach the caller through OnResultCallBack,
 * and some paths return without calling it.
 */
package net.fennora.sytaren.navi.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.reflect.AMapReflectUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.entity.EcMotoAuthUser;
import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.api.GaoDeBindingInfoHttp;
import net.fennora.sytaren.common.httpapi.request.GaoDeBindingInfoRequest;
import net.fennora.sytaren.common.httpapi.response.GaoDeBindingInfoResponse;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.map_license.MapLicenseManager;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.DeviceInfoUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapLicenseUtil {
    /**
     * Negative codes passed to OnResultCallBack.onFailure: -10 comes from the activation callback,
     * and the rest come from setupBinding and its HTTP listener.
     */
    public static final int ERROR_CODE_MOTO_ACTIVE_COUNT_NO_REMAIN = -9;
    public static final int ERROR_CODE_MOTO_EC_CHECK_BIND_FAIL = -8;
    public static final int ERROR_CODE_MOTO_NEED_CONNECT = -6;
    public static final int ERROR_CODE_MOTO_NEED_LOGIN = -5;
    public static final int ERROR_CODE_MOTO_NEED_MANUAL_CONFIRM_BIND = -7;
    public static final int ERROR_CODE_MOTO_NO_LICENSE_COUNT = -10;
    /**
     * Set only by setMotoAuthUser; a null or empty deviceId makes the binding code fall back to
     * SpUtil.getCarHuid.
     */
    private EcMotoAuthUser user;
    private String deviceId;
    private boolean licenseSupported;
    /**
     * Device/user pair restored from preferences in the constructor; it stays null when nothing
     * valid is stored or the class probe failed.
     */
    private LocalLicenseState localLicenseState = null;
    private MidetoLicenseUtil midetoLicenseUtil;
    static final List<String> supportLicensePackages = Arrays.asList(
            "com.lxt.cfmoto",
            "com.lxt.cfmoto.dev",
            "com.cfmoto",
            "com.cfmoto.dev"
    );

    public AMapLicenseUtil() {
        // The class lookup runs before the reflection setup, so a ClassNotFoundException skips
        // every later step, leaving licenseSupported false and localLicenseState and
        // midetoLicenseUtil null. Only ClassNotFoundException is caught.
        try {
            CFMOTOAMapLicenseUtil.init();
            Class.forName("com.amap.api.navi.AMapLicenseListener");
            AMapReflectUtil.setPackagePrefix("com.amap.api.col.3nsl.");
            AMapReflectUtil.setResourcesUtilClassName("hy");
            AMapReflectUtil.setModelCrossRes(R.drawable.amap_navi_multi_route_day_slow_toll_icon);
            licenseSupported = true;
            localLicenseState = loadLocalLicenseState();
            midetoLicenseUtil = new MidetoLicenseUtil();
            L.d("AMapLicenseUtil", "support amap 9.8.2 package supportLicense = " + licenseSupported);
        } catch (ClassNotFoundException moe) {
            L.e("AMapLicenseUtil", "not support new moto navi");
            licenseSupported = false;
        }
    }

    // 是否已绑定摩托
    public boolean isBindMoto() {
        // The stored device ID is not compared, so a stored state with the same user ID counts as
        // bound whatever device is now in use.
        return (localLicenseState != null && user != null && TextUtils.equals(localLicenseState.userId, user.getUserId()))
                || !licenseSupported;
    }

    /**
     * Only stores the values; nothing is checked or persisted until setupBinding reads them.
     */
    public void setMotoAuthUser(EcMotoAuthUser user, String deviceId) {
        this.user = user;
        this.deviceId = deviceId;
        L.d("AMapLicenseUtil", "setMotoAuthUser() user = " + user + ", deviceID = " + deviceId);
    }

    public void setupBinding(AMapNavi aMapNavi, boolean manualConfirmBind, final OnResultCallBack callBack) {
        if (!licenseSupported) {
            L.e("AMapLicenseUtil", "setupBinding() not support navi License");
            callBack.onSuccess();
            return;
        }
        String deviceName = DeviceInfoUtil.getDeviceName();
        Context context = MainApplication.getInstance();
        // An explicit device ID wins; for example, null or "" falls back to the stored car HUID,
        // and an empty device name becomes Build.BRAND plus a space plus Build.MODEL.
        String deviceID = (deviceId == null || deviceId.length() == 0) ? SpUtil.getCarHuid(context) : deviceId;
        String phoneId = AppUtil.getImei(context);
        if (deviceName == null || deviceName.length() == 0) {
            deviceName = Build.BRAND + " " + Build.MODEL;
        }
        String channel = ChannelUtil.getLinkChannel(context);
        L.d("AMapLicenseUtil", String.format("setupBinding() customDeviceID(%s) deviceID(%s) phoneId(%s) deviceName(%s) " +
                "channel(%s) manualConfirmBind(%s) (%s)", deviceId, deviceID, phoneId, deviceName, channel, manualConfirmBind, user));
        // Without a provider key, a missing device ID means the device must connect first (-6).
        // With a provider key, a missing device ID or user ID is reported as login required (-5).
        if (!KeyConfig.sdkConfig().isProviderAmapKey() && (deviceID == null || deviceID.length() == 0)) {
            callBack.onFailure(ERROR_CODE_MOTO_NEED_CONNECT, context.getString(R.string.ec_moto_connect_first));
            return;
        } else {
            if (KeyConfig.sdkConfig().isProviderAmapKey()) {
                if (deviceID == null || deviceID.length() == 0) {
                    callBack.onFailure(ERROR_CODE_MOTO_NEED_LOGIN, context.getString(R.string.ec_moto_need_login));
                    return;
                }
                if (user == null || TextUtils.isEmpty(user.getUserId())){
                    callBack.onFailure(ERROR_CODE_MOTO_NEED_LOGIN, context.getString(R.string.ec_moto_need_login));
                    return;
                }
            }
        }
        // Without a provider key, an inactive map license is activated first. AMapActivateCallImpl
        // reports the outcome, and the bind-status query does not run in this call.
        if (licenseSupported && !MapLicenseManager.getManager().isActiveAmap() && !KeyConfig.sdkConfig().isProviderAmapKey()) {
            MapLicenseManager.getManager().activeMap(new AMapActivateCallImpl(callBack));
            return;
        }
        // This only fires without a provider key, because the provider-key path has already
        // returned for a missing user.
        if (user == null || TextUtils.isEmpty(user.getUserId())) {
            callBack.onFailure(ERROR_CODE_MOTO_NEED_LOGIN, context.getString(R.string.ec_moto_need_login));
            return;
        } else {
            if (!KeyConfig.sdkConfig().isProviderAmapKey()) {
                // If the stored pair equals the resolved device ID and the current user ID, the
                // method returns without calling the callback.
                if (localLicenseState != null) {
                    LocalLicenseState newLicenseState = new LocalLicenseState(deviceID, user.getUserId());
                    if (localLicenseState.equals(newLicenseState)) {
                        L.d("AMapLicenseUtil", "setupBinding() localLicenseState = " + localLicenseState + ", setupLicenseInvoked = false");
                        return;
                    }
                }
                // With manualConfirmBind set, no backend query is made and the callback is not
                // called.
                if (manualConfirmBind) {
                    return;
                }

                BaseJsonHttpResponseListener<GaoDeBindingInfoResponse> listener = new BaseJsonHttpResponseListener<GaoDeBindingInfoResponse>() {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Every transport failure maps to -8, whatever error or content arrives.
                        callBack.onFailure(ERROR_CODE_MOTO_EC_CHECK_BIND_FAIL, "后台查询超时，请稍后重试");
                    }

                    @Override
                    public void onSuccess(GaoDeBindingInfoResponse data, String content) {
                        // Example: bind_status 0 with available_count 3 formats 3 into the
                        // ec_moto_active_count text and reports -7, so the caller can ask for
                        // confirmation. A count of 0 or less reports -9 instead.
                        int bindStatus = data.getBind_status();
                        int availableCount = data.getAvailable_count();
                        if (bindStatus == 1) {
                            // already bound, nothing more to do
                            return;
                        } else {
                            if (availableCount > 0) {
                                String msg = String.format(MainApplication.getInstance().getString(R.string.ec_moto_active_count), availableCount);
                                callBack.onFailure(ERROR_CODE_MOTO_NEED_MANUAL_CONFIRM_BIND, msg);
                            } else {
                                callBack.onFailure(ERROR_CODE_MOTO_ACTIVE_COUNT_NO_REMAIN, context.getString(R.string.ec_moto_active_count_remain_none));
                            }
                        }
                    }
                };
                GaoDeBindingInfoHttp http = new GaoDeBindingInfoHttp();
                GaoDeBindingInfoRequest request = new GaoDeBindingInfoRequest();
                // Sends the action "check_bind_status" with the device ID, phone IMEI, link
                // channel, user ID, nickname and device name; the listener above handles the
                // reply.
                request.formatData("check_bind_status", deviceID, phoneId, channel, user.getUserId(), user.getNickName(), deviceName);
                http.setBody(request);
                http.setOnJsonHttpResponseListener(listener);
                http.post();
            } else {
                // On the provider-key path, once the device and user checks pass, nothing further
                // happens beyond this log.
                L.d("AMapLicenseUtil", "setupBinding() localLicenseState = " + localLicenseState + ", setupLicenseInvoked = false");
            }
        }
    }

    public boolean supportLicense() {
        return licenseSupported;
    }

    public void unBindDevice(AMapNavi aMapNavi, final OnResultCallBack back) {
        // Without license support the callback reports success at once, as in setupBinding.
        if (!licenseSupported) {
            L.e("AMapLicenseUtil", "not support navi License");
            back.onSuccess();
            return;
        }
        String deviceID = null;
        if (deviceId == null || deviceId.length() == 0) {
            deviceID = SpUtil.getCarHuid(MainApplication.getInstance());
        } else {
            deviceID = deviceId;
        }
        if (deviceID == null) {
            L.e("AMapLicenseUtil", "deviceID is null");
        }
    }

    /**
     * Reads the JSON saved under the "AMapLicenseUtil" key; with nothing stored, the default makes
     * parseJson return null.
     */
    private LocalLicenseState loadLocalLicenseState() {
        String licenseStr = SpUtil.getString(MainApplication.getInstance(), "AMapLicenseUtil", "");
        return LocalLicenseState.parseJson(licenseStr);
    }

    /**
     * Records which device and user pair has already been through binding; convertJson and
     * parseJson round-trip it using the keys deviceID and userId.
     */
    static class LocalLicenseState {
        String deviceId;
        String userId;

        LocalLicenseState(String deviceID, String userId) {
            this.deviceId = deviceID;
            this.userId = userId;
        }

        /**
         * Returns null for null or empty input. It also returns null for text that is not JSON or
         * lacks either key, because getString throws JSONException in those cases.
         */
        public static LocalLicenseState parseJson(String jsonStr) {
            try {
                if (jsonStr != null && jsonStr.length() > 0) {
                    JSONObject object = new JSONObject(jsonStr);
                    String deviceID = object.getString("deviceID");
                    String userId = object.getString("userId");
                    return new LocalLicenseState(deviceID, userId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public JSONObject convertJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("deviceID", deviceId);
                object.put("userId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LocalLicenseState that = (LocalLicenseState) o;
            return deviceId.equals(that.deviceId) &&
                    userId.equals(that.userId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(deviceId, userId);
        }

        @Override
        public String toString() {
            // The JSON form is what the setupBinding log lines print for the stored state.
            return this.convertJson().toString();
        }
    }

    public static interface OnResultCallBack {
        void onSuccess();

        void onFailure(int errCode, String error);
    }

    /**
     * Turns the map license activation result into an OnResultCallBack call.
     */
    private static final class AMapActivateCallImpl extends MapLicenseManager.ActivateCallBackImpl {
        private final OnResultCallBack callback;

        public AMapActivateCallImpl(OnResultCallBack back) {
            super(1);
            this.callback = back;
        }

        @Override
        public boolean callActivate(boolean activate) {
            if (activate) {
                callback.onSuccess();
            } else {
                callback.onFailure(ERROR_CODE_MOTO_NO_LICENSE_COUNT, MainApplication.getInstance().getString(R.string.ec_amap_no_count));
            }

            return true;
        }
    }

}
