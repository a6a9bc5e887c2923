package net.fennora.sytaren.qr;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.listener.OnHudConnectListener;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.ec.R;

/**
 * The BLE tab of the scan screen: lists the devices that the link's BLE scan finds, connects the
 * one tapped (one attempt at a time) and reports the connected device to its host, which then
 * closes the screen.
 */
public class BleScanView extends BleView {

    private final BluetoothDevicesAdapter adapter;
    private final TextView emptyText;
    private OnScanActionListener actionListener;
    private boolean shown;

    private final OnHudConnectListener hudListener = new OnHudConnectListener() {
        @Override
        public void onStartScan() {
        }

        @Override
        public void onScanDevice(IDevice device, boolean like) {
            // getPosition catches the same device already listed. The loop also drops another
            // object with the same address; a device with a null address is caught only by
            // getPosition.
            if (device == null || adapter.getPosition(device) >= 0) {
                return;
            }
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (device.address != null && device.address.equals(adapter.getItem(i).address)) {
                    return;
                }
            }
            adapter.add(device);
            // Must follow add(), because the new row is the last one.
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
            emptyText.setVisibility(GONE);
        }

        @Override
        public void onStopScan() {
        }

        @Override
        public void onDeviceConnected(IDevice device) {
            // The connecting mark is cleared before the host closes the screen.
            adapter.setmConnectingDevicePosition(-1);
            if (actionListener != null) {
                actionListener.onBleConnected(device);
                // onFinish comes after onBleConnected, so the host has the device before it
                // closes.
                actionListener.onFinish();
            }
        }

        @Override
        public void onError(IErrorEvent errorEvent) {
        }

        @Override
        public void onScanError(String errMsg) {
            CToast.show(errMsg);
        }

        @Override
        public void onDeviceDisconnected(IDevice device, int status) {
            // The attempt is over: rows can be tapped again, and the reason is shown.
            adapter.setmConnectingDevicePosition(-1);
            adapter.notifyDataSetChanged();
            String message = getDisconnectMessage(status);
            // An empty message means this status shows no toast.
            if (message.length() > 0) {
                CToast.show(message);
            }
        }

        @Override
        public void onReadDeviceInfo(IDevice device) {
        }
    };

    public BleScanView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_ble_scan, this);
        emptyText = findViewById(R.id.tv_ble_empty);
        RecyclerView list = findViewById(R.id.rv_ble_devices);
        list.setLayoutManager(new LinearLayoutManager(context));
        // A tap starts a connect; its outcome comes back through hudListener's callbacks.
        adapter = new BluetoothDevicesAdapter(context, device -> BleDispatcher.get().connectHudDevice(device));
        adapter.setItemLayout(R.layout.item_ble_scan_device);
        list.setAdapter(adapter);
    }

    public void setOnActionListener(OnScanActionListener listener) {
        actionListener = listener;
    }

    /** The tab is opened: the first time, listen to the scan and start it. */
    public void firstShow() {
        // shown is never reset here, so later opens reuse the listener and scan started the first
        // time.
        if (shown) {
            return;
        }
        shown = true;
        // The listener is set before the scan starts, so it is in place for the first result.
        BleDispatcher.get().setHudConnectListener(hudListener);
        onActivityCreated();
        startScanBle();
    }

    @Override
    protected void onBluetoothDisable() {
        // Bluetooth was turned off: drop all rows and any connecting mark, and show the empty
        // text.
        adapter.clear();
        adapter.setmConnectingDevicePosition(-1);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener set in firstShow(); the call is made even if the tab was never
        // shown.
        BleDispatcher.get().removeHudConnectListener(hudListener);
        super.onDestroy();
    }
}
