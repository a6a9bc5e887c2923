/*
 * Combines a ScanHandler with a HudNSManager for the HUD feature of BleService. Raw scan results
 * are parsed into devices. While nothing is connected, each device is checked for auto-connect,
 * connected automatically when the connection state is 0, and reported to the HUD client callback.
 * Connect, MTU, notification and read requests from the HUD stub go to HudNSManager. A manual
 * connect is refused with an ERROR_CONNECTING event unless the state is 0.
 */
package net.fennora.sytaren.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bluetooth.ble.hud.HudNSManager;
import net.fennora.sytaren.bluetooth.ble.scan.ScanHandler;
import net.fennora.sytaren.bluetooth.ble.scan.ScanParser;
import net.fennora.sytaren.bluetooth.callback.IScanCallback;
import net.fennora.sytaren.bluetooth.callback.SafeCallback;

class HudManager {

    private HudNSManager mHudManager;
    private ScanHandler mScanHandler;
    private SafeCallback mSafeCallback;

    HudManager(Context mContext, SafeCallback mSafeCallback) {
        this.mSafeCallback = mSafeCallback;

        // The scan callback reads mHudManager, which is assigned only after this ScanHandler is
        // built, at the end of the constructor.
        mScanHandler = new ScanHandler(new IScanCallback() {
            @Override
            public void onStartScan(int type) {
                mSafeCallback.hud().onStartScan();
            }

            // Left empty; results arrive through the overload with the raw scan record below.
            @Override
            public void onScanDevice(IDevice device) {

            }

            @Override
            public void onScanDevice(BluetoothDevice device, byte[] scanRecord) {
                // A null parse result is dropped without any callback.
                IDevice mDevice = ScanParser.parseDevice(device, scanRecord);
                if (mDevice != null) {
                    // Once a HUD is connected, scan results are neither auto-connected nor
                    // reported to the client.
                    if (!mHudManager.isConnected()) {
                        boolean isUpgradeDevice = mHudManager.checkedAutoConnect(mDevice);
                        // Auto-connect needs both a positive check and state 0, the same state a
                        // manual connectDevice requires. The device is still reported either way.
                        if (isUpgradeDevice && mHudManager.getConnectionState() == 0) {
                            mHudManager.autoConnectDevice(mDevice);
                        }
                        // 只给ui回调
                        mSafeCallback.hud().onScanDevice(mDevice, isUpgradeDevice);
                    }
                }
            }

            @Override
            public void onStopScan() {
                mSafeCallback.hud().onStopScan();
            }

            @Override
            public void onScanError(String errorMsg) {
                mSafeCallback.hud().onScanError(errorMsg);
            }
        });

        mHudManager = new HudNSManager(mContext, mSafeCallback);
    }

    public void onDestroy() {
        // Scanning stops before the connection manager is torn down.
        mScanHandler.onDestroy();
        mHudManager.onDestroy();
    }

    final void startUiScan() {
        mScanHandler.startUiScan();
    }

    final void startBackgroundScan() {
        mScanHandler.startBackgroundScan();
    }

    final void stopScan() {
       mScanHandler.stopScan();
    }

    void onBluetoothEnable(boolean enable) {
        mScanHandler.onBluetoothChanged(enable);
    }

    public void connectDevice(IDevice device) {
        // A request while the state is not 0 is not queued; the client gets an ERROR_CONNECTING
        // event through its HUD callback instead.
        if (mHudManager.getConnectionState() == 0) {
            mHudManager.connectDevice(device);
        } else {
            IErrorEvent mErrorEvent = new IErrorEvent(net.fennora.sytaren.bluetooth.constant.Error.ERROR_CONNECTING);
            mSafeCallback.hud().onError(mErrorEvent);
        }
    }

    void disconnect(boolean isKeep) {
        mHudManager.disconnect(isKeep);
    }

    IDevice getHudConnectingDevice() {
        return mHudManager.getConnectingDevice();
    }

    IDevice getHudConnectedDevice() {
        return mHudManager.getConnectedDevice();
    }

    void sendHudInfo(byte[] data, int length) {
        mHudManager.sendHud(data, length);
    }

    void changeMtu(int mtuSize) {
        mHudManager.changeMtu(mtuSize);
    }

    void overrideMtu(int mtuSize) {
        // Unlike changeMtu, this goes to the separate _overrideMtu entry point.
        mHudManager._overrideMtu(mtuSize);
    }

    void setNotificationEnabled(boolean enable) {
        if (enable) {
            mHudManager.enableNotification();
        } else {
            mHudManager.disableNotification();
        }
    }

    public void readCharacteristic() {
        mHudManager.readCharacteristic();
    }
}
