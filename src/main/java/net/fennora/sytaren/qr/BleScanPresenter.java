/*
 * Receives the results of a BLE-based connection and updates the UI to match. connectByBleNet
 * hands a MAC to the shared BleConnectHelper with this object as the listener, and shows a loading
 * dialog only when that call returns true. Each callback dismisses the dialog and clears the QR
 * screen at the top of the stack. onFail also routes the error code to an error page, a toast or a
 * log entry. The two Wi-Fi actions post a confirm dialog to the main thread, using whichever
 * activity is on top when the dialog is built.
 */
package net.fennora.sytaren.qr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Objects;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingDialog;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.fragment.WifiDirectErrorFragment;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WifiUtls;

public class BleScanPresenter implements BleConnectHelper.OnConnectResultListener {
    private static final String TAG = "BleScanPresenter";

    /**
     * The one loading dialog in use, shared by showLoadingDialog and the callbacks. It is null
     * while no dialog is open, and its dismiss listener sets it back to null so the next
     * connection builds a fresh dialog.
     */
    MirrorLoadingDialog loadingDialog;

    @Override
    public boolean isInnerScan() {
        // Answers true on every call; nothing here depends on the value.
        return true;
    }

    @Override
    public void onFail(int code, String message) {
        // The dialog is closed before any page change, so an error page never opens behind a
        // spinning dialog.
        if (loadingDialog != null) {
            L.ps(TAG, "dismissDialog");
            loadingDialog.dismiss();
        }
        Context context = MainApplication.getInstance();
        // The top fragment is read once. If it was the QR page that was just finished, the
        // WifiDirectErrorFragment check below still tests that same reference, so it is false.
        BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
        if(baseFragment instanceof HWQrFragment){
            baseFragment.finish();
        }

        // An error page is already on top, so the code only logs and returns. This keeps a second
        // error page from being pushed over the first.
        if(baseFragment instanceof WifiDirectErrorFragment){
            L.e(TAG, "code = " + code + ",message = " + message);
            return;
        }

        // These two flags pick the device-type word for the message, and isStandard wins. For
        // example, a standard or neutral build uses common_type even when the project type is
        // VIRTUAL_MAP; otherwise VIRTUAL_MAP gives ni_type and anything else gives standard_type.
        boolean isNi = KeyConfig.sdkConfig().getProjectType() == ProjectionType.VIRTUAL_MAP.value();
        boolean isStandard = Config.isStand() || Config.isNeutral();
        // The closed-Bluetooth page receives fixed text under the key "bluetoothClose". The next
        // two cases put a formatted resource string under the key "bluetooth".
        if (code == BleConnectHelper.CONNECT_ERROR_BLUETOOTH_CLOSED) {
            Bundle bundle = new Bundle();
            bundle.putString("bluetoothClose",  "请开启蓝牙，再次尝试重新连接");
            WifiDirectErrorFragment fragment = new WifiDirectErrorFragment();
            ActivityBridge.getImpl().addFragment(fragment, bundle);
        } else if (code == BleConnectHelper.CONNECT_ERROR_BLUETOOTH_CONNECT_FAIL) {
            Bundle bundle = new Bundle();
            bundle.putString("bluetooth", String.format(context.getString(R.string.bluetooth_connect_for_ble_net_fail),
                    context.getString(isStandard ? R.string.common_type
                            : isNi ? net.fennora.sytaren.common.R.string.ni_type
                            : net.fennora.sytaren.common.R.string.standard_type)));
            WifiDirectErrorFragment fragment = new WifiDirectErrorFragment();
            ActivityBridge.getImpl().addFragment(fragment, bundle);
        } else if(code == BleConnectHelper.CONNECT_ERROR_NOT_SCAN_BLUETOOTH_DEVICE){
            Bundle bundle = new Bundle();
            bundle.putString("bluetooth", String.format(context.getString(R.string.bluetooth_connect_for_ble_net_fail),
                    context.getString(isStandard ? R.string.common_type
                            : isNi ? net.fennora.sytaren.common.R.string.ni_type
                            : net.fennora.sytaren.common.R.string.standard_type)));
            WifiDirectErrorFragment fragment = new WifiDirectErrorFragment();
            ActivityBridge.getImpl().addFragment(fragment, bundle);
        } else if (code == BleConnectHelper.CONNECT_ERROR_GROUP_FAIL || code == BleConnectHelper.CONNECT_ERROR_CONNECT_FAIL) {
            MToast.show("连接失败，系统正在尝试重连");
        } else if (code == BleConnectHelper.CONNECT_ERROR_WIFI_STATE){
            // A Wi-Fi state error is only logged and shows nothing to the user.
            L.e(TAG, "connect fail code = " + code);
        } else {
            // TextUtils.isEmpty counts null as empty, so a null message falls back to the generic
            // toast.
            if (!TextUtils.isEmpty(message)){
                MToast.show(message);
            } else {
                MToast.show("连接失败");
            }

        }
    }

