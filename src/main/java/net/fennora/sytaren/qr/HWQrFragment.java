/*
 * Runs a camera QR scanner built on the HMS Scan Kit RemoteView and turns a decoded code into a
 * car connection. The static request2QrFragment asks for camera and then location permission
 * before adding the fragment. onActivityCreated registers on EventBus and, once camera permission
 * is granted, starts Wi-Fi Direct discovery and builds the scan view. handleScanResults either
 * hands the text to an OnQrScanExecuteListener or passes it to handleScanValue, which branches on
 * the code type from QrScanUtils into BLE networking, classic Bluetooth, hotspot, HUD or Wi-Fi
 * Direct paths. The Wi-Fi Direct path keeps the target name and MAC in fields and waits for
 * device-change events or a 20 second timeout before connecting through WifiDirectHandler. Most
 * failures end in WifiDirectErrorFragment with a status Bundle.
 */
package net.fennora.sytaren.qr;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble_net.BleNetHelper;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.ConnectBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.SdpApManager;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.base.WifiDirectDevice;
import net.fennora.sytaren.common.base.WifiDirectHandler;
import net.fennora.sytaren.common.base.WifiDirectScanner;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.base.WifiDirectUtil;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingDialog;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.OnDismissListener;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.inter.OnQrScanExecuteListener;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.fragment.WifiDirectErrorFragment;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.system.fragment.personal.HUDMainFragment;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LocationUtils;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.PermissionUtils;
import net.fennora.sytaren.utils.PxcUtils;
import net.fennora.sytaren.utils.QrScanUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.TranslucentStatusUtil;
import net.fennora.sytaren.utils.WifiNetworkOwner;
import net.fennora.sytaren.utils.WifiUtls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fields deviceName, macAddress and carUuid carry the scanned target between the scan
 * callback, the EventBus handler, the timeout task and the connect step. They are cleared when
 * camera permission is granted, so only a scan, or the posted task in onViewCreated, sets them for
 * a lookup.
 */
public class HWQrFragment extends BaseFragment {

    private static final String TAG = "HWQrFragment";

    /**
     * Every constructor creates this one instance so that startDiscover and onDestroy can cancel
     * exactly the pending copy with removeExecuteDelay.
     */
    private final DiscoverRunnable discoverRunnable;
    /**
     * Scheduled for 20 seconds when the loading dialog appears. It is cancelled when the device is
     * found, when the dialog is dismissed with type 2, and in onDestroy. It holds no fragment
     * reference and looks up the top fragment when it fires.
     */
    private final Runnable timeOutRunnable = new TimeOutRunnable();
    /**
     * Requested with request code 1 in request2QrFragment, and the static
     * onRequestPermissionsResult maps code 1 back to the camera message.
     */
    private static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    /**
     * onViewCreated overwrites this pair from the arguments: only the name "SCAN_TYPE_QR_CODE"
     * keeps the QR format, and any other value, including a missing key (null), gives format 0.
     */
    private String scanTypeName = "SCAN_TYPE_QR_CODE";
    private int scanType = HmsScan.QRCODE_SCAN_TYPE;
    /**
     * Square scan window computed in initScanView2; the hint view gets it at build time and the
     * scan line gets it in onStart.
     */
    private Rect centerRect;
    /**
     * Value 1 lets DiscoverRunnable keep restarting discovery. The BLE-network branch sets 2 so
     * those retries stop, and the generic branch of handleScanValue sets it back to 1.
     */
    private int scanState = 1;
    private ImageView backButton;
    private TextView titleView;
    private RemoteView scanView;
    private ViewGroup container;
    private ViewGroup titleBar;
    private QrScanHintView hintView;
    private String deviceName;
    private String macAddress;
    private String carUuid;
    /**
     * "[0-9]*" also matches an empty string, but handleScanResults returns on empty text first, so
     * only non-empty all-digit text such as "123456" reaches this test and is dropped.
     */
    private static final Pattern NUMERIC_PATTERN = Pattern.compile("[0-9]*");
    private OnQrScanExecuteListener scanListener;
    private MirrorLoadingDialog loadingDialog;
    private QrScanLine scanLine;
    /**
     * Both presenters are created in onViewCreated if absent, and onDestroy calls onDestroy on
     * them without a null check.
     */
    private BleScanPresenter bleScanPresenter;
    private ClassicBluetoothPresenter classicPresenter;
    /**
     * Set only when Bluetooth is off and the enable request is launched; onActivityResult runs it
     * for request code 10031 when the result is RESULT_OK.
     */
    @Nullable
    private Runnable pendingAction;

    /**
     * Plain scan with no preset target and no listener.
     */
    public HWQrFragment(){
        discoverRunnable = new DiscoverRunnable(this);
    }

    /**
     * With a non-empty MAC, onViewCreated starts the device lookup with a loading dialog at once,
     * without waiting for a scan.
     */
    public HWQrFragment(String deviceName, String macAddress){
        this.deviceName = deviceName;
        this.macAddress = macAddress;
        discoverRunnable = new DiscoverRunnable(this);
    }

    /**
     * Used by request2QrFragment. The listener gets raw text or parsed parameters in
     * handleScanResults and is dropped in onDestroy.
     */
    public HWQrFragment(OnQrScanExecuteListener scanListener) {
        this.scanListener = scanListener;
        discoverRunnable = new DiscoverRunnable(this);
    }

