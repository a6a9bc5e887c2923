/*
 * Abstract base for screens that run a Bluetooth LE scan through BleDispatcher. Before scanning,
 * it checks the runtime permission the platform version needs: Bluetooth connect on Android 12 and
 * above, fine location below. It also asks the user to switch Bluetooth on, and on location-based
 * paths shows a dialog that opens location or app settings. From onActivityCreated to onDestroy it
 * listens for location mode changes and Bluetooth state changes from BleDispatcher, retrying the
 * scan or calling onBluetoothDisable when Bluetooth goes off. Subclasses implement
 * onBluetoothDisable, may override onScanStart, and start scanning with startScan or startScanBle.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ReceiverUtils;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.listener.InterceptBluetoothStateListener;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;

public abstract class BleFragment extends BaseFragment {
    private static final String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Request code that ties requestPermissions in startScanBle to the check in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_ACCESS_FINE_LOCATION = 1022;
    private static final String[] PERMISSION_FINE_LOCATION_ARRAY = {PERMISSION_FINE_LOCATION};
    private static final String[] PERMISSION_BLUETOOTH_SCAN_FOR_31 = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    /**
     * Set once location permission has been requested, so a later refusal with no rationale
     * offered can be read as a permanent denial.
     */
    private static final String PREFS_PERMISSION_REQUESTED = "permission_requested";
    /**
     * The boolean under this key is what isLocationRequired returns. It defaults to true on
     * Android 6.0 and above, and markLocationNotRequired sets it to false.
     */
    private static final String PREFS_LOCATION_NOT_REQUIRED = "location_not_required";
    private final static long SCAN_TIME = 10000;
    /**
     * One dialog shared by toSetting and toLocationSetting; it is created on first use and never
     * shown twice at once.
     */
    private StandardDialog dialog;
    private final BroadcastReceiver locationProviderChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any location mode change retries the scan, so switching location on while the screen
            // is open goes through the scan checks again without user action.
            startScan();
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onDestroy undoes both registrations and also stops any running scan.
        registerBroadcastReceivers();
        BleDispatcher.get().setInterceptBluetoothStateListener(mInterceptBluetoothStateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadcastReceivers();
        BleDispatcher.get().setInterceptBluetoothStateListener(null);
        BleDispatcher.get().stopScan();
    }

    protected abstract void onBluetoothDisable();

    protected void onScanStart() {
    }

    void startScan() {
        // On Android 12 and above only the Bluetooth connect permission gates the scan, and no
        // location check is made.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH_CONNECT, isGrant -> {
                if(isGrant) {
                    if (BluetoothUtil.isBlueToothOpen()) {
                        BleDispatcher.get().startUIScan();
                        onScanStart();
                    } else {
                        // With Bluetooth off, asks the system to enable it. If the activity's
                        // cover overlay is showing, the screen is lit and a toast tells the user
                        // to act on the phone.
                        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                        if(isAdded()) {
                            if (mActivity instanceof BaseActivity && ((BaseActivity) mActivity).getCoverRoot() != null && ((BaseActivity) mActivity).getCoverRoot().isShowing()) {
                                ((BaseActivity) mActivity).lightScreenAndDarkLater();
                                MToast.show(R.string.please_operation_phone);
                            }
                        }
                    }
                }
            });
        } else {
            scanBySDKLessThan31();
        }
    }

    private void scanBySDKLessThan31() {
        if (mActivity != null) {
            // Already granted: scans if Bluetooth is on. If location is still marked required but
            // switched off, it then prompts for location settings after the scan has started.
            if(PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (BluetoothUtil.isBlueToothOpen()) {
                    BleDispatcher.get().startUIScan();
                    onScanStart();
                    if(isLocationRequired(mActivity) && !isLocationEnabled(mActivity)) {
                        toLocationSetting();
                    }
                } else {
                    startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                    if(isAdded()) {
                        if (mActivity instanceof BaseActivity && ((BaseActivity) mActivity).getCoverRoot() != null && ((BaseActivity) mActivity).getCoverRoot().isShowing()) {
                            ((BaseActivity) mActivity).lightScreenAndDarkLater();
                            MToast.show(R.string.please_operation_phone);
                        }
                    }
                }
            } else {
                // Not yet granted: asks through PermissionCheck and starts the UI scan from its
                // callback once granted.
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION, isGrant -> {
                    if(isGrant) {
                        BleDispatcher.get().startUIScan();
                        onScanStart();
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers startScanBle's request: a grant retries through startScan, and a refusal
        // shows the settings dialog.
        if (requestCode == REQUEST_ACCESS_FINE_LOCATION) {
            if(isLocationPermissionsGranted(mActivity)) {
                startScan();
            } else {
                toSetting();
            }
        }
    }

    private void toSetting() {
        L.ps(getSelfTag(), "toSetting()");
        // Returns early if the shared dialog is already up; if the factory yields no dialog,
        // nothing is shown.
        if(dialog != null && dialog.isShowing()) return;
        if(dialog == null) {
            dialog = VirtualDialogFactory.create(StandardDialog.class);
        }
        if(dialog != null) {
            dialog.setTitle(R.string.easy_conn_notice);
            // With GPS on, the missing piece is the permission, so the dialog points to this app's
            // details page; with GPS off it points to location source settings. The GPS state is
            // read again on click, so the target follows the current state rather than the text
            // shown.
            dialog.setContent(NetUtils.isOpenGPS(mActivity) ? R.string.ble_need_location_permission_hint : R.string.ble_need_open_gps_server);
            dialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    if (mActivity != null) {
                        Intent intent;
                        if (NetUtils.isOpenGPS(mActivity)) {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);//注意就是"package",不用改成自己的包名
                            intent.setData(uri);
                        } else {
                            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public String getSelfTag() {
        return "BleFragment";
    }

    /**
     * Same dialog as toSetting, reached after a scan has started when location is still required
     * but disabled.
     */
    private void toLocationSetting() {
        L.ps(getSelfTag(), "toLocationSetting()");
        if(dialog != null && dialog.isShowing()) return;
        if(dialog == null) {
            dialog = VirtualDialogFactory.create(StandardDialog.class);
        }
        if(dialog != null) {
            dialog.setTitle(R.string.easy_conn_notice);
            dialog.setContent(NetUtils.isOpenGPS(mActivity) ? R.string.ble_need_location_permission_hint : R.string.ble_need_open_gps_server);
            dialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    Intent intent;
                    if (NetUtils.isOpenGPS(mActivity)) {
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);//注意就是"package",不用改成自己的包名
                        intent.setData(uri);
                    } else {
                        intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(intent);
                }
            });
            dialog.show();
        }
    }

    protected void onScanDevice() {
        if (mActivity != null) {
            // Once a device turns up while location is switched off, the flag is cleared.
            // isLocationRequired then returns false, and later scans skip the location prompt.
            if(isLocationRequired(mActivity) && !isLocationEnabled(mActivity)) {
                markLocationNotRequired(mActivity);
            }
        }
    }

    protected String getDisconnectMessage(int disconnectCode) {
        // Maps a disconnect code to user text. -1 asks for a retry, 0 gives an empty string, 1 to
        // 3 share the plain disconnect text, 4 means an unsupported device and 10 a timeout. Any
        // other code, such as 7, is formatted into conn_disconnect_code.
        switch (disconnectCode) {
            case -1:
                return getString(R.string.conn_failure_please_retry);
            case 0:
                return "";
            case 1:
                return getString(R.string.conn_disconnect);
            case 2:
                return getString(R.string.conn_disconnect);
            case 3:
                return getString(R.string.conn_disconnect);
            case 4:
                return getString(R.string.device_not_support);
            case 10:
                return getString(R.string.conn_timeout);
            default:
                return getString(R.string.conn_disconnect_code, disconnectCode);
        }
    }

    private static boolean isLocationPermissionsGranted(@NonNull Context context) {
        // Below Android 6.0 permissions are granted at install time, so the check is skipped and
        // true is returned.
        if (isMarshmallowOrAbove()) {
            return PermissionChecker.checkSelfPermission(context, PERMISSION_FINE_LOCATION)
                    == PermissionChecker.PERMISSION_GRANTED;
        }
        return true;
    }

    protected static boolean isLocationPermissionDeniedForever(@NonNull Fragment fragment) {
        final FragmentActivity activity = fragment.getActivity();
        // Counts as denied for good when the permission is not granted, a request was made before,
        // and the system no longer offers a rationale; a null activity yields false.
        return activity != null
                && !isLocationPermissionsGranted(activity)
                && SpUtil.getBoolean(activity, PREFS_PERMISSION_REQUESTED, false)
                && !fragment.shouldShowRequestPermissionRationale(PERMISSION_FINE_LOCATION);
    }

    private static void markLocationPermissionRequested(@NonNull Context context) {
        SpUtil.put(context, PREFS_PERMISSION_REQUESTED, true);
    }

    protected static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth, which is reported as disabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    private static boolean isLocationEnabled(@NonNull Context context) {
        if (isMarshmallowOrAbove()) {
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            // A missing LocationManager counts as enabled, so it cannot block scanning; below
            // Android 6.0 location is always treated as on.
            return locationManager == null || locationManager.isLocationEnabled();
        }
        return true;
    }

    private static boolean isLocationRequired(@NonNull Context context) {
        return SpUtil.getBoolean(
                context,
                PREFS_LOCATION_NOT_REQUIRED,
                isMarshmallowOrAbove()
        );
    }

    private static void markLocationNotRequired(@NonNull Context context) {
        SpUtil.put(context, PREFS_LOCATION_NOT_REQUIRED, false);
    }

    private void registerBroadcastReceivers() {
        // Uses the same condition as unRegisterBroadcastReceivers, so the two calls stay paired.
        if(mActivity != null && isMarshmallowOrAbove()) {
            ReceiverUtils.registerReceiver(
                    mActivity,
                    locationProviderChangedReceiver,
                    new IntentFilter(LocationManager.MODE_CHANGED_ACTION),
                    Context.RECEIVER_EXPORTED
            );
        }
    }

    private void unRegisterBroadcastReceivers() {
        if(mActivity != null && isMarshmallowOrAbove()) {
            mActivity.unregisterReceiver(locationProviderChangedReceiver);
        }
    }

    private static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Location-permission flow that reports through onRequestPermissionsResult rather than a
     * PermissionCheck callback, and checks fine location on every platform version.
     */
    protected void startScanBle() {
        L.d("startScanBle", "startScanBle()");
        if (mActivity != null) {
            if (isLocationPermissionsGranted(mActivity)) {
                if (isBluetoothEnabled()) {
                    BleDispatcher.get().startUIScan();
                    onScanStart();
                    if (isLocationRequired(mActivity) && !isLocationEnabled(mActivity)) {
                        toLocationSetting();
                    }
                } else if (!Config.isMotoOrEasyRide() && !Config.isMotorGy()) {
                    startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                }
            } else {
                // A permanent denial goes straight to the settings dialog. Otherwise the request
                // is recorded first, so a later denial can be recognised as permanent.
                if (isLocationPermissionDeniedForever(this)) {
                    toSetting();
                } else {
                    markLocationPermissionRequested(mActivity);
                    requestPermissions(PERMISSION_FINE_LOCATION_ARRAY, REQUEST_ACCESS_FINE_LOCATION);
                }
            }
        }
    }

    /**
     * Bluetooth coming on restarts the scan through startScan, and Bluetooth going off hands over
     * to the subclass.
     */
    private InterceptBluetoothStateListener mInterceptBluetoothStateListener = new InterceptBluetoothStateListener() {
        @Override
        public void onStartBgScan() {

        }

        @Override
        public void onBindService(boolean isSuccess) {

        }

        @Override
        public void onBluetoothStateChanged(boolean on) {
            if(on) {
                startScan();
            } else {
                onBluetoothDisable();
            }
        }
    };

}
