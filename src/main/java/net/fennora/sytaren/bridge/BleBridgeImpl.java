/*
 * Connects the app's BLE layer to the rest of the app. Lifecycle calls set up or tear down
 * BleDispatcher, and GATT callbacks and connection events are passed on to BleRespBridge,
 * BleProtocolBridge and BleNetHelper in a fixed order. The send methods turn WeatherPresenter data
 * into weather, location and altitude packets. The two wifi prompts share one dialog field, and in
 * Stand or Neutral builds two counters limit how often each prompt can appear.
 */
package net.fennora.sytaren.bridge;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Objects;
import java.util.UUID;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.model.PacketAltitudeResponse;
import net.fennora.sytaren.ble.model.PacketLocationResponse;
import net.fennora.sytaren.ble.model.PacketWeatherResponse;
import net.fennora.sytaren.ble.wrapper.LocationInfoWrapper;
import net.fennora.sytaren.ble.wrapper.WeatherInfoWrapper;
import net.fennora.sytaren.ble_net.BleNetHelper;
import net.fennora.sytaren.bluetooth.SupportType;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.OnDismissListener;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.navi.utils.PxcOrBleConnectedHelp;
import net.fennora.sytaren.navi.utils.WeatherPresenter;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.SystemNotifyManager;
import net.fennora.sytaren.utils.WifiHotspotUtils;
import net.fennora.sytaren.utils.WifiUtls;
import net.fennora.sytaren.weather.OnWeatherResultListener;
import net.fennora.sytaren.weather.entity.Lives;
import net.fennora.sytaren.weather.entity.WeatherInfo;

/**
 * The fields are read and written both on the caller's thread and inside tasks posted with
 * CBThreadPoolExecutor.runOnMainThread, with no locking.
 */
public class BleBridgeImpl implements BleBridgeInterface {

    /**
     * Shared by the close-wifi and open-wifi prompts. It is cleared by hideDialog and by each
     * dialog's own dismiss listener.
     */
    private MirrorStandardDialog dialog;

    /**
     * Each counter starts at 1 and is only checked in Stand or Neutral builds. On the first call
     * it goes to 2 and the dialog is shown, and any later call with a value above 1 does nothing.
     * Cancel sets it to 0, so the next call shows a toast instead and sets it back to 2. From then
     * on the prompt stays silent until clearShow*Times or clearCache resets it to 1.
     */
    private int closeWifiTimes = 1;
    private int openWifiTimes = 1;

    /**
     * Starts as true and is only read or changed through the getter and setter below.
     */
    boolean needScanWhenDisconnectEC = true;


    @Override
    public void onCreteGroupSuccess() {
        // The success event is passed on only when BLE networking is supported; otherwise it is
        // dropped.
        if (BleConnectHelper.get().supportBleNet()) {
            BleConnectHelper.get().onCreateGroupSuccess();
        }
    }

    @Override
    public void hideDialog() {
        // A dialog that exists but is not showing keeps its reference here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean isAutoConnectByBle() {
        // With no connected HUD device the answer is just the stored last-connect-by-BLE flag.
        // With a device, a refused device forces false before that flag is read.
        IDevice device = BleDispatcher.get().getHudConnectedDevice();
        if (device != null) {
            // The device already being tracked is used first, and the connected IDevice is parsed
            // only when nothing is tracked.
            BleConnectHelper.BleConnectDevice bleConnectDevice = BleConnectHelper.get().getCurrentConnectDevice();
            if (bleConnectDevice == null) {
                bleConnectDevice = BleConnectHelper.get().parseBleDevice(device, false);
            }
            if (BleConnectHelper.get().isInRefuseList(bleConnectDevice)) {
                L.e("BleBridgeImpl", "isAutoConnectByBle refuse build ble net bleConnectDevice = " + bleConnectDevice);
                return false;
            }
            L.e("BleBridgeImpl", "isAutoConnectByBle bleConnectDevice = " + bleConnectDevice);
        }
        return BleConnectHelper.get().isLastConnectByBle();
    }

