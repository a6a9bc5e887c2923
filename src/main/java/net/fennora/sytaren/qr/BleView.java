/*
 * Abstract view base that walks the user through BLE scanning prerequisites before asking
 * BleDispatcher to start a UI scan. It checks location permission, then whether Bluetooth is on,
 * then whether location services are on, and shows the system prompts or settings dialogs needed
 * along the way. The host calls onActivityCreated to register a location-mode receiver and the
 * Bluetooth state listener, and onDestroy to undo both and stop scanning. setFragment must run
 * before startScanBle reaches its permission-denied branch. The subclass reacts to Bluetooth being
 * switched off through onBluetoothDisable.
 */
package net.fennora.sytaren.qr;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.listener.InterceptBluetoothStateListener;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;

public abstract class BleView extends LinearLayout {

    /**
     * Used only to ask whether the permission rationale should be shown; it is set through
     * setFragment.
     */
    private Fragment fragment;

    /**
     * Called from the state listener each time Bluetooth is reported as turned off.
     */
    protected abstract void onBluetoothDisable();

    public BleView(Context context) {
        this(context, null);
    }

    public BleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registered for location mode changes, so each time location is switched on or off the whole
     * startScan flow runs again.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startScan();
        }
    };

    /**
     * When Bluetooth is switched on, scanning restarts through startScanBle. That is how a scan
     * resumes after the system enable prompt below.
     */
    private InterceptBluetoothStateListener bluetoothStateListener = new InterceptBluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean open) {
            if (open) {
                startScanBle();
            } else {
                onBluetoothDisable();
            }
        }

        @Override
        public void onBindService(boolean success) {
            // do nothing
        }

        @Override
        public void onStartBgScan() {
            // do nothing
        }
    };

    /**
     * Resolved once while the view is built. If no activity is on top, this stays null, and
     * startScanIfReady, startScanBle and the receiver registration then do nothing.
     */
    private Activity activity = ActivityStackManager.getInstance().getTopActivity();

    /**
     * Path used below Android 12. The scan starts before location services are checked, so the
     * settings dialog appears while the scan runs. When Bluetooth is off, the code only asks the
     * system to enable it and returns without scanning.
     */
    private void startScanIfReady() {
        if (activity == null) return;
        if (PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (BluetoothUtil.isBlueToothOpen()) {
                BleDispatcher.get().startUIScan();
                // The stored flag defaults to isLocationCheckEnabled(), which is true, so the
                // location-services check runs unless the flag was stored as false.
                if (SpUtil.getBoolean(activity, "location_not_required", isLocationCheckEnabled())) {
                    if (!isLocationServiceEnabled(activity)) {
                        showLocationSettingsDialog();
                    }
                }
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivity(enableBtIntent);
                // 如果息屏，亮屏加弹窗提醒
                if (activity instanceof BaseActivity && ((BaseActivity) activity).getCoverRoot() != null && ((BaseActivity) activity).getCoverRoot().isShowing()) {
                    ((BaseActivity) activity).lightScreenAndDarkLater();
                    MToast.show(R.string.please_operation_phone);
                }
            }
        } else {
            // After the permission is granted, this path starts the scan directly, without
            // checking Bluetooth or location services again.
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION, grand -> {
                if (grand) BleDispatcher.get().startUIScan();
            });
        }
    }

    protected void onActivityCreated() {
        // Registration and the state listener are paired with unRegisterBroadcastReceivers and the
        // null listener in onDestroy.
        if (activity != null && isLocationCheckEnabled()) activity.registerReceiver(scanReceiver, new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
        BleDispatcher.get().setInterceptBluetoothStateListener(bluetoothStateListener);
    }

    /**
     * Unlike startScanIfReady, this skips the Bluetooth enable prompt on Moto, EasyRide and Gy
     * builds. It sends a permanently denied permission to app settings, and once the permission is
     * granted it only records that it was asked, without starting a scan.
     */
    protected void startScanBle() {
        L.d("startScanBle", "startScanBle()");
        if (activity != null) {
            if (hasLocationPermission(activity)) {
                if (isBluetoothEnabled()) {
                    BleDispatcher.get().startUIScan();
                    if (SpUtil.getBoolean(activity, "location_not_required", isLocationCheckEnabled())) {
                        if (!isLocationServiceEnabled(activity)) {
                            showLocationSettingsDialog();
                        }
                    }
                } else if (!Config.isMotoOrEasyRide() && !Config.isMotorGy()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activity.startActivity(enableBtIntent);
                }
            } else {
                // Throws if setFragment was never called, because the helper dereferences the
                // fragment.
                if (isLocationPermissionDeniedForever(fragment)) {
                    showAppSettingsDialog();
                } else {
                    PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION, new PermissionCheck.RequestResultListener() {
                        @Override
                        public void onResult(boolean allGranted) {
                            if (!allGranted) {
                                showAppSettingsDialog();
                            } else {
                                // This flag lets isLocationPermissionDeniedForever tell a
                                // first-time request apart from a "don't ask again" denial.
                                SpUtil.put(activity, "permission_requested", true);
                            }
                        }
                    });
                }
            }
        }
    }

    protected void onDestroy() {
        // The receiver is removed first, so a location-mode broadcast cannot restart scanning
        // after the scan is stopped.
        unRegisterBroadcastReceivers();
        BleDispatcher.get().setInterceptBluetoothStateListener(null);
        BleDispatcher.get().stopScan();
    }

    private static boolean isLocationCheckEnabled() {
        // Always true, so every location gate in these helpers is active.
        return true;
    }

    /**
     * When no LocationManager is available, this returns true, so the settings dialog is not
     * shown.
     */
    private static boolean isLocationServiceEnabled(Context context) {
        if (isLocationCheckEnabled()) {
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            if (locationManager != null) {
                return locationManager.isLocationEnabled();
            }
        }
        return true;
    }

    private static boolean hasLocationPermission(Context context) {
        if (isLocationCheckEnabled()) {
            return PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PermissionChecker.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Confirming opens the system location settings. The factory may return null, in which case
     * nothing is shown.
     */
    private void showLocationSettingsDialog() {
        StandardDialog dialog = VirtualDialogFactory.create(StandardDialog.class);
        if (dialog != null) {
            dialog.setTitle(net.fennora.sytaren.system.R.string.easy_conn_notice);
            dialog.setContent(net.fennora.sytaren.system.R.string.ble_need_location_permission_hint);
            dialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            });
            dialog.show();
        }
    }

    /**
     * Uses the same title and text as the location dialog, but confirming opens this app's details
     * page, where the user can grant the permission by hand.
     */
    private void showAppSettingsDialog() {
        StandardDialog dialog = VirtualDialogFactory.create(StandardDialog.class);
        if (dialog != null) {
            dialog.setTitle(net.fennora.sytaren.system.R.string.easy_conn_notice);
            dialog.setContent(net.fennora.sytaren.system.R.string.ble_need_location_permission_hint);
            dialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    if (activity != null) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                }
            });
            dialog.show();
        }
    }

    protected static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter counts as disabled.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Only true when all three hold: the permission is missing, it was requested before, and no
     * rationale is offered. On the very first request the stored flag is still false, so the
     * system prompt is shown instead of the settings dialog.
     */
    protected static boolean isLocationPermissionDeniedForever(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        return activity != null && !hasLocationPermission(activity)
                && SpUtil.getBoolean(activity, "permission_requested", false)
                && !fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected String getDisconnectMessage(int disconnectCode) {
        switch (disconnectCode) {
            case -1:
                // For example, codes 1 to 3 share the disconnect text, 0 gives an empty string,
                // and an unlisted code such as 7 is formatted into conn_disconnect_code.
                return activity.getString(net.fennora.sytaren.system.R.string.conn_failure_please_retry);
            case 10:
                return activity.getString(net.fennora.sytaren.system.R.string.conn_timeout);
            case 1:
            case 2:
            case 3:
                return activity.getString(net.fennora.sytaren.system.R.string.conn_disconnect);
            case 4:
                return activity.getString(net.fennora.sytaren.system.R.string.device_not_support);
            case 0:
                return "";
            default:
                return activity.getString(net.fennora.sytaren.system.R.string.conn_disconnect_code, disconnectCode);
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 开始蓝牙扫描。可供外部moduleFragment调用扫描逻辑
     */
    public void startScan() {
        // Below Android 12 this takes the startScanIfReady path. From Android 12, Bluetooth
        // scanning needs a runtime permission, so the Bluetooth permission set is requested first,
        // then location, and only then the scan. This path never checks location services.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            startScanIfReady();
        } else {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH, new PermissionCheck.RequestResultListener() {
                @Override
                public void onResult(boolean allGranted) {
                    // If the Bluetooth permission is refused, nothing happens and no scan starts.
                    if (allGranted) {
                        if (BluetoothUtil.isBlueToothOpen()) {
                            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION, grand -> {
                                if (grand) BleDispatcher.get().startUIScan();
                            });
                        } else {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            activity.startActivity(enableBtIntent);
                            // 如果息屏，亮屏加弹窗提醒
                            if (activity instanceof BaseActivity && ((BaseActivity) activity).getCoverRoot() != null && ((BaseActivity) activity).getCoverRoot().isShowing()) {
                                ((BaseActivity) activity).lightScreenAndDarkLater();
                                MToast.show(R.string.please_operation_phone);
                            }
                        }
                    }
                }
            });
        }
    }

    protected void unRegisterBroadcastReceivers() {
        if (activity != null && isLocationCheckEnabled()) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, for example when onActivityCreated was not called.
            try {
                activity.unregisterReceiver(scanReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
