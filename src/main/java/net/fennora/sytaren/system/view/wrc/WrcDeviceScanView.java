/*
 * Shows scanned devices in a vertical list, keeping one row per address, and marks at most one row
 * as "connecting". onScanDevice adds a new row or refreshes an existing one, and can move the
 * connecting mark onto it. A tap on an unmarked list marks the tapped row and reports the device
 * through OnActionListener. While a row is marked, taps only show a toast.
 * onNotifyConnectingDevice and resetConnectingDevicePosition clear the mark.
 */
package net.fennora.sytaren.system.view.wrc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.bluetooth.bean.IWrcDevice;
import net.fennora.sytaren.common.recycler.RecyclerAdapter;
import net.fennora.sytaren.common.recycler.RecyclerViewHolder;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.L;

public class WrcDeviceScanView extends RecyclerView {
    private static final String TAG = "WrcDeviceScanView";
    private ScanDevicesAdapter mAdapter;
    private OnActionListener mActionListener;

    /**
     * Keyed by address; the return value of put tells a first sighting from a repeat one.
     */
    private Map<String, IWrcDevice> mScanData = new HashMap<>();
    // 当前正在连接的设备 用于点击item时进行提示
    private int mConnectingDevicePosition = -1;

    // 扫描到的wrc列表
    public WrcDeviceScanView(Context context) {
        this(context, null);
    }

    public WrcDeviceScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrcDeviceScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout manager and adapter are set here, which every constructor chain reaches.
        setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ScanDevicesAdapter();
        mAdapter.setItemLayout(R.layout.fragment_scan_device_item);
        setAdapter(mAdapter);
    }

    /**
     * Results with a null or empty address are dropped without notifying the listener; every other
     * call ends with onScanDevicesDataChange.
     */
    public void onScanDevice(IWrcDevice device, boolean isConnecting) {
        if (device.address == null || device.address.length() <= 0) {
            return;
        }
        // A null result means a new address; otherwise the newer device object replaces the stored
        // one.
        final IWrcDevice put = mScanData.put(device.address, device);
        L.d(TAG, "onScanDevice() put: " + put + " autoConnect: " + isConnecting);
        if (put == null) {
            mAdapter.add(device);
            // After add the new row is last, e.g. three existing rows give position 3.
            int newInertPosition = mAdapter.getItemCount() - 1;
            if (newInertPosition >= 0) {
                if (isConnecting) {
                    if (mConnectingDevicePosition != -1) {
                        // The old connecting row is rebound so its label hides once the field
                        // points elsewhere.
                        mAdapter.notifyItemChanged(mConnectingDevicePosition);
                    }
                    mConnectingDevicePosition = newInertPosition;
                }
                mAdapter.notifyItemInserted(newInertPosition);
            }
        } else {
            int updatePosition = mAdapter.getPosition(device);
            // Only -1 (not found) is excluded, so a repeat scan of any row, the first included,
            // refreshes it or becomes the connecting row.
            if (updatePosition >= 0) {
                if (isConnecting) {
                    if (mConnectingDevicePosition != -1) {
                        mAdapter.notifyItemChanged(mConnectingDevicePosition);
                    }
                    mConnectingDevicePosition = updatePosition;
                }
                mAdapter.notifyItemChanged(updatePosition);
            }
        }
        // 通知状态变化
        if (mActionListener != null) {
            mActionListener.onScanDevicesDataChange();
        }
    }

    public void onNotifyConnectingDevice() {
        // The rebind happens on a later layout pass, so rows are bound after the field is reset to
        // -1 and all hide the label.
        mAdapter.notifyDataSetChanged();
        mConnectingDevicePosition = -1;
    }

    /**
     * The map and list are emptied together so the same address counts as new again; the
     * connecting mark is not touched here.
     */
    public void clearScanCache() {
        mScanData.clear();
        mAdapter.clear();
    }

    public boolean isDeviceEmpty() {
        return mAdapter.getItemCount() <= 0;
    }

    public void resetConnectingDevicePosition() {
        mConnectingDevicePosition = -1;
    }

    public boolean isOnHandConnecting() {
        // True from a tap or a connecting scan until one of the reset methods runs.
        return mConnectingDevicePosition != -1;
    }

    private class ScanDevicesAdapter extends RecyclerAdapter<IWrcDevice> {

        @Override
        public void convert(RecyclerViewHolder holder, IWrcDevice data, int position) {
            holder.setText(R.id.tv_name, data.name);
            holder.setText(R.id.tv_address, data.getShowMac());
            // Only the row whose position equals the marked position shows the connecting label.
            holder.setVisibility(R.id.tv_connecting, mConnectingDevicePosition == position ? View.VISIBLE : View.GONE);
            holder.setOnClickListener(R.id.v_item, new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // While any row is marked, taps never reach the listener; the toast differs
                    // for the marked row versus another row.
                    if (mConnectingDevicePosition != -1) {
                        if (mConnectingDevicePosition == position) {
                            CToast.show("当前设备正在连接,请稍后点击");
                        } else {
                            CToast.show("当前已有设备正在连接,请稍后点击");
                        }
                    } else {
                        // No notify is issued here, so the label is shown on this holder directly.
                        // The field is set before the callback, so isOnHandConnecting is already
                        // true inside it.
                        holder.setVisibility(R.id.tv_connecting, View.VISIBLE);
                        mConnectingDevicePosition = position;
                        if (mActionListener != null) {
                            mActionListener.onClickConnectedDevice(data);
                        }
                    }
                }
            });
        }
    }

    /**
     * onClickConnectedDevice receives the tapped device. onScanDevicesDataChange fires after each
     * scan result that has an address.
     */
    public interface OnActionListener {
        void onClickConnectedDevice(IWrcDevice data);

        void onScanDevicesDataChange();
    }

    public void setActionListener(OnActionListener actionListener) {
        this.mActionListener = actionListener;
    }
}