    @Override
    public boolean isAutoSendBuildNetByBle() {
        IDevice device = BleDispatcher.get().getHudConnectedDevice();
        // Returns false when no HUD device is connected or the device is in the refuse list.
        // Otherwise the device's isScanBefore flag decides.
        if (device != null) {
            BleConnectHelper.BleConnectDevice bleConnectDevice = BleConnectHelper.get().getCurrentConnectDevice();
            if (bleConnectDevice == null) {
                bleConnectDevice = BleConnectHelper.get().parseBleDevice(device, false);
            }
            if (BleConnectHelper.get().isInRefuseList(bleConnectDevice)) {
                L.e("BleBridgeImpl", "isAutoSendBuildNetByBle refuse build ble net bleConnectDevice = " + bleConnectDevice);
                return false;
            } else {
                L.e("BleBridgeImpl", "isAutoSendBuildNetByBle bleConnectDevice = " + bleConnectDevice);
                return bleConnectDevice.isScanBefore;
            }
        }
        return false;
    }

    @Override
    public void startWaitApConnectTimer() {
        if (!Config.isMotoOrEasyRide() && Config.isSdk()) {
        }
    }

    @Override
    public void stopWaitApConnectTimer() {
        L.d("BleBridgeImpl", "stopWaitApConnectTimer()");
        if (!Config.isMotoOrEasyRide() && Config.isSdk()) {
        }
    }

    @Override
    public void saveConsumeOilHistory(String all) {
        // The whole string is stored as one value under this key, replacing the previous history.
        SpUtil.put(MainApplication.getInstance().getApplicationContext(), "sp_consume_oil_history", all);
    }

    @Override
    public void init(Context context) {
        // An empty type array is passed unless this is an SDK build with HUD support, whereas
        // initByBleNet always passes HUD.
        SupportType.Type[] types = new SupportType.Type[0];
        if (Config.isSdk() && KeyConfig.get().supportHUD()) {
            types = new SupportType.Type[]{SupportType.Type.HUD};
        }
        BleDispatcher.get().init(context, types);
    }

    @Override
    public void initByBleNet(Context context) {
        BleDispatcher.get().init(context, new SupportType.Type[]{SupportType.Type.HUD});
    }

    @Override
    public void destroy() {
        BleDispatcher.get().destroy();
    }

    @Override
    public void sendVanReportSupportMode(byte[] data) {
        BleRespBridge.getImpl().sendCarInfoType(data);
    }

    @Override
    public void sendWeatherLive() {
        L.d("BleBridgeImpl", "sendWeatherLive()");
        String districtCode = WeatherPresenter.getPresenter().getCityCode();
        // Without a city code no weather request is made.
        if (TextUtils.isEmpty(districtCode)) {
            L.e("BleBridgeImpl", "sendWeatherLive districtCode is null");
            return;
        }
        WeatherPresenter.getPresenter().getWeatherInfo(true, districtCode, new OnWeatherResultListener() {
            @Override
            public void onWeatherResult(WeatherInfo info) {
                if (info != null) {
                    final Lives life = info.getLives();
                    if (life != null) {
                        L.d("BleBridgeImpl", "live  成功");
                        WeatherInfoWrapper wrapper = new WeatherInfoWrapper("AMAP");
                        wrapper.setArea(districtCode);
                        wrapper.setWeather(life.getWeather());
                        wrapper.setWindPower(life.getWindPower());
                        wrapper.setWindDirection(life.getWindDirection());
                        // Temperature and humidity must parse as whole-number strings; a value
                        // such as "12.5" throws NumberFormatException here and no packet is built.
                        wrapper.setTemperature(Integer.parseInt(life.getTemperature()));
                        wrapper.setHumidity(Integer.parseInt(life.getHumidity()));
                        // The packet is built from the filled wrapper, and nothing here keeps a
                        // reference to it.
                        new PacketWeatherResponse(wrapper);
                    }
                }
            }
        });
    }

    @Override
    public void sendLocation() {
        // Longitude is passed before latitude.
        LocationInfoWrapper wrapper = new LocationInfoWrapper(WeatherPresenter.getPresenter().getLongitude(),
                WeatherPresenter.getPresenter().getLatitude());
        new PacketLocationResponse(wrapper);
    }

    @Override
    public void sendAltitude(boolean force) {
        double altitude = WeatherPresenter.getPresenter().getAltitude();
        L.d("BleBridgeImpl", "sendAltitude altitude ==  " + altitude);
        // Zero or negative altitudes are skipped unless the caller forces the send.
        if (!force && altitude <= 0.0) {
            return;
        }
        // The value is scaled by 10 and truncated toward zero. For example, 123.47 becomes 1234
        // and a forced -3.25 becomes -32.
        new PacketAltitudeResponse(Double.valueOf(altitude * 10).intValue());
    }

