/*
 * Answers which connection modes are available and which product kind is connected. It combines
 * the Config flavor, the support values from PXCForCar and the connect type saved under
 * "KEY_RECORD_CONNECT_TYPE". Sdk builds read default values from PXCForCar and KeyConfig; other
 * builds ask PXCForCar's live support methods. An instance method, getAppIconId, posts vehicle
 * details to the server and hands the icon setting from the response to changeAppIcon.
 * changeAppIcon starts MainActivity2 with a boolean extra only when the requested value differs
 * from the saved IS_CHANGE_TO_US preference.
 */
package net.fennora.sytaren.utils;

import android.content.Intent;

import net.fennora.sytaren.common.base.ConnectType;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.GetAppIconIdHttp;
import net.fennora.sytaren.common.httpapi.model.AppIconInfo;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectHelper {
    /**
     * Used both as the preference key and as the intent extra name in changeAppIcon.
     */
    public static String IS_CHANGE_TO_US = "IS_CHANGE_TO_US";

    public static boolean isTouchDevices() {
        // The NI default means that when no type was saved the result is false; any other saved
        // type gives true.
        int connectType = SpUtil.getInt(MainApplication.getInstance(), "KEY_RECORD_CONNECT_TYPE", ConnectType.NI.value());
        return ConnectType.convertType(connectType) != ConnectType.NI;
    }

    public static boolean isSupportScanf() {
        int supportConnectType;
        if (Config.isSdk()) {
            supportConnectType = PXCForCar.getDefaultSupportConnect();
        } else {
            supportConnectType = PXCForCar.getSupportConnect();
        }
        boolean blueTooth = Config.isSdk() ? isSupportBle() : PXCForCar.supportBleConnect();
        boolean qrConnect = Config.isSdk() ? isSupportQr() : PXCForCar.supportQrConnect();
        boolean usbConnect = PXCForCar.supportUsbConnect(supportConnectType);
        boolean wifiConnect = PXCForCar.supportWifiConnect(supportConnectType);
        boolean wifiDirectConnect = PXCForCar.supportWifiDirectConnect(supportConnectType);

        // Scan-only style connection: BLE or QR available with no USB, Wi-Fi or Wi-Fi Direct.
        // Example: BLE true and the other three false gives true; enabling USB flips it to false.
        return (blueTooth || qrConnect) && !usbConnect && !wifiConnect && !wifiDirectConnect;
    }

    public static boolean isSupportBle() {
        if (Config.isSdk()) {
            int supportFunction = PXCForCar.getDefaultSupportFunction();
            // Tests bit 0x2000 (8192). Example: 0x2080 & 0x2000 = 0x2000 gives true; 0x0080 &
            // 0x2000 = 0 gives false.
            return supportFunction != 0 && (supportFunction & 0x2000) == 8192;
        } else {
            return PXCForCar.supportBleConnect();
        }
    }

    public static boolean isTwicc() {
        return isTwicc(false);
    }

    public static boolean isTwicc(boolean isJudgePxcConnect) {
        PXCForCar mPXCForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo();
        // Passing true skips the live-connection requirement, so the saved type can still answer
        // while disconnected.
        if (!isJudgePxcConnect && !mPXCForCar.isConnecting()) return false;
        if (clientInfo != null) {
            // Live client info, when present, decides. Otherwise the saved connect type decides,
            // defaulting to STANDARD, which never equals TWICC.
            return clientInfo.getProductType() == 4;
        } else {
            int connectType = SpUtil.getInt(MainApplication.getInstance(), "KEY_RECORD_CONNECT_TYPE", ConnectType.STANDARD.value());
            return ConnectType.convertType(connectType) == ConnectType.TWICC;
        }
    }

    public static boolean isSupportQr() {
        boolean isSupport = false;
        if (Config.isSdk()) {
            int supportFunction = PXCForCar.getDefaultSupportFunction();
            // Tests bit 0x80 (128). Example: 0x2080 gives true, 0x2000 gives false.
            isSupport = supportFunction != 0 && (supportFunction & 0x80) == 128;
        } else {
            isSupport = PXCForCar.supportQrConnect();
        }
        return isSupport;
    }

    public static boolean isOnlySupportScan() {
        int supportConnectType;
        if (Config.isSdk()) {
            supportConnectType = PXCForCar.getDefaultSupportConnect();
        } else {
            supportConnectType = PXCForCar.getSupportConnect();
        }
        // Uses supportTrueBle, not isSupportBle as isSupportScanf does, so sdk builds read
        // KeyConfig here instead of the function bitmask.
        boolean blueTooth = supportTrueBle();
        boolean usbConnect = PXCForCar.supportUsbConnect(supportConnectType);
        boolean wifiConnect = PXCForCar.supportWifiConnect(supportConnectType);
        boolean qrConnect = Config.isSdk() ? isSupportQr() : PXCForCar.supportQrConnect();
        boolean wifiDirectConnect = PXCForCar.supportWifiDirectConnect(supportConnectType);
        // Requires a connect type other than -1, no full-connect config, QR support, and no true
        // BLE, Wi-Fi or USB. Wi-Fi Direct blocks the result only in builds that are neither
        // neutral nor sdk.
        boolean isOpenOnlyScan = supportConnectType != -1
                && !KeyConfig.sdkConfig().isFullConnect() && qrConnect && !blueTooth && !wifiConnect && !usbConnect
                && (!wifiDirectConnect || Config.isNeutral() || Config.isSdk());
        return isOpenOnlyScan;
    }

    public static boolean supportTrueBle() {
        boolean isSupport = false;
        if (Config.isSdk()) {
            isSupport = KeyConfig.get().supportTrueBle();
        } else {
            isSupport = PXCForCar.supportBleConnect();
        }
        return isSupport;
    }

    public static boolean isMoto() {
        boolean isPxcMoto = false;
        ConnectType connectType = ConnectType.convertType(SpUtil.getInt(MainApplication.getInstance(), "KEY_RECORD_CONNECT_TYPE", ConnectType.STANDARD.value()));
        // An sdk build with a VIRTUAL_MAP project type returns true before the saved connect type
        // is looked at.
        if (Config.isSdk() && KeyConfig.sdkConfig().getProjectType() == ProjectionType.VIRTUAL_MAP.value()) {
            return true;
        } else if (connectType == ConnectType.NI || Config.isMotorGy() || Config.isMotoOrEasyRide()) {
            isPxcMoto = true;
        }
        L.d("ConnectHelper", "isMoto: isPxcMoto=" + isPxcMoto);
        return isPxcMoto;
    }

    public static String getTagFromPackageName() {
        // Compares ignoring case, unlike Config.isBTK01; every other package gets an empty tag.
        if ("com.bitech.automotive.teslarear".equalsIgnoreCase(MainApplication.getInstance().getApplicationContext().getPackageName())) {
            return "btk01";
        }
        return "";
    }

    public void getAppIconId(String versionName,String brandName,String vehicleModel) {
        HttpApiBase<AppIconInfo, Object> request = new GetAppIconIdHttp();
        AppIconInfo appIconInfo = new AppIconInfo();
        // The body carries action "vehicle" plus brand, model and version. A JSONException leaves
        // the object partly filled, and the request is still posted.
        appIconInfo.action = "vehicle";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("brand_name",brandName);
            jsonObject.put("vehicle_model",vehicleModel);
            jsonObject.put("version_name",versionName);
        } catch (JSONException e) {
            L.e("ConnectHelper","JSONException:"+e);
        }
        appIconInfo.data = jsonObject;
        request.setBody(appIconInfo);
        request.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener() {
            @Override
            public void onSuccess(Object data, String originJson) {
                try {
                    JSONObject jsonObject = new JSONObject(originJson);
                    JSONObject jsonCustom = jsonObject.getJSONObject("custom_config");
                    String iconName = jsonCustom.getString("icon_name");
                    L.d("ConnectHelper","iconName:"+iconName);
                    // Only "6" and an empty name change the icon; any other value leaves it alone.
                    // A missing key throws JSONException, which is caught.
                    if (iconName.equals("6")) {
                        changeAppIcon(false);
                    } else if (iconName.isEmpty()){
                        changeAppIcon(true);
                    }
                } catch (JSONException e) {
                    L.e("ConnectHelper","JSONException:"+e);
                }
            }

            @Override
            public void onFailure(Throwable thr, String originJson) {
                L.d("ConnectHelper","onFailure:"+originJson);
                try {
                    JSONObject jsonObject = new JSONObject(originJson);
                    String code = jsonObject.getString("code");
                    // Only the codes "3042" and "1006" trigger the switch to true. A non-JSON
                    // failure body or a missing "code" key ends in the catch below.
                    if (null != code && !code.isEmpty()) {
                        if (code.equals("3042") || code.equals("1006")) {
                            changeAppIcon(true);
                        }
                    }
                } catch (JSONException e) {
                    L.e("ConnectHelper","JSONException:"+e);
                }
            }
        });
        request.post();
    }

    public void changeAppIcon(boolean isChangeToUS) {
        // Defaults to true, so with nothing saved a request for true is a no-op. This method reads
        // the preference but never writes it.
        boolean isChangedToUS = SpUtil.getBoolean(MainApplication.getInstance(), IS_CHANGE_TO_US, true);
        L.d("ConnectHelper", "changeAppIcon->isChangeToUS: " + isChangeToUS+", spValue:"+isChangedToUS);
        if (isChangeToUS == isChangedToUS) {
            L.d("ConnectHelper", "do not change app icon");
            return;
        }

        try {
            L.d("ConnectHelper", "begin to change app icon");
            // Loaded by name at run time; if the class is absent, the exception is caught and no
            // activity starts.
            Class classF = Class.forName("net.fennora.sytaren.MainActivity2");
            Intent i = new Intent(MainApplication.getInstance(), classF);
            // Required because the start comes from the Application context, not from an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(IS_CHANGE_TO_US, isChangeToUS);
            MainApplication.getInstance().startActivity(i);
        } catch (ClassNotFoundException e) {
            L.e("ConnectHelper", "ClassNotFoundException:"+e);
        }
    }
}
