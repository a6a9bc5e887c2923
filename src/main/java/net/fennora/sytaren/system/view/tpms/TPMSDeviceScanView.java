/*
 * Lists TPMS devices found by a scan below a DeviceScanHeaderView, showing each device address
 * once. Scan results enter through onScanDevice, which dedupes by address in mScanData before
 * appending to the wrapped adapter. A row click marks that row as connecting and hands the device
 * to OnActionListener. The click handler and the public reset methods share
 * mConnectingDevicePosition. While it is set, further clicks are refused with a toast until
 * onNotifyConnectingDevice or resetConnectingDevicePosition clears it.
 */
package net.fennora.sytaren.system.view.tpms;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.common.entity.TPMSDevice;
import net.fennora.sytaren.common.recycler.HeaderRecyclerAdapter;
import net.fennora.sytaren.common.recycler.RecyclerAdapter;
import net.fennora.sytaren.common.recycler.RecyclerViewHolder;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.view.custom.DeviceScanHeaderView;

public class TPMSDeviceScanView extends RecyclerView {

    public interface OnActionListener {
        void onClickConnectedDevice(TPMSDevice device);
        void onScanDevicesDataChange();
    }

    private Context mContext;
    private HeaderRecyclerAdapter<TPMSDevice> mAdapter;

    /**
     * Keyed by device address and used only to detect new addresses; the adapter holds the rows
     * themselves.
     */
    private Map<String, TPMSDevice> mScanData = new HashMap<>();
    /**
     * Position of the row being connected, or -1 when none; isOnHandConnecting reports whether it
     * is set.
     */
    private int mConnectingDevicePosition = -1;
    private OnActionListener mActionListener;

    public TPMSDeviceScanView(Context context) {
        this(context, null);
    }

    public TPMSDeviceScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TPMSDeviceScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initParams();
    }

    private void initParams() {  // 初始化
        setLayoutManager(new LinearLayoutManager(mContext));
        ScanDevicesAdapter adapter = new ScanDevicesAdapter();
        adapter.setItemLayout(R.layout.fragment_scan_device_item);
        // The item adapter is wrapped so the header view sits above the device rows.
        mAdapter = new HeaderRecyclerAdapter<>(adapter);
        DeviceScanHeaderView headerView = new DeviceScanHeaderView(mContext);
        mAdapter.setHeaderView(headerView);
        setAdapter(mAdapter);
    }

    public void onScanDevice(TPMSDevice tpmsDevice) {
        if(tpmsDevice == null || TextUtils.isEmpty(tpmsDevice.address)) {
            return;
        }

        // put returns the previous entry, so only a new address is appended and reported. A repeat
        // scan of the same address replaces the map entry, but the row keeps showing the first
        // object.
        TPMSDevice device = mScanData.put(tpmsDevice.address, tpmsDevice);
        if(device == null) {
            mAdapter.add(tpmsDevice);
            if (mActionListener != null) mActionListener.onScanDevicesDataChange();
        }
    }

    public void onNotifyConnectingDevice() {
        // Rebinding every row runs convert again, which hides each connecting label. The position
        // is then cleared so rows accept clicks again.
        mAdapter.notifyDataSetChanged();
        mConnectingDevicePosition = -1;
    }

    public void clearScanCache() {
        // Empties both the map and the rows but leaves mConnectingDevicePosition unchanged.
        mScanData.clear();
        mAdapter.clear();
    }

    public void resetConnectingDevicePosition() {
        mConnectingDevicePosition = -1;
    }

    public boolean isOnHandConnecting() {
        return mConnectingDevicePosition != -1;
    }

    public void setActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    private class ScanDevicesAdapter extends RecyclerAdapter<TPMSDevice> {

        @Override
        public void convert(RecyclerViewHolder holder, TPMSDevice tpmsDevice, final int position) {
            holder.setText(R.id.tv_name, tpmsDevice.name);
            holder.setText(R.id.tv_address, tpmsDevice.getShowMac());
            // Each bind starts with the label hidden, because a recycled holder may still show it
            // from an earlier click.
            holder.setVisibility(R.id.tv_connecting, GONE);
            holder.setOnClickListener(R.id.v_item, new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // While a connection is pending, a click only shows a toast saying either that
                    // this device or that another device is connecting, and the listener is not
                    // called.
                    if (mConnectingDevicePosition != -1) {
                        if (mConnectingDevicePosition == position) {
                            CToast.show("当前设备正在连接,请稍后点击");
                        } else {
                            CToast.show("当前已有设备正在连接,请稍后点击");
                        }
                        return;
                    }
                    // The label is shown and the position stored before the listener runs, so
                    // later clicks are refused until the position is cleared.
                    holder.setVisibility(R.id.tv_connecting, VISIBLE);
                    mConnectingDevicePosition = position;
                    if (mActionListener != null) mActionListener.onClickConnectedDevice(tpmsDevice);
                }
            });
        }
    }
}
