/*
 * Sets up the Baidu map SDK through BMapBridge and wires the SDK's loading, confirm-dialog and
 * toast callbacks to the app's own mirror UI. initMapSdk is the entry point: when the bridge
 * allows the map, it starts initialization, and on license success it refreshes the vehicle type
 * via onRefreshBaiduLicense and takes one location fix for the theme. loadBaiduAuth separately
 * requests mini authorization using the manifest API key and a stored device UUID. The chosen
 * vehicle type depends on the build config and on the SDK's supported-navigation-mode mask.
 */
package net.sytaren.engine.map;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import net.sytaren.baidumap.SytarenBaiduMapSdk;
import net.sytaren.baidumap.inter.BdGetLocationCallBack;
import net.sytaren.baidumap.utils.BdLocationManager;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.map_license.MapLicenseManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class MapManager {

    private static final String TAG = "MapManager";
    /**
     * Volatile so the double-checked locking in get() never hands out a partly built instance.
     */
    private static volatile MapManager mInstance = null;
    private final String NAME_BAIDU_MAP_KEY = "com.baidu.lbsapi.API_KEY";

    private MapManager() {
        L.d(TAG, "MapManager: ");
    }

    public static MapManager get() {
        if (mInstance == null) {
            synchronized (MapManager.class) {
                if (mInstance == null) {
                    mInstance = new MapManager();
                }
            }
        }

        return mInstance;
    }

    private void initBaiduDialog() {
        // Loading shows a loader that cannot be dismissed when isShow is true and dismisses it
        // otherwise; each callback returns null because the lambda must return a value.
        SytarenBaiduMapSdk.get().setLoadingDialogCallBack((context, charSequence, isShow) -> {
            if (isShow) {
                MirrorLoadingUtils.showCantDisappearLhu(context);
            } else {
                MirrorLoadingUtils.dismiss();
            }
            return null;
        });
        SytarenBaiduMapSdk.get().setInterceptConfirmDialogCallBack((title, content, unit01, unit02) -> {
            BaiduStandardDialog baiduDialog = DialogFactory.createDialog(BaiduStandardDialog.class);
            if (baiduDialog != null) {
                baiduDialog.setTitle(title != null ? (String) title : "");
                baiduDialog.setContent(content != null ? (String) content : "");
                // Two buttons appear when either action is supplied, otherwise a single centered
                // acknowledge button.
                if (unit01 != null || unit02 != null) {
                    baiduDialog.setEnterText(R.string.dialog_enter);
                    baiduDialog.setCancelText(R.string.easy_conn_dialog_cancel);
                } else {
                    baiduDialog.setCenterEnterText(R.string.i_know);
                }
                baiduDialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                    @Override
                    public void onEnterClick() {
                        // Enter runs unit02 when present; unit01 is only used to decide the button
                        // layout.
                        if (unit02 != null) {
                            unit02.invoke();
                        }
                    }
                });

                baiduDialog.show();
            }
            return null;
        });

        SytarenBaiduMapSdk.get().setToastCallBack((context, charSequence) -> {
            L.d(TAG, "charSequence = " + charSequence);
            // An Activity context shows a plain toast; otherwise, while a connecting car link
            // reports an NI product, the toast goes to the virtual map, and in any other case it
            // is shown with the given context.
            if (context instanceof Activity) {
                MToast.show((String) charSequence);
            } else {
                PXCForCar forCar = PXCService.getInstance(context).getPXCForCar();
                if (forCar.isConnecting() && forCar.isNiProduct()) {
                    MToast.showOnVirtualMap((String) charSequence);
                } else {
                    MToast.show(context, (String) charSequence);
                }
            }
            return null;
        });
    }

    public void initMapSdk(boolean enableHttps, boolean isPrivate) {

        // Nothing is initialized or wired when the bridge disables the map, so the SDK callbacks
        // stay unset.
        if (BMapBridge.get().enableBMap()) {
            BMapBridge.get().initialize(MainApplication.getInstance(), enableHttps, isPrivate, new BMapBridge.LicenseListener() {
                @Override
                public void onError(int errorCode, String msg) {
                    L.e(TAG, "initMapSdk onError: " + " errorCode = " + errorCode + "  msg = " + msg);
                }

                @Override
                public void onSuccess(boolean isAuthuSuccess) {
                    L.d(TAG, "initMapSdk onSuccess:" + isAuthuSuccess);
                    // Runs on any onSuccess whatever isAuthuSuccess says, so the vehicle type is
                    // set before the location request starts.
                    onRefreshBaiduLicense();
                    BdLocationManager.get().startLocationOnce(MainApplication.getInstance(), new BdGetLocationCallBack() {
                        @Override
                        public void onLocationChange(double latitude, double longitude, String MultiLineAddressStr) {
                            L.d(TAG, "onLocationChange: " + latitude + " " + longitude + " " + MultiLineAddressStr);
                            // Only a fix with both coordinates positive is accepted; the listener
                            // then removes itself so the theme location is set once, while zero or
                            // negative fixes keep it waiting.
                            if (latitude > 0 && longitude > 0) {
                                BdLocationManager.get().removeCallbackListener(this);
                                ThemeManager.get().setThemeLocation(latitude, longitude);
                            }
                        }
                    });
                }
            });

            // Callbacks are installed right after starting initialization, without waiting for the
            // license result.
            initBaiduDialog();
        }
    }

    public boolean isAuthKeyBMap() {
        return BMapBridge.get().getAuthKeyResult();
    }

    public boolean isAuthMiniBMap() {
        return BMapBridge.get().getAuthMiniResult();
    }

    /**
     * Returns silently when the key or device ID is empty, so mLicenseListener is never called in
     * that case; a missing package is only logged.
     */
    public void loadBaiduAuth(BMapBridge.LicenseListener mLicenseListener) {
        try {
            Context application = MainApplication.getInstance();
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            String baid_key = appInfo.metaData.getString(NAME_BAIDU_MAP_KEY);
            String deviceId = MapLicenseManager.getManager().getSaveUUID();
            if (MapLicenseManager.getManager().isSkipLicense()) {
                deviceId = MapLicenseManager.getManager().getTestUUID();
            }
            if (TextUtils.isEmpty(baid_key) || TextUtils.isEmpty(deviceId)) {
                L.d(TAG, "baidu_key=null or deviceId=null");
                return;
            }
            BMapBridge.get().loadMiniAuth(baid_key, deviceId, mLicenseListener);
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG, "loadBaiduAuth error:" + e);
        }
    }

    /**
     * Neutral and stand builds always use CAR; SDK builds derive the vehicle from the
     * supported-mode mask; other builds leave it unchanged.
     */
    public void onRefreshBaiduLicense() {
        if (Config.isNeutral() || Config.isStand()) {
            BMapBridge.get().setVehicleType(BMapBridge.Vehicle.CAR);
        } else if (Config.isSdk()) {
            int result = KeyConfig.sdkConfig().supportBaiDuNaviMode();
            boolean isActiveBaiduMap = MapLicenseManager.getManager().isActiveBaiduMap();
            // These two values are only logged, not used for the decision.
            boolean isNotEmptyUUID = !TextUtils.isEmpty(MapLicenseManager.getManager().getSaveUUID());
            boolean isAuthBaiduMap = MapManager.get().isAuthMiniBMap();
            BMapBridge.Vehicle currentVehicle = BMapBridge.get().getVehicleType();
            // With exactly one valid mode the mask maps straight to its vehicle; otherwise the
            // current vehicle is kept unless it falls outside the mask or the map is inactive.
            if (!MapLicenseManager.getManager().isSupportExactlyOneValidMode(result)) {
                // Bitwise test: the current vehicle is outside the mask when its value shares no
                // bit with it, e.g. a value of 1 against mask 6 gives 1 & 6 == 0 and falls back to
                // MOTOR.
                if ((currentVehicle.value & result) == 0) {
                    if (result == 5) {
                        BMapBridge.get().setVehicleType(BMapBridge.Vehicle.BIKE);
                    } else if (result == 6) {
                        BMapBridge.get().setVehicleType(BMapBridge.Vehicle.MOTOR);
                    } else if (result == 3) {
                        BMapBridge.get().setVehicleType(BMapBridge.Vehicle.MOTOR);
                    }
                } else {
                    // Even a covered vehicle is reset when the Baidu map is not active, but only
                    // for masks 3 and 5; any other mask keeps the current vehicle.
                    if (!isActiveBaiduMap) {
                        if (result == 3) {
                            BMapBridge.get().setVehicleType(BMapBridge.Vehicle.MOTOR);
                        } else if (result == 5) {
                            BMapBridge.get().setVehicleType(BMapBridge.Vehicle.BIKE);
                        }
                    }
                }
            } else {
                BMapBridge.get().setVehicleType(BMapBridge.get().valueVehicleOf(result));
            }

            L.d(TAG, "onRefreshBaiduLicense: vehicle = " + BMapBridge.get().getVehicleType() + " isActiveBaiduMap = " + isActiveBaiduMap + " isNotEmptyUUID" +
                    " = " + isNotEmptyUUID + " isAuthBaiduMap = " + isAuthBaiduMap+" , supportBaiDuNaviMode="+result);
        } else {
            Config.isMotoOrEasyRide();
        }
    }
}