    /**
     * Builds the one-flag Bundle given to showErrorFragment, for example ("connected", false) or
     * ("scannedINVALID", true).
     */
    private Bundle createStatusBundle(String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        return bundle;
    }

    /**
     * The camera check answers in handleScanPermissionResult, which either starts the scanner or
     * closes the fragment.
     */
    private void checkPermissions() {
        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_CAMERA, this::handleScanPermissionResult);
    }

    /**
     * Scan-kit callback. It logs every result but acts only on the first one. Null, empty and
     * all-digit text return without any action, so the fragment stays open.
     */
    private void handleScanResults(HmsScan[] result) {
        // The logging loop sits in its own try so that an exception while logging does not stop
        // the first result from being handled below.
        try {
            if (result == null) {
                L.e(TAG, "onScanResult is null");
            } else {
                for (int i = 0; i < result.length; i++) {
                    HmsScan scan = result[i];
                    L.d(TAG, scan == null ? "result is null index: " + i :
                            "result: " + scan.getOriginalValue());
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }

        if (result != null && result.length > 0) {
            HmsScan hmsScan = result[0];
            if (hmsScan != null) {
                String qrCodeResult = hmsScan.getOriginalValue();
                if (qrCodeResult == null || qrCodeResult.isEmpty()) {
                    return;
                }
                // 纯数字结果视为误识别，继续扫码
                if (NUMERIC_PATTERN.matcher(qrCodeResult).matches()) {
                    L.d(TAG, "scan result error, rescan");
                    return;
                }
                // With one of the three config flags, or text containing this marker, the fragment
                // finishes before the listener gets the raw string, and handleScanValue is not run
                // at all.
                boolean isLo = qrCodeResult.contains("rom.mideto.lo");
                if (Config.isMotorGy() || Config.isMotoOrEasyRide() || isLo) {
                    finish();
                    OnQrScanExecuteListener listener = scanListener;
                    if (listener != null) {
                        listener.onScanCallBack(qrCodeResult);
                    }
                } else {
                    // The connection logic runs first; only under isMoto does the listener then
                    // also get the query parameters as a map.
                    handleScanValue(qrCodeResult);
                    if (Config.isMoto()) {
                        OnQrScanExecuteListener listener = scanListener;
                        if (listener != null) {
                            Map<String, String> params = new HashMap<>();
                            try {
                                URL url = new URL(qrCodeResult);  // 解析对象
                                String query = url.getQuery();
                                // A URL with no query makes getQuery return null, so split throws;
                                // the catch below logs it and the listener still receives the map,
                                // empty in that case.
                                String[] paramsStr = query.split("&");
                                for (String param : paramsStr) {
                                    int index = param.indexOf("=");
                                    if (index != -1) {
                                        String key = param.substring(0, index);
                                        String value = URLDecoder.decode(param.substring(index + 1), "UTF-8");
                                        if (value != null) {
                                            params.put(key, value);
                                        }
                                    }
                                }
                                L.d(TAG, "params parse result:" + params);
                            } catch (Exception e) {
                                L.e(TAG, e);
                            }
                            // Called even after a parse exception, with whatever entries were
                            // collected before it.
                            listener.onScanCallBack(params);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the camera check result. Discovery starts before the target fields are cleared, so a
     * fresh session has no stale name or MAC.
     */
    private void handleScanPermissionResult(boolean granted) {
        if (granted && isAdded()) {
            startDiscover();
            deviceName = null;
            macAddress = null;
            carUuid = null;
            // The null check keeps a repeated grant from building and adding a second RemoteView.
            if (scanView == null) {
                initScanView2();
                // The fragment's own onStart only starts the scan view and scan line when scanView
                // already exists, so it is called here again after the view is built.
                onStart();
            }
        } else {
            // Covers both a denied permission and a fragment no longer added.
            finish();
        }
    }

    /**
     * Handles a decoded code that is not taken by the listener-only path. It vibrates for 200 ms,
     * then lets QrScanUtils.calculationType split the text into a key map and a numeric type.
     * Types 7, 6, 8, and type 1 with action 64, have their own branches. Any other code with an
     * action goes through capability checks to the Wi-Fi Direct connect.
     */
    private void handleScanValue(@NonNull String qrCodeResult){
        // Defensive guard: handleScanResults already returns on null or empty text.
        if (qrCodeResult.length() <= 0) {
            return;
        }
        // 震动
        try {
            Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        // The callback's results map holds the code's fields (action, name, mac, ssid, pwd, sn,
        // ip, and others read later such as bm, modelid and uid). Type selects the connection
        // kind.
        QrScanUtils.calculationType(qrCodeResult, (results, type) -> {
            // 首先进行格式校验
            String actionCode   = results.get("action");
            String deviceName   = results.get("name");
            String deviceMac    = results.get("mac");
            String ssid         = results.get("ssid");
            String ssidPassword = results.get("pwd");
            String carCode      = results.get("sn");
            String ipAddress    = results.get("ip");

            // Stays 0 when there is no action key; only the first element returned by calAction is
            // used, and only for the classic-Bluetooth test.
            int action = 0;
            if (actionCode != null) {
                action = QrScanUtils.calAction(actionCode)[0];
            }
            if (actionCode != null && !actionCode.isEmpty()) {
                // BLE-network branch. It clears the previous AP info, drops any Wi-Fi Direct link,
                // and sets scanState to 2 so DiscoverRunnable stops restarting discovery. After
                // the Bluetooth permission and Bluetooth state checks it pauses scanning and
                // connects through bleScanPresenter.
                if (type == 7) {
                    BleNetHelper.get().clearPreApInfo();
                    WifiDirectService.disconnect(MainApplication.getInstance());
                    SdpApManager.getInstance().setApType(false);
                    scanState = 2;
                    PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH, granted -> {
                        if (granted) {
                            this.runAfterBluetoothCheck(qrCodeResult, () -> {
                                BleNetHelper.get().setIsScanBle(true);
                                if (scanView != null) {
                                    scanView.pauseContinuouslyScan();
                                }
                                if (scanLine != null) {
                                    scanLine.pause();
                                }
                                bleScanPresenter.connectByBleNet(qrCodeResult);
                                reportQrConnectEvent(results);
                            });
                        } else {
                            finish();
                        }
                    });
                    return;
                } else if (type == 6) {
                    SdpApManager.getInstance().setApType(false);
                    ActivityBridge.getImpl().replaceFragment(new HUDMainFragment());
                    return;
                }
                // Both conditions are needed. A type 1 code with any other action falls through to
                // the generic Wi-Fi Direct path below.
                if (type == 1 && action == 64) {
                    PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH, value -> this.handleClassicConnect(qrCodeResult, deviceMac, results, value));
                    return;
                }
                // Hotspot code. Below Android 10 it only shows an informational dialog. Otherwise
                // Wi-Fi must be on, and the phone is asked to join the car's hotspot using the
                // code's ssid, pwd and ip. Every case finishes the fragment.
                if (type == 8) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
                        if (dialog != null) {
                            dialog.setTitle(null);
                            dialog.setContent(R.string.ap_version_below);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCenterEnterText(R.string.close);
                            dialog.show();
                        }
                    } else {
                        if (!WifiUtls.isWifiEnabled(MainApplication.getInstance())) {
                            MToast.showPhone(R.string.wifi_not_open);
                        } else {
                            if (!TextUtils.isEmpty(carCode)) {
                                ClientVerify.setCarUUID(carCode);
                            }
                            // The flag is written only inside onCenterEnterClick, so the
                            // manual-connect notice keeps appearing on each hotspot scan until the
                            // user confirms it once. After that the else branch connects directly.
                            if (!SpUtil.getBoolean(mActivity, "show_hotspot_by_hand", false)) {
                                MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
                                if (dialog != null) {
                                    dialog.setTitle(mActivity.getString(R.string.easy_conn_notice));
                                    dialog.setContent(getString(R.string.please_connect_hotspot_by_hand));
                                    dialog.setCenterEnterText(R.string.function_i_know);
                                    dialog.setActionListener(new StandardOnActionListener() {

                                        @Override
                                        public void onCenterEnterClick() {
                                            // 停止连接
                                            WifiDirectConnectHelper.getInstance(getContext()).stopWifiDirectExecutor();
                                            // Inside the dialog action the Wi-Fi Direct executor
                                            // is stopped and the IP stored before the Wi-Fi
                                            // request, matching the order of the direct branch
                                            // below.
                                            WifiNetworkOwner networkOwner = WifiNetworkOwner.getInstance();
                                            networkOwner.setIpAddress(ipAddress);

                                            reportQrConnectEvent(results);
                                            // 请求手机连接热点
                                            networkOwner.requestWifiConnection(ssid, ssidPassword);
                                            SpUtil.put(mActivity, "show_hotspot_by_hand", true);
                                        }
                                    });
                                    dialog.show();
                                }
                            } else {
                                // 停止连接
                                WifiDirectConnectHelper.getInstance(getContext()).stopWifiDirectExecutor();
                                WifiNetworkOwner networkOwner = WifiNetworkOwner.getInstance();
                                networkOwner.setIpAddress(ipAddress);

                                reportQrConnectEvent(results);
                                // 请求手机连接热点
                                networkOwner.requestWifiConnection(ssid, ssidPassword);
                            }
                        }
                    }
                    // Runs right after dialog.show(), so the fragment closes while the dialog is
                    // still open and its action fires later.
                    finish();
                    return;
                }
                // 复位scanState的值
                scanState = 1;
                // hotspot 需要判断ssid和password是否空
                if(!actionCode.equalsIgnoreCase("wifi")){
                    try {
                        // Example: "0" or a negative number skips the capability test. A
                        // non-numeric action is only logged, and the flow goes on to the connect
                        // step.
                        int action_id = Integer.parseInt(actionCode);
                        if(action_id > 0) {
                            if (!ECP_C2P_CLIENT_INFO.supportApModeAccessInternet(action_id) &&
                                    !ECP_C2P_CLIENT_INFO.supportWifiP2pMode(action_id)) {
                                showErrorFragment(createStatusBundle("scannedINVALID", true));
                                return;
                            }
                        }
                    } catch (NumberFormatException e){
                        L.e(TAG, "convert action error action: " + actionCode);
                    }
                } else if(deviceName == null || deviceName.length() <= 0){
                    // 兼容 IOS 的，跳转单独的错误提示界面
                    if(ssid != null && !ssid.isEmpty() && ssidPassword != null && !ssidPassword.isEmpty()){
                        showErrorFragment(createStatusBundle("scannedIOS", true));
                        return;
                    }
                }
                // The local deviceName shadows the field. These assignments publish the target for
                // findDeviceInList, handleP2pDevice and connectP2pDevice.
                this.deviceName = deviceName;
                this.macAddress = deviceMac;
                this.carUuid    = carCode;
                if (this.deviceName != null && !this.deviceName.isEmpty()) {
                    // An open hotspot sends the user to the error page with connected=false
                    // instead of attempting Wi-Fi Direct.
                    if (WifiUtls.isWifiApOpen(getContext())) {
                        showErrorFragment(createStatusBundle("connected", false));
                    } else {
                        L.d(TAG, "device name is:" + deviceName);
                        SdpApManager.getInstance().setApType(false);
                        // BLE scanning and stored pairing info are cleared before the Wi-Fi Direct
                        // attempt starts.
                        BleNetHelper.get().setIsScanBle(false);
                        BleDispatcher.get().stopScan();
                        BleConnectHelper.get().clearPairInfo();
                        reportQrConnectEvent(results);
                        //先关闭wifi热点，再进行连接操作
                        WifiDirectScanner.getInstance(mActivity).tryCloseWifiAp(() -> {
                            findWifiP2pDevice(true);
                        });
                        WifiDirectDevice targetDevice = findDeviceInList();
                        // startDiscover also resets DiscoverRunnable's retry count to 10.
                        if (WifiDirectService.mDiscoverStateStopped && targetDevice == null) {
                            startDiscover();
                        }
                    }
                } else {
                    // A code with an action but no device name opens the help page instead of
                    // connecting.
                    finish();
                    ActivityBridge.getImpl().toEasyHelpFragment(0, mActivity.getString(R.string.user_help));
                }
            } else {
                // Reached when the action key is missing or empty.
                showErrorFragment(createStatusBundle("scannedINVALID", true));
            }
        });
    }

    /**
     * Classic-Bluetooth branch after the Bluetooth permission check. An open hotspot shows a text
     * error; otherwise the connect waits for runAfterBluetoothCheck. The MAC comes from "mac",
     * falling back to "bm".
     */
    private void handleClassicConnect(@NonNull String qrCodeResult, String deviceMac, Map<String, String> results, boolean granted) {
        if (granted) {
            if (WifiUtls.isWifiApOpen(mActivity)) {
                L.d(TAG, "wifi ap open");
                String datas = getString(R.string.please_close_wifi_ap_reconnect_bluetooth);
                Bundle data = new Bundle();
                data.putString("commonErrorStr", datas);
                showErrorFragment(data);
                return;
            }

            this.runAfterBluetoothCheck(qrCodeResult, () -> {
                String macAddress = deviceMac;
                if (macAddress == null) {
                    macAddress = results.get("bm");
                }
                classicPresenter.connectByClassicBluetooth(macAddress);
            });
        } else {
            finish();
        }
    }

    /**
     * Runs action only when Bluetooth is ready. For codes matched by QrScanUtils' URL check, the
     * device named in "bm" must already be bonded; otherwise a settings dialog appears and the
     * action is dropped. For other codes a disabled adapter starts the system enable request, and
     * the action waits in pendingAction.
     */
    private void runAfterBluetoothCheck(@NonNull String qrCodeResult, Runnable action) {
        Map<String, String> results = QrScanUtils.parseResult(qrCodeResult);
        if (QrScanUtils.isFordUrl(qrCodeResult)) {
            String mac = results.get("bm");
            if (!TextUtils.isEmpty(mac)) {
                // Example: a "bm" value of "X_ftpair" is looked up as "X".
                mac = mac.replace("_ftpair", "");
            }
            int state = BluetoothUtil.getBondState(mac);
            L.d(TAG, "ft bluetooth state = " + state + ", mac = " + mac);
            // Both bond checks must report not bonded before the settings dialog is shown.
            if (state != BluetoothDevice.BOND_BONDED && !BluetoothUtil.isBonded(mac)) {
                MirrorStandardDialog dialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                if (dialog != null) {
                    dialog.setContent(R.string.ec_please_connect_bluetooth_first);
                    dialog.setEnterText(R.string.to_setting);
                    dialog.setActionListener(new HWQrFragmentBluetoothSettingsAction(this));
                    dialog.show();
                }
                // The fragment closes after showing the dialog, and action never runs on this
                // path.
                finish();
                return;
            }
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            this.pendingAction = action;
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 10031);
            return;
        } else {
            // The null test exists only in this branch. The bonded case of the first branch also
            // reaches action.run() below.
            if (action == null) {
                return;
            }
        }
        action.run();
    }

    /**
     * Closes the scanner when the loading dialog is dismissed with type 2. It keeps only the
     * activity and finds the fragment as the top fragment when the dismiss happens.
     */
    private static class DismissListener implements OnDismissListener {

        private final BaseActivity activity;

        public DismissListener(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(int dismissType) {
            L.d(TAG, "onDismiss() dismissType:" + dismissType);
            BaseFragment topFragment = activity.getTopFragment();
            // Other dismiss types, or a different top fragment, leave everything as it is.
            if ((topFragment instanceof HWQrFragment) && dismissType == 2) {
                topFragment.finish();
                HWQrFragment hwQrFragment = (HWQrFragment) topFragment;
                // Without this, the pending timeout would still fire about 20 seconds after the
                // loading dialog appeared.
                CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(hwQrFragment.timeOutRunnable);
            }
        }
    }

    /**
     * Shows a settings dialog after a permanent denial: a virtual-screen StandardDialog under
     * isMotoOrEasyRide, otherwise a phone MirrorStandardDialog. Confirming opens the app's
     * permission settings.
     */
    private static void showPermissionDeniedDialog(int titleRes, int contentRes) {
        BaseDialog dialog;
        if(Config.isMotoOrEasyRide()) {
            dialog = VirtualDialogFactory.create(StandardDialog.class);
        } else {
            dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
        }

        if (null != dialog) {
            dialog.setTitle(titleRes);
            dialog.setContent(contentRes);
            dialog.setEnterText(R.string.to_setting);
            dialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    // 授权链接，跳转应用详情
                    PermissionUtils.startAppPermissionDefault(MainApplication.getInstance());
                }
            });
            dialog.show();
        }
    }

    /**
     * Final connect step for a found or synthesized P2P device. It pushes car UUID and HU name to
     * ClientVerify first. If the same name is already connected it only starts car discovery and
     * the connecting UI. A different connected peer is disconnected and the connect retried after
     * 100 ms. Every branch except the CONNECTED error finishes the fragment.
     */
    private void connectP2pDevice(@NonNull WifiP2pDevice device) {
        if (mActivity == null) {
            L.w(TAG, "mActivity is null");
            return;
        }
        if (this.carUuid != null && this.carUuid.length() > 0) {
            ClientVerify.setCarUUID(this.carUuid);
        }
        if (this.deviceName != null && this.deviceName.length() > 0) {
            ClientVerify.setCarHUName(this.deviceName);
        }
        // Matches by device name against WifiDirectService.mConnectedName, not by address.
        if(WifiDirectService.mWifiDirectConnected && device.deviceName.equals(WifiDirectService.mConnectedName)) {
            L.e(TAG, "return because connected " + device);
            // 二维码连接也启动一次找车
            MDNSClient.getInstance().executeDiscoverDelay();
            WifiDirectHandler.getInstance(mActivity).showEcConnecting(device.deviceAddress);
            finish();
        } else {
            // Reached when a link exists to another name but this device reports CONNECTED; that
            // shows the error page with connected=true.
            if (device.status == WifiP2pDevice.CONNECTED && WifiDirectService.mWifiDirectConnected) {
                showErrorFragment(createStatusBundle("connected", true));
            } else {
                if(WifiDirectService.mWifiDirectConnected) {
                    L.d(TAG, "other device is connected, disconnect it");
                    WifiDirectService.disconnect(mActivity);
                    WifiDirectHandler.getInstance(mActivity).dismissMirrorLoadingDialog();

                    // 延迟100ms后再连接
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                        WifiDirectHandler.getInstance(mActivity).connectToDevice(
                                mActivity, device, true);
                    }, 100);
                    finish();
                } else {
                    WifiDirectHandler handler = WifiDirectHandler.getInstance(mActivity);
                    // 先关闭手动弹框
                    WifiDirectHandler.getInstance(mActivity).dismissMirrorLoadingDialog();
                    // If a connection is already in progress, its dialog is shown again instead of
                    // starting a second connect.
                    boolean result = handler.isConnecting();
                    if(result) {
                        L.d(getSelfTag(), "current is doing connecting");
                        handler.showConnectingDialog(mActivity);
                    } else {
                        handler.connectToDevice(mActivity, device, true);
                    }
                    finish();
                }
            }
        }
    }

    /**
     * Marks a QR-started connect on WifiDirectConnectHelper and logs QR_CONNECT_LAUNCH. Example:
     * results {modelid=7} gives {connect_channel=7, uuid=""}; null results give an empty map.
     */
    private void reportQrConnectEvent(Map<String, String> results) {
        WifiDirectConnectHelper
                .getInstance(getContext())
                .startQrConnect();
        HashMap<String, String> extData = new HashMap<>();
        if (results != null) {
            String modelId = results.get("modelid");
            extData.put("connect_channel", modelId == null ? "" : modelId);
            String uid = results.get("uid");
            extData.put("uuid", uid == null ? "" : uid);
        }
        MobclickAgent.onAction(NewMotion.QR_CONNECT_LAUNCH, extData);
    }

    /**
     * @param showDialog 当设备不在列表中时是否显示连接 dialog
     */
    private void findWifiP2pDevice(boolean showDialog) {
        // The found path stops EventBus delivery so later device-change events cannot start a
        // second connect, and it cancels the timeout before connecting.
        WifiDirectDevice device = findDeviceInList();
        if (device != null) {
            L.d(TAG, "findWifiP2pDeviceObject match device:" + deviceName + ", showDialog:" + showDialog);
            this.unregisterEventBus();
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(this.timeOutRunnable);
            this.dismissLoadingDialog();
            handleP2pDevice(device.getWifiP2pDevice());
        } else {
            // With showDialog false (from onEventMainThread) nothing happens, and the next
            // device-change event or the timeout retries the lookup.
            if (showDialog) {
                L.d(TAG, "show dialog and wait for device available");
                // 先关闭扫码
                if (scanView != null) {
                    scanView.pauseContinuouslyScan();
                }
                if (scanLine != null) {
                    scanLine.pause();
                }
                // 显示加载 dialog，等待 wifi 设备列表包含该设备
                loadingDialog = DialogFactory.createPhoneDialog(MirrorLoadingDialog.class);
                if (loadingDialog != null) {
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setOnDismissListener(new DismissListener((BaseActivity) mActivity));
                    loadingDialog.show();
                    // 超过一定时间弹出提示框，表示连接失败
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(timeOutRunnable, 20 * 1000);
                }
            }
        }
    }

    /**
     * loadingDialog is never cleared, so later calls reach the same dialog again.
     */
    private void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissNew();
        }
    }

    /**
     * Resolves a lookup. If Wi-Fi Direct is off, it goes to the error page. A missing device falls
     * back to a device built from the stored name and MAC, but only when a MAC exists and the last
     * discoverPeers call succeeded; otherwise it shows the error page with connected=false.
     */
    private void handleP2pDevice(@Nullable WifiP2pDevice device) {
        if (!WifiDirectUtil.isEnable()) {
            showErrorFragment(createStatusBundle("connected", false));
            return;
        }
        if (device == null) {
            L.d(TAG, this.deviceName + " not in device list");
            WifiDirectConnectHelper.getInstance(MainApplication.getInstance()).resetQrInitiated();
            ConnectBridge.getImpl().onP2pNotFound();
            if (TextUtils.isEmpty(macAddress)) {
                L.d(TAG, "macAddress is null, to error view");
                showErrorFragment(createStatusBundle("connected", false));
            } else {
                boolean reuslt = WifiDirectScanner.getInstance(MainApplication.getInstance()).getDiscoverPeersResult();
                if(!reuslt) {
                    L.d(TAG, "discoverPeers failed, to error view");
                    showErrorFragment(createStatusBundle("connected", false));
                } else {
                    L.d(TAG, "new WifiP2pDevice object by mac:" + this.macAddress);
                    // The synthesized device is marked AVAILABLE, so connectP2pDevice never takes
                    // its CONNECTED error branch for it.
                    WifiP2pDevice device1 = new WifiP2pDevice();
                    device1.deviceName = this.deviceName;
                    device1.deviceAddress = this.macAddress;
                    device1.status = WifiP2pDevice.AVAILABLE;
                    connectP2pDevice(device1);
                }
            }
        } else {
            L.d(TAG, device.deviceName + " in device list, status:" + WifiDirectService.formatStatus(device.status));
            connectP2pDevice(device);
        }
    }

    /**
     * The QR-initiated flag is reset on the calling thread right away. Finishing and adding the
     * error fragment happen later on the main thread, and only when the host is a BaseActivity.
     */
    private void showErrorFragment(Bundle data) {
        WifiDirectConnectHelper.getInstance(MainApplication.getInstance()).resetQrInitiated();
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (mActivity instanceof BaseActivity) {
                finish();
                WifiDirectErrorFragment errorFragment = new WifiDirectErrorFragment();
                ActivityBridge.getImpl().addFragment(errorFragment, data);
            }
        });
    }

    @Nullable
    private WifiDirectDevice findDeviceInList() {
        // Linear search returning the first name match. TextUtils.equals treats two nulls as
        // equal, so a null deviceName can match a device with no name.
        for (WifiDirectDevice device : WifiDirectScanner.getInstance(MainApplication.getInstance()).getDeviceList()) {
            if (TextUtils.equals(device.getName(), this.deviceName)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Builds the RemoteView around a 240 dp square centred horizontally and lifted 40 dp above the
     * vertical centre. Example: density 3 on a 1080x2340 screen gives scanSize 720, left 180,
     * right 900, top 1170-360-120 = 690, bottom 1410.
     */
    private void initScanView2() {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        int scanSize = (int) (240 * dm.density);
        centerRect = new Rect();
        centerRect.left = screenWidth / 2 - scanSize / 2;
        centerRect.right = screenWidth / 2 + scanSize / 2;
        centerRect.top = screenHeight / 2 - scanSize / 2;
        int heightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mActivity.getResources().getDisplayMetrics());
        centerRect.top -= heightPadding;
        // Using the width for the height keeps the window square even though top was shifted.
        centerRect.bottom = centerRect.top + centerRect.width();
        // Top, left, right and bottom bands cover the whole screen outside centerRect; the hint
        // view receives them to draw around the window.
        List<Rect> mFinderRect = new ArrayList<>();
        Rect topRect = new Rect();
        topRect.left = 0;
        topRect.top = 0;
        topRect.right = screenWidth;
        topRect.bottom = centerRect.top;
        mFinderRect.add(topRect);
        Rect leftRect = new Rect();
        leftRect.left = 0;
        leftRect.top = centerRect.top;
        leftRect.right = centerRect.left;
        leftRect.bottom = centerRect.bottom;
        mFinderRect.add(leftRect);
        Rect rightRect = new Rect();
        rightRect.left = centerRect.right;
        rightRect.top = centerRect.top;
        rightRect.right = screenWidth;
        rightRect.bottom = centerRect.bottom;
        mFinderRect.add(rightRect);
        Rect bottomRect = new Rect();
        bottomRect.left = 0;
        bottomRect.top = centerRect.bottom;
        bottomRect.right = screenWidth;
        bottomRect.bottom = screenHeight;
        mFinderRect.add(bottomRect);
        L.d(TAG, "initScanView() mCenterRect: " + centerRect);
        RemoteView.Builder builder = new RemoteView.Builder().setContext(mActivity)
                .setBoundingBox(centerRect)
                .setFormat(scanType)
                .setContinuouslyScan(false);

        scanView = builder.build();
        // 设置扫码结果回调
        scanView.setOnResultCallback(this::handleScanResults);
        scanView.setOnErrorCallback(code -> {
            L.e(TAG, "onError() code: " + code);
        });
        // 添加扫码视图
        container.addView(scanView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        hintView.setRect(centerRect, mFinderRect, mActivity.getString(R.string.qr_scan_hint));
        // Must run before onStart reaches the view; passing null gives it no saved state.
        scanView.onCreate(null);
        L.d(TAG, "vScanView.onCreate()");
    }

    /**
     * Keeps restarting Wi-Fi Direct discovery once a second while it is stopped and scanState is
     * 1. The weak reference lets the fragment be collected while a copy is still queued.
     */
    private static final class DiscoverRunnable implements Runnable {

        private final WeakReference<HWQrFragment> fragmentRef;
        /**
         * Starts at 5 but startDiscover always calls reset first, so each discovery session allows
         * up to 10 restarts.
         */
        private int retryCount = 5;

        public DiscoverRunnable(HWQrFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void reset() {
            this.retryCount = 10;
        }

        @Override
        public void run() {
            HWQrFragment fragment = fragmentRef.get();
            if (fragment == null) {
                L.e(TAG, "destroyed fragment");
                return;
            }
            // The post-decrement runs first on every call, so the count drops even when the other
            // conditions fail. If any condition is false, nothing is rescheduled and the chain
            // ends.
            if (this.retryCount-- > 0 && WifiDirectService.mDiscoverStateStopped &&
                    fragment.scanState == 1) {
                L.d(TAG, "reStartScanner");
                // Removing before scheduling keeps at most one pending copy in the executor.
                CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(this);
                WifiDirectScanner.getInstance(MainApplication.getInstance()).startScanner(false);
                CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this, 1000);
            }
        }
    }

    /**
     * Fires 20 seconds after the loading dialog appears. On the main thread it acts only if the
     * current activity's top fragment is an HWQrFragment, and gives that fragment a null device so
     * handleP2pDevice uses its MAC fallback or error page.
     */
    private static class TimeOutRunnable implements Runnable {

        @Override
        public void run() {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                Activity activity = CheckFrontAppUtils.getCurrentActivity();
                if (activity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) activity;
                    BaseFragment fragment = baseActivity.getTopFragment();
                    if (fragment instanceof HWQrFragment) {
                        L.d(TAG, "wait time out runnable run");
                        HWQrFragment qrFragment = (HWQrFragment) fragment;
                        qrFragment.dismissLoadingDialog();
                        qrFragment.unregisterEventBus();
                        qrFragment.handleP2pDevice((WifiP2pDevice)null);
                    }
                }
            });
        }
    }

    /**
     * The isRegistered check lets this run from findWifiP2pDevice, the timeout and onDestroy
     * without failing on a second call.
     */
    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            L.d(TAG, "removeEventBus");
        }
    }

    /**
     * Resets the retry budget, starts one scan now, and replaces any queued DiscoverRunnable with
     * a new one due in one second.
     */
    private void startDiscover() {
        this.discoverRunnable.reset();
        WifiDirectScanner.getInstance(MainApplication.getInstance()).startScanner(false);
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(this.discoverRunnable);
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this.discoverRunnable, 1000);
    }

    /**
     * Static result handler for request codes 1 (camera) and 2 (location). A grant calls
     * request2QrFragment again so the next permission is checked. Example: camera granted, then
     * location is requested with code 2, and when that is granted the fragment is added.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if ((1 == requestCode || 2 == requestCode) &&
                grantResults.length > 0 && permissions.length > 0) {
            //是否是扫码权限回调
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意授权 跳转到页面 重新点击进行申请权限
                request2QrFragment(activity);
            } else {
                //第一次拒绝时 点击不再询问 已经不展示系统获取权限弹框
                if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    if (1 == requestCode) {
                        showPermissionDeniedDialog(R.string.pemission_tips, R.string.please_open_camera_permission);
                    } else if (2 == requestCode) {
                        showPermissionDeniedDialog(R.string.pemission_tips, R.string.please_open_location_permission);
                    }
                } else {
                    L.d(TAG, "shouldShowRequestPermissionRationale true permission: " + permissions[0]);
                }
            }
        }
    }

    /**
     * Opens the scanner with no listener, so every scan goes to the connection logic.
     */
    public static void request2QrFragment(Context context) {
        request2QrFragment(context, null);
    }

    /**
     * Camera permission is checked first, then location; the fragment opens only when both are
     * granted. The listener argument is passed to the fragment.
     */
    public static void request2QrFragment(Context context, OnQrScanExecuteListener listener) {
        // A context that is not a BaseActivity opens nothing.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            if (!PermissionCheck.checkPermissionGrant(HWQrFragment.cameraPermissions)) {
                L.w(TAG, "location permission not granted");
                ActivityCompat.requestPermissions(baseActivity, HWQrFragment.cameraPermissions,
                        1);
                return;
            }

            if (!LocationUtils.hasLocationPermission(context)) {
                L.w(TAG, "location permission not granted");
                ActivityCompat.requestPermissions(baseActivity, LocationUtils.LOCATION_PERMISSION,
                        2);
                return;
            }

            HWQrFragment fragment = new HWQrFragment(listener);
            ActivityBridge.getImpl().addFragment(fragment);
        }
    }

    @Override
    public String getSelfTag() {
        return "QrFragment";
    }

    /**
     * Registers on EventBus before the camera check, so device-change events reach
     * onEventMainThread while the scan runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.checkPermissions();
    }

    /**
     * Only request 10031, the Bluetooth enable request, is handled; any result other than
     * RESULT_OK closes the scanner and pendingAction is not run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (10031 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (pendingAction != null) {
                    pendingAction.run();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_hw_qr, container, false);
    }

    /**
     * Restores the configured status-bar text colour and, on API 36 targets, the bottom padding
     * removed in onViewCreated. It cancels both delayed tasks, releases the presenters, scan view
     * and loading dialog, and drops EventBus and the listener.
     */
    @Override
    public void onDestroy() {
        TranslucentStatusUtil.setTextDark(getContext(), Config.get().isStatusColorDark());
        if (Build.VERSION.SDK_INT >= 36 && MainApplication.getInstance().getApplicationInfo().targetSdkVersion >= 36 && getActivity() instanceof BaseActivity) {
            TranslucentStatusUtil.applyBottomPadding(((BaseActivity) getActivity()).getRootView());
        }
        WifiDirectConnectHelper.getInstance(getContext()).resetExecutorState();
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(this.timeOutRunnable);
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(this.discoverRunnable);
        bleScanPresenter.onDestroy();
        classicPresenter.onDestroy();
        if (scanView != null) {
            scanView.onDestroy();
            L.d(TAG, "vScanView.onDestroy()");
        }
        this.dismissLoadingDialog();
        super.onDestroy();
        this.unregisterEventBus();
        this.scanListener = null;
    }

    /**
     * Reacts only to "wifi_direct_device_change" while a target name is set, and repeats the
     * lookup without a second loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        if (TextUtils.equals(message, "wifi_direct_device_change")) {
            if (this.deviceName != null) {
                L.d(TAG, "onEventMainThread:" + message);
                this.findWifiP2pDevice(false);
            }
        }
    }

    /**
     * Forces light status-bar text while the scanner is visible; onDestroy puts back the
     * configured style.
     */
    @Override
    public void onResume() {
        super.onResume();
        TranslucentStatusUtil.setTextDark(getContext(), false);
    }

    /**
     * scanLine gets the scan window here, so the scan view must already exist; before
     * initScanView2 runs, this only calls super.
     */
    @Override
    public void onStart() {
        if (scanView != null) {
            scanView.onStart();
            scanLine.setRect(centerRect);
            L.d(TAG, "vScanView.onStart()");
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (scanView != null) {
            scanView.onStop();
            L.d(TAG, "vScanView.onStop()");
        }
        super.onStop();
    }

    /**
     * Uses titleBar and titleView, which are bound in onViewCreated.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        View view = this.getView();
        if (view != null) {
            view.setBackgroundColor(theme.color(R.color.C_Main_BG));
        }
        this.titleBar.setBackgroundColor(theme.color(R.color.C_Main_BG));
        this.titleView.setTextColor(theme.color(R.color.C_Text_Main));
    }

    /**
     * Binds the views, creates the presenters if missing, reads the scan format from the
     * arguments, cancels classic-Bluetooth network building, and pauses PxcUtils connecting.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.rim);
        titleView = view.findViewById(R.id.tv_title);
        titleBar = view.findViewById(R.id.rl_title);
        hintView = view.findViewById(R.id.qr_scan_hint);
        scanLine = view.findViewById(R.id.qr_scan_line);
        backButton = view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        Theme forceDarkTheme = ThemeManager.get().forceGetDarkTheme();
        backButton.setImageDrawable(forceDarkTheme.drawable(mActivity, R.drawable.theme_ivi_common_title_ic_back));

        // The name and MAC are captured and written back inside the posted task, so the lookup
        // uses the constructor values even if handleScanPermissionResult cleared the fields in
        // between.
        if (this.macAddress != null && !this.macAddress.isEmpty()) {
            String targetName = this.deviceName;
            String targetMac = this.macAddress;
            titleView.post(() -> {
                deviceName = targetName;
                macAddress = targetMac;
                findWifiP2pDevice(true);
            });
        }

        if (getArguments() != null) {
            scanTypeName = getArguments().getString("KEY_SCAN_CODE_TYPE");
            scanType = TextUtils.equals(scanTypeName, "SCAN_TYPE_QR_CODE") ? HmsScan.QRCODE_SCAN_TYPE : 0;
        }
        if (bleScanPresenter == null) {
            bleScanPresenter = new BleScanPresenter(mActivity);
        }
        if (classicPresenter == null) {
            classicPresenter = new ClassicBluetoothPresenter();
        }

        ClassicBluetoothBuildNetHelper.getInstance().cancelAll();
        PxcUtils.pauseConnect();

        // Removes the root view's bottom padding only on API 36 devices with a target SDK of 36;
        // onDestroy applies it again.
        if (Build.VERSION.SDK_INT >= 36 && MainApplication.getInstance().getApplicationInfo().targetSdkVersion >= 36 && getActivity() instanceof BaseActivity) {
            TranslucentStatusUtil.cancelBottomPadding(((BaseActivity) getActivity()).getRootView());
        }
    }
}
