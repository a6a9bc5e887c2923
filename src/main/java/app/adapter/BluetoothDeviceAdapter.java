/*
 * Supplies a list with one row per BluetoothDevice, showing each device's name. A row view is
 * inflated only when no recycled one is offered, and its name TextView is cached in a ViewHolder
 * kept in the view's tag. The list passed in is held by reference, so the adapter shows whatever
 * that list contains when rows are drawn.
 */
package app.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrevan.ite.R;

import java.util.List;

public class BluetoothDeviceAdapter extends BaseAdapter {
    public Context context;
    public List<BluetoothDevice> devices;

    public BluetoothDeviceAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches the same device only while the list
        // order stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse: inflate one and store its TextView in
        // the tag. Otherwise the stored holder is read back and findViewById is skipped.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bledevices, null, false);
            viewHolder.deviceNameView = (TextView) convertView.findViewById(R.id.deviceNameTV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The name is written only when the list has entries.
        if (devices != null && devices.size() > 0) {
            viewHolder.deviceNameView.setText(devices.get(position).getName());
        }

        return convertView;
    }


    public static class ViewHolder {
        public TextView deviceNameView;
    }
}
