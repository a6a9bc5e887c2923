/*
 * Same structure as the HUD manager, for WRC devices. A ScanHandler feeds raw results through
 * ScanParser.parseWrcDevice. While no WRC is connected, each device is checked for auto-connect,
 * connected when the state is 0, and reported to the WRC client callback. Stub calls go to
 * WrcNSManager, a manual connect is refused with ERROR_CONNECTING unless the state is 0, and the
 * device getters wrap their results in IWrcDevice.
 */
package net.fennora.sytaren.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bluetooth.bean.IWrcDevice;
import net.fennora.sytaren.bluetooth.ble.scan.ScanHandler;
import net.fennora.sytaren.bluetooth.ble.scan.ScanParser;
import net.fennora.sytaren.bluetooth.ble.wrc.WrcNSManager;
import net.fennora.sytaren.bluetooth.callback.IScanCallback;
import net.fennora.sytaren.bluetooth.callback.SafeCallback;

class WrcManager {

    private WrcNSManager mWrcManager;
    private ScanHandler mScanHandler;
    private SafeCallback mSafeCallback;

    WrcManager(Context mContext, SafeCallback mSafeCallback) {
        this.mSafeCallback = mSafeCallback;

        // As with the HUD manager, this callback reads mWrcManager, which is assigned only after
        // the ScanHandler is built.
        mScanHandler = new ScanHandler(new IScanCallback() {
            @Override
            public void onStartScan(int type) {
                mSafeCallback.wrc().onStartScan();
            }

            // Left empty; the raw-record overload below handles results.
            @Override
            public void onScanDevice(IDevice device) {

            }

            @Override
            public void onScanDevice(BluetoothDevice device, byte[] scanRecord) {
                IDevice mDevice = ScanParser.parseWrcDevice(device, scanRecord);
                if (mDevice != null) {
                    // 会搜索到多个设备，箱子需要展示所有的设备
                    if (!mWrcManager.isConnected()) {
                        boolean isUpgradeDevice = mWrcManager.checkedAutoConnect(mDevice);
                        // Auto-connect needs a positive check and connection state 0, matching
                        // what connectDevice requires. Every parsed device is still reported while
                        // nothing is connected.
                        if (isUpgradeDevice && mWrcManager.getConnectionState() == 0) {
                            mWrcManager.autoConnectDevice(mDevice);
                        }
                        mSafeCallback.wrc().onScanDevice(mDevice,isUpgradeDevice);
                    }
                }
            }

            @Override
            public void onStopScan() {
                mSafeCallback.wrc().onStopScan();
            }

            @Override
            public void onScanError(String errorMsg) {
                mSafeCallback.wrc().onScanError(errorMsg);
            }
        });
        mWrcManager = new WrcNSManager(mContext, mSafeCallback);
    }

    public void onDestroy() {
        mScanHandler.onDestroy();
        mWrcManager.onDestroy();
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
        // Only state 0 lets the request through; otherwise the client gets ERROR_CONNECTING and
        // nothing is queued.
        if (mWrcManager.getConnectionState() == 0) {
            mWrcManager.connectDevice(device);
        } else {
            IErrorEvent mErrorEvent = new IErrorEvent(net.fennora.sytaren.bluetooth.constant.Error.ERROR_CONNECTING);
            // This error goes to the WRC callback.
            mSafeCallback.wrc().onError(mErrorEvent);
        }
    }

    void disconnect(boolean isKeep) {
        mWrcManager.disconnect(isKeep);
    }

    IWrcDevice getWrcConnectingDevice() {
        IDevice connectingDevice = mWrcManager.getConnectingDevice();
        // Each call wraps the device in a new IWrcDevice, so two calls return different objects
        // for the same device.
        return connectingDevice != null? new IWrcDevice(connectingDevice): null;
    }

    IWrcDevice getWrcConnectedDevice() {
        IDevice device = mWrcManager.getConnectedDevice();
        return device != null? new IWrcDevice(device): null;
    }
}
