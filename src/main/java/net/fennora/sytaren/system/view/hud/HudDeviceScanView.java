/*
 * Lists scanned Bluetooth devices in a RecyclerView, one row per device address. onScanDevice
 * appends a device with a new address or refreshes the row of a known one.
 * mConnectingDevicePosition marks the single row that shows a "connecting" label, and while it is
 * set, clicks on any row only show a toast. onNotifyConnectingDevice clears the mark. The listener
 * hears about both data changes and the row click that starts a connection.
 */
package net.fennora.sytaren.system.view.hud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.common.recycler.RecyclerAdapter;
import net.fennora.sytaren.common.recycler.RecyclerViewHolder;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class HudDeviceScanView extends RecyclerView {

    private static final String TAG = "HudDeviceScanView";

    private OnActionListener mActionListener;
    /**
     * Maps address to device to detect repeats; the adapter holds the display order.
     */
    private Map<String, IDevice> mScanData = new HashMap<>();
    private ScanDevicesAdapter mAdapter;

    /**
     * -1 means no row is connecting; otherwise it is the adapter position of the connecting row.
     */
    private int mConnectingDevicePosition = -1;

    public HudDeviceScanView(Context context) {
        this(context, null);
    }

    public HudDeviceScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HudDeviceScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        // A zero change duration makes notifyItemChanged redraw a row without a cross-fade.
        itemAnimator.setChangeDuration(0);
        setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ScanDevicesAdapter();
        mAdapter.setItemLayout(R.layout.fragment_scan_device_item);
        setAdapter(mAdapter);
    }

    /**
     * synchronized makes concurrent callers take turns on this view's map and adapter.
     */
    public synchronized void onScanDevice(IDevice device, boolean isAutoConnect) {
        L.d(TAG, String.format("onScanDevice : device address : %s",
                device.address));
        // A null or empty address is dropped without notifying the listener.
        if (device.address == null || device.address.length() <= 0) return;
        IDevice add = mScanData.put(device.address, device);
        L.d(TAG, "onScanDevice() put: " + add + " autoConnect: " + isAutoConnect);
        // put returns the previous value, so null means a new address; it is appended at the end,
        // e.g. with two rows already shown the new one lands at position 2.
        if (add == null) {
            mAdapter.add(device);
            int position = mAdapter.getItemCount() - 1;
            if (position >= 0) {
                if (isAutoConnect) {
                    // With auto-connect, the old connecting row is refreshed before the mark
                    // moves, so its label can be hidden on rebind.
                    if (-1 != mConnectingDevicePosition) {
                        mAdapter.notifyItemChanged(mConnectingDevicePosition);
                    }
                    mConnectingDevicePosition = position;
                }
                mAdapter.notifyItemInserted(position);
            }
        } else {
            int position = mAdapter.getPosition(device);
            // If the device is not found in the adapter, nothing is refreshed, but the listener is
            // still told below.
            if (position >= 0) {
                if (isAutoConnect) {
                    if (-1 != mConnectingDevicePosition) {
                        mAdapter.notifyItemChanged(mConnectingDevicePosition);
                    }
                    mConnectingDevicePosition = position;
                }
                mAdapter.notifyItemChanged(position);
            }
        }
        if (null != mActionListener) {
            mActionListener.onScanDevicesDataChange();
        }
    }

    public void onNotifyConnectingDevice(){
        // The full rebind runs on a later layout pass, after the mark is reset, so every row's
        // connecting label gets hidden.
        mAdapter.notifyDataSetChanged();
        mConnectingDevicePosition = -1;
    }

    public void clearScanCache() {
        // The connecting mark is not reset here.
        mScanData.clear();
        mAdapter.clear();
    }

    public void refreshTheme(){
        if(null != mAdapter){
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean isDeviceEmpty(){
        // True only when the adapter has no rows.
        return mAdapter.getItemCount() <= 0 ? true : false;
    }

    private final class ScanDevicesAdapter extends RecyclerAdapter<IDevice> {

        @Override
        public void convert(RecyclerViewHolder holder, final IDevice device, int position) {
            // Theme colors are applied on every bind, so refreshTheme's full rebind picks up a new
            // theme.
            Theme theme = ThemeManager.get().getTheme(HudDeviceScanView.this.getContext());
            holder.getView(R.id.v_item).setBackgroundColor(theme.color(R.color.P_List_bg));
            ((TextView)holder.getView(R.id.tv_name)).setTextColor(theme.color(R.color.P_Text_main));
            ((TextView)holder.getView(R.id.tv_address)).setTextColor(theme.color(R.color.P_Text_scend));
            ((TextView)holder.getView(R.id.tv_connecting)).setTextColor(theme.color(R.color.P_Text_scend));

            holder.setText(R.id.tv_name, device.name);
            holder.setText(R.id.tv_address, device.getShowMac());
            holder.setVisibility(R.id.tv_connecting, mConnectingDevicePosition == position ? View.VISIBLE : View.GONE);
            // position is captured when the row is bound; a second connection is refused while any
            // row is marked.
            holder.setOnClickListener(R.id.v_item, new OnSingleClickListener() {
                @Override
                public void onSingleClick(@NonNull  View v) {
                    if (mConnectingDevicePosition != -1) {
                        if (mConnectingDevicePosition == position) {
                            CToast.show("当前设备正在连接,请稍后点击");
                        } else {
                            CToast.show("当前已有设备正在连接,请稍后点击");
                        }
                    } else {
                        // The label is shown on this holder at once instead of waiting for a
                        // rebind.
                        holder.setVisibility(R.id.tv_connecting, View.VISIBLE);
                        mConnectingDevicePosition = position;
                        if (null != mActionListener) {
                            mActionListener.onClickConnectedDevice(device);
                        }
                    }
                }
            });
        }
    }

    public interface OnActionListener{
        void onClickConnectedDevice(IDevice device);
        void onScanDevicesDataChange();
    }

    public void setActionListener(OnActionListener actionListener) {
        this.mActionListener = actionListener;
    }

}
