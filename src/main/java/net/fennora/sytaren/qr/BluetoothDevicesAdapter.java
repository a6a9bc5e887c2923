/*
 * List adapter for nearby Bluetooth devices. Each row shows a name, a MAC string and a connect
 * label. One field, selectedPosition, records the row whose connection is in progress. The first
 * tap forwards that row's device to ClickListener and marks it; while a row is marked, any tap
 * only shows a toast. The host clears or moves the mark through setmConnectingDevicePosition.
 */
package net.fennora.sytaren.qr;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.common.recycler.RecyclerAdapter;
import net.fennora.sytaren.common.recycler.RecyclerViewHolder;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;

public class BluetoothDevicesAdapter extends RecyclerAdapter<IDevice> {
    /**
     * -1 means no connection is in progress. Any other value blocks new connections from every
     * row.
     */
    private int selectedPosition = -1;
    private Context context;
    private ClickListener clickListener;

    public BluetoothDevicesAdapter(Context context, ClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void convert(RecyclerViewHolder holder, IDevice device,  int position) {
        holder.setText(R.id.tv_name, device.name);
        holder.setText(R.id.tv_address, device.getShowMac());
        // Example: with nothing marked, tapping row 2 calls connect, relabels the row and stores
        // 2. A second tap on row 2 then shows this_ble_connecting, and a tap on row 0 shows
        // other_ble_connecting.
        holder.setOnClickListener(R.id.view_guide, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (selectedPosition != -1) {
                    if (selectedPosition == position) {
                        CToast.show(R.string.this_ble_connecting);
                    } else {
                        CToast.show(R.string.other_ble_connecting);
                    }
                } else {
                    // Without a listener, a tap does nothing and marks nothing.
                    if (clickListener != null) {
                        clickListener.connect(device);
                        if(selectedPosition != position) {
                            // The label is changed in place because the row is not rebound after
                            // the tap.
                            holder.setText(R.id.tv_to_connect, context.getString(R.string.connecting));
                        }
                        selectedPosition = position;
                    }

                }
            }
        });
        // Set on every bind, so a recycled view never keeps another row's connecting label.
        holder.setText(R.id.tv_to_connect,
                selectedPosition == position ? context.getString(R.string.connecting)
                        : context.getString(R.string.bluetooth_to_connect));

        if(position == 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so this top gap is 20 px whatever the screen density.
            lp.setMargins(0, 20, 0, 0);
            holder.itemView.setLayoutParams(lp);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void setmConnectingDevicePosition(int position) {
        // Only the stored value changes here; labels update when rows are next bound.
        selectedPosition = position;
    }

    public interface ClickListener {
        void connect(IDevice device);
    }
}
