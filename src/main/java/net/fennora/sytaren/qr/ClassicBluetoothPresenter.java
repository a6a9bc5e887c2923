/*
 * Turns the helper's connection events into UI actions: loading shows or dismisses the connecting
 * dialog. Finding the device, connecting Bluetooth or failing closes the QR page when it is on
 * top. connectByClassicBluetooth registers this presenter before starting the attempt.
 */
package net.fennora.sytaren.qr;

import android.content.Context;
import android.os.Bundle;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.fragment.WifiDirectErrorFragment;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class ClassicBluetoothPresenter implements ClassicBluetoothBuildNetHelper.OnConnectResultListener {

    @Override
    public void showLoading(int time) {
        L.d("ClassicBluetoothPresenter", "showLoading type = " + time);
        // The loading type is only logged; both stages show the same dialog.
        ActivityBridge.getImpl().showConnectingDialog();
    }

    @Override
    public void dismissLoading() {
        L.ps("ClassicBluetoothPresenter", "dismissDialog");
        ActivityBridge.getImpl().dismissConnectingDialog();
    }

    @Override
    public void onSuccess() {
        L.d("ClassicBluetoothPresenter", "onSuccess");
    }

    @Override
    public void onFail(int code, String message) {
        L.d("ClassicBluetoothPresenter", "onFail code = " + code + ", message = " + message);
        finishHWQrPage();
        // Codes 2 (no device found) and 3 (Bluetooth not connected) open an error page with a tip
        // naming the type. Code 4 shows a retry toast. Any other code only closes the page.
        if (code == 3 || code == 2) {
            Context context = MainApplication.getInstance();
            boolean isCommonType = Config.isStand() || Config.isNeutral();
            boolean isNiType = KeyConfig.sdkConfig().getProjectType() == ProjectionType.VIRTUAL_MAP.value();
            // A standard or neutral config takes precedence; otherwise VIRTUAL_MAP selects ni_type
            // and any other projection type selects standard_type.
            String sType = isCommonType ? context.getString(R.string.common_type) : isNiType ? context.getString(net.fennora.sytaren.common.R.string.ni_type) : context.getString(net.fennora.sytaren.common.R.string.standard_type);
            String connectFailTip = String.format(context.getString(R.string.classic_bluetooth_connect_for_build_net_fail), sType);
            Bundle bundle = new Bundle();
            bundle.putString("commonErrorStr", connectFailTip);
            ActivityBridge.getImpl().addFragment(new WifiDirectErrorFragment(), bundle);
        } else if (code == 4) {
            MToast.show(R.string.connect_fail_try_again);
        }
    }

    @Override
    public void onFoundTargetDevice(String macAddress) {
        L.d("ClassicBluetoothPresenter", "onFoundTargetDevice mac = " + macAddress);
        finishHWQrPage();
    }

    @Override
    public void onBluetoothConnected() {//蓝牙连接上返回上一页
        finishHWQrPage();
    }

    public void connectByClassicBluetooth(String macAddress) {
        L.d("ClassicBluetoothPresenter", "connectByClassicBluetooth = " + macAddress);
        // A null address closes the page without starting an attempt.
        if (macAddress == null) {
            finishHWQrPage();
            return;
        }
        ClassicBluetoothBuildNetHelper.getInstance().setConnectStart(this);
        ClassicBluetoothBuildNetHelper.getInstance().autoConnectClassicBluetooth(macAddress);
    }

    private void finishHWQrPage() {
        BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
        // Closes the page only when HWQrFragment is on top, so a repeat call after it has closed
        // does nothing.
        if (fragment instanceof HWQrFragment) {
            fragment.finish();
        }
        L.d("ClassicBluetoothPresenter", "finish");
    }

    public void onDestroy() {
    }
}
