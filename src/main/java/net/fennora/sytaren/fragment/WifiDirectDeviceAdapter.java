/*
 * Binds Wi-Fi Direct devices into list rows that show the name, a status label shown only while
 * connected, and themed icons. It keeps the caller's list by reference, so the caller must notify
 * after each change. Each row click is passed to the registered OnItemClickListener as the row's
 * current adapter position.
 */
package net.fennora.sytaren.fragment;

import android.net.wifi.p2p.WifiP2pDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.sytaren.common.base.WifiDirectDevice;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class WifiDirectDeviceAdapter extends RecyclerView.Adapter<WifiDirectDeviceAdapter.NormalHolder> {

    /**
     * Not copied; WifiDirectConnectFragment passes its deviceList and refills it in place.
     */
    private List<WifiDirectDevice> devices;

    public WifiDirectDeviceAdapter(List<WifiDirectDevice> devices) {
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(WifiDirectDeviceAdapter.NormalHolder holder, int position) {
        // Theme lookups happen on every bind, so a notifyDataSetChanged after a theme change
        // restyles the visible rows.
        WifiDirectDevice device = devices.get(position);
        holder.nameView.setText(device.getName());
        WifiP2pDevice wifiP2pDevice = device.getWifiP2pDevice();
        // The status label appears only for a non-null device whose status is CONNECTED; every
        // other row hides it, since recycled holders may still show it.
        if (wifiP2pDevice != null && wifiP2pDevice.status == WifiP2pDevice.CONNECTED) {
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        Theme theme = ThemeManager.get().getTheme(holder.rootView.getContext());
        holder.nameView.setTextColor(theme.color(R.color.P_Text_main));
        holder.statusView.setTextColor(theme.color(R.color.p_Text_fade));
        holder.rootView.setBackground(theme.drawable(holder.rootView.getContext(), R.drawable.theme_phone_dialog_close_bg));
        holder.moreView.setImageDrawable(theme.drawable(holder.rootView.getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        holder.iconView.setImageDrawable(theme.drawable(holder.rootView.getContext(), R.drawable.theme_ivi_connect_ic_wifi));
    }

    @Override
    public WifiDirectDeviceAdapter.NormalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_direct_device, parent, false));
    }

    class NormalHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameView;
        TextView statusView;
        ImageView moreView;
        ImageView iconView;

        NormalHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.v_item);
            nameView = itemView.findViewById(R.id.tv_device_name);
            statusView = itemView.findViewById(R.id.tv_status);
            moreView = itemView.findViewById(R.id.iv_more);
            iconView = itemView.findViewById(R.id.iv_icon);

            // The listener is set once per holder, and the position is read at click time because
            // holders are rebound to other rows; NO_POSITION (the row is being removed or not yet
            // laid out) and a missing listener both drop the click.
            rootView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && itemClickListener != null) {
                        itemClickListener.onItemClick(pos);
                    }
                }
            });
        }

    }


    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Null until setListener is called; clicks before then are ignored.
     */
    private OnItemClickListener itemClickListener;

    public void setListener(OnItemClickListener callBack) {
        this.itemClickListener = callBack;
    }


}