    @Override
    public void sendHotspot2Car(String ssId, String passwd, String wifiMode, String homeMac) {
        // The password is masked in the log, while the SSID, auth mode and MAC are written in
        // full.
        L.d("BleBridgeImpl", "ssid = " + ssId + ", pwd = ***, auth = " + wifiMode + ", mac = " + homeMac);
        BleRespBridge.getImpl().sendHotspot2Car(ssId, passwd, wifiMode, homeMac);
    }

    @Override
    public void sendHotspot2Car(String ssId, String passwd, String wifiMode, String homeMac, String hotspotIp) {
        L.d("BleBridgeImpl", "ssid = " + ssId + ", pwd = ***, auth = " + wifiMode + ", mac = " + homeMac + ", ip = " + hotspotIp);
        BleRespBridge.getImpl().sendHotspot2Car(ssId, passwd, wifiMode, homeMac, hotspotIp);
    }

    @Override
    public void sendSyncTimeOld() {
        BleRespBridge.getImpl().sendSyncTimeOld();
    }

    @Override
    public void setNeedVerifyBle(boolean need) {
        BleRespBridge.getImpl().needVerifyBle(need);
    }


    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        BleRespBridge.getImpl().onCharacteristicWrite(characteristic);
    }

    @Override
    public void onBleSdkReceive(BluetoothGattCharacteristic characteristic, boolean serviceDiscoverAllFinished) {
        BleRespBridge.getImpl().onCharacteristicChanged(characteristic, serviceDiscoverAllFinished);
    }

    @Override
    public void onFoundBluetoothGatt(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean serviceDiscoverAllFinished) {
        BleRespBridge.getImpl().onFoundBluetoothGatt(gatt, characteristic, serviceDiscoverAllFinished);
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device, UUID supportHid) {
        // The protocol, network-helper and response bridges are told in this order before the
        // system notification is added.
        BleProtocolBridge.getImpl().onDeviceConnected();
        BleNetHelper.get().onDeviceConnected();
        BleRespBridge.getImpl().setConnected(device, supportHid);
        // No notification is added when PxcOrBleConnectedHelp.isBleFord() is true.
        if (!PxcOrBleConnectedHelp.isBleFord()) {
            SystemNotifyManager.getInstance().onEcConnected();
            L.d("BleBridgeImpl", "onDeviceConnected() add notification");
        }
    }

    @Override
    public void onDeviceDisconnected() {
        BleProtocolBridge.getImpl().onDeviceDisconnected();
        BleNetHelper.get().onDeviceDisconnected();
        BleRespBridge.getImpl().disConnected();
        // The hotspot state is reset on every BLE disconnect, before the notification check.
        WifiHotspotUtils.reset();
        // The notification is kept while the PXC car link is still connecting, so that link can
        // still use it.
        if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting() && !PxcOrBleConnectedHelp.isBleFord()) {
            SystemNotifyManager.getInstance().onEcDisconnected();
            L.d("BleBridgeImpl", "onDeviceDisconnected() remove notification");
        }
    }


    @Override
    public boolean isBleNet() {
        return BleDispatcher.get().isBleNet();
    }

    @Override
    public boolean isBleNetPhoneAP() {
        return BleDispatcher.get().isBleNetPhoneAP();
    }

    @Override
    public void clearCache() {
        // Both prompt counters go back to 1, so each prompt can appear again.
        clearShowCloseWifiTimes();
        clearShowOpenWifiTimes();
        SpUtil.remove(MainApplication.getInstance(), "KEY_BLE_DEVICES_STATUS_DEFAULT_SHOW");
    }

    @Override
    public boolean getNeedScanWhenDisconnectEC() {
        L.d("BleBridgeImpl", "getNeedScanWhenDisconnectEC() : " + needScanWhenDisconnectEC);
        return needScanWhenDisconnectEC;
    }

    @Override
    public void setNeedScanWhenDisconnectEC(boolean need) {
        L.d("BleBridgeImpl", "setNeedScanWhenDisconnectEC() : " + need);
        this.needScanWhenDisconnectEC = need;
    }

    @Override
    public void showCloseWifiDialog() {
        L.d("BleBridgeImpl", "showCloseWifiDialog()");
        L.d("BleBridgeImpl", "showCloseWifiTimes == " + closeWifiTimes);
        // In Stand or Neutral builds, a value above 1 means the prompt was already shown, or
        // replaced by the toast, since the last reset.
        if (closeWifiTimes > 1 && (Config.isStand() || Config.isNeutral())) {
            return;
        }
        // A 0 here comes from a cancel on the earlier dialog.
        if (closeWifiTimes == 0 && (Config.isStand() || Config.isNeutral())) {
            MToast.show(R.string.please_close_wifi_by_user);
            closeWifiTimes = 2;
            return;
        } else if (Config.isStand() || Config.isNeutral()) {
            closeWifiTimes++;
        }

        // The counter is updated on the caller's thread, before the dialog is built on the main
        // thread. Unlike showOpenWifiDialog, there is no early return when a dialog is already
        // showing, so a new dialog replaces the field.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
            // If the factory returns null, nothing is shown and the counter change still stands.
            if (dialog != null) {
                dialog.setContent(R.string.dialog_close_wifi_to_connect_hint);
                dialog.setCancelText(R.string.easy_conn_dialog_cancel);
                dialog.setEnterText(R.string.close);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(int reason) {
                        dialog = null;
                    }
                });
                dialog.setDismissOnProjectionConnected(false);
                dialog.setActionListener(new StandardDialog.OnActionListener() {
                    @Override
                    public void onCancelClick() {
                        super.onCancelClick();
                        // Cancelling means the next request shows a toast instead of this dialog.
                        closeWifiTimes = 0;
                    }

                    @Override
                    public void onEnterClick() {
                        super.onEnterClick();
                        // From Android 10 apps generally cannot switch wifi themselves, so the
                        // system wifi panel is opened instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                            // If there is no top activity, requireNonNull throws a
                            // NullPointerException. Request code 100 is used for the result.
                            Objects.requireNonNull(ActivityStackManager.getInstance().getTopActivity()).startActivityForResult(panelIntent, 100);
                        } else {
                            WifiUtls.turnOffWifi(MainApplication.getInstance());
                        }
                    }
                });
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * Resetting to 1 lets the next call in a Stand or Neutral build show the dialog again.
     */
    public void clearShowCloseWifiTimes() {
        closeWifiTimes = 1;
    }

    public void clearShowOpenWifiTimes() {
        openWifiTimes = 1;
    }

    @Override
    public void showOpenWifiDialog() {
        L.d("BleBridgeImpl", "showOpenWifiDialog()");
        // Any showing dialog blocks this prompt, including the close-wifi one.
        if (dialog != null && dialog.isShowing()) {
            L.d("BleBridgeImpl", "showOpenWifiDialog()  dialog is showing");
            return;
        }
        if (openWifiTimes > 1 && (Config.isStand() || Config.isNeutral())) {
            return;
        }
        if (openWifiTimes == 0 && (Config.isStand() || Config.isNeutral())) {
            MToast.show(R.string.please_open_wifi_by_user);
            openWifiTimes = 2;
            return;
        } else if (Config.isStand() || Config.isNeutral()) {
            openWifiTimes++;
        }

        CBThreadPoolExecutor.runOnMainThread(() -> {
            dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
            if (dialog != null) {
                dialog.setContent(R.string.dialog_open_wifi_to_connect_hint);
                dialog.setCancelText(R.string.easy_conn_dialog_cancel);
                dialog.setEnterText(R.string.open);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setDismissOnProjectionConnected(false);
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(int reason) {
                        dialog = null;
                    }
                });
                dialog.setActionListener(new StandardDialog.OnActionListener() {
                    @Override
                    public void onCancelClick() {
                        super.onCancelClick();
                        openWifiTimes = 0;
                    }

                    @Override
                    public void onEnterClick() {
                        super.onEnterClick();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                            // Here the panel is opened without asking for a result, unlike the
                            // close-wifi path.
                            Objects.requireNonNull(ActivityStackManager.getInstance().getTopActivity()).startActivity(panelIntent);
                        } else {
                            WifiUtls.turnOnWifi(MainApplication.getInstance());
                        }
                    }
                });
            }
            // A null dialog from the factory skips show, and the counter change still stands.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        });
    }


}