    @Override
    public void onSuccess() {
        if (loadingDialog != null) {
            L.ps(TAG, "dismissDialog");
            loadingDialog.dismiss();
        }
        // Finishing the QR page or an error page returns the user to the screen beneath it once
        // the connection succeeds.
        BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
        if(baseFragment instanceof HWQrFragment){
            baseFragment.finish();
        }else if(baseFragment instanceof WifiDirectErrorFragment){
            baseFragment.finish();
        }
    }

    @Override
    public void onBlueToothConnect(String deviceName, String deviceAddress) {
        BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
        if (baseFragment instanceof HWQrFragment) {
            baseFragment.finish();
        }
    }

    @Override
    public void onMessage(int code, String message) {
        // Delegates straight to the interface's default implementation.
        BleConnectHelper.OnConnectResultListener.super.onMessage(code, message);
    }

    public BleScanPresenter(Context context) {
    }

    private void showLoadingDialog() {
        // Does nothing while a dialog already exists, so repeated connect calls never stack
        // dialogs. If the factory returns null, nothing is shown and the field stays null.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createDialog(MirrorLoadingDialog.class);
            if (loadingDialog != null) {
                // The back key can cancel the dialog but a touch outside cannot. Either way the
                // dismiss listener clears the field.
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(true);
                loadingDialog.setOnDismissListener(dialog -> {
                    loadingDialog = null;
                });
                loadingDialog.show();
            }
        }
    }

    @Override
    public void actionNeedCloseWifi() {
        // The dialog is built on the main thread. It uses the top activity, and is not shown when
        // no activity is on top.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            Context t_context = ActivityStackManager.getInstance().getTopActivity();
            if (t_context == null) {
                L.e(TAG, "actionNeedCloseWifi: no top activity");
                return;
            }
            final AlertDialog alertDialog = new AlertDialog.Builder(t_context).create();
            alertDialog.setTitle(R.string.easy_conn_notice);
            alertDialog.setMessage(t_context.getString(R.string.dialog_close_wifi_to_connect_hint));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, t_context.getString(R.string.dialog_enter), (dialog, which) -> {
                // From Android 10, apps can no longer switch Wi-Fi themselves, so the system Wi-Fi
                // panel is opened for the user instead. requireNonNull throws if no activity is on
                // top at click time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent wifiIntent = new Intent(Settings.Panel.ACTION_WIFI);
                    // The panel is started for a result with request code 100; any handling of
                    // that result happens in the top activity.
                    Objects.requireNonNull(ActivityStackManager.getInstance().getTopActivity()).startActivityForResult(wifiIntent, 100);
                } else {
                    WifiUtls.turnOffWifi(MainApplication.getInstance());
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, t_context.getString(R.string.easy_conn_dialog_cancel), (dialog, which) -> alertDialog.dismiss());
            alertDialog.show();
        });
    }

    @Override
    public void actionNeedOpenWifi() {
        // Works like actionNeedCloseWifi, but turns Wi-Fi on, and on Android 10+ starts the panel
        // without asking for a result.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            Context t_context = ActivityStackManager.getInstance().getTopActivity();
            if (t_context == null) {
                L.e(TAG, "actionNeedOpenWifi: no top activity");
                return;
            }
            final AlertDialog alertDialog = new AlertDialog.Builder(t_context).create();
            alertDialog.setTitle(R.string.easy_conn_notice);
            alertDialog.setMessage(t_context.getString(R.string.dialog_open_wifi_to_connect_hint));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, t_context.getString(R.string.dialog_enter), (dialog, which) -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent wifiIntent = new Intent(Settings.Panel.ACTION_WIFI);
                    Objects.requireNonNull(ActivityStackManager.getInstance().getTopActivity()).startActivity(wifiIntent);
                } else {
                    WifiUtls.turnOnWifi(MainApplication.getInstance());
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, t_context.getString(R.string.easy_conn_dialog_cancel), (dialog, which) -> alertDialog.dismiss());
            alertDialog.show();
        });
    }

    public void connectByBleNet(String bleMac) {
        // The spinner depends on the helper's return value: when false, no dialog opens and no
        // callback here has anything to dismiss.
        boolean connResult = BleConnectHelper.get().connectDevice(bleMac, this);
        L.d(TAG, "connResult = " + connResult);
        if (connResult) {
            showLoadingDialog();
        }
    }

    public void onDestroy() {
    }
}
