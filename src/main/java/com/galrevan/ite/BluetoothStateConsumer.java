/*
 * Re-reads the A2DP connection state of the activity's device each time the RxJava source emits,
 * and relabels the activity's bluetooth switch only when that state differs from the one it last
 * saw. The last seen state lives in the activity's connectionState field, which this consumer both
 * reads and writes.
 */
package com.galrevan.ite;

import android.bluetooth.BluetoothProfile;

import io.reactivex.functions.Consumer;

public class BluetoothStateConsumer implements Consumer<Long> {
    public final MainActivity activity;

    public BluetoothStateConsumer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Long aLong) {
        // Until the activity has both the profile proxy and a device, each tick is skipped and the
        // stored state is left untouched.
        if(activity.a2dpProfile == null || activity.bluetoothDevice == null) {
            return;
        }
        int state = activity.a2dpProfile.getConnectionState(activity.bluetoothDevice);
        // Comparing with the stored state means setText runs once per change, not on every tick;
        // the emitted Long itself is never used.
        if(state == activity.connectionState) {
            return;
        }
        activity.connectionState = state;
        // The label offers the opposite action, so a connected device shows the disconnect text; a
        // state value outside these four cases leaves the text unchanged.
        switch (activity.connectionState) {
            case BluetoothProfile.STATE_CONNECTED:
                activity.bluetoothSwitch.setText(activity.getResources().getString(R.string.disconnect_bluetooth));
                break;
            case BluetoothProfile.STATE_CONNECTING:
                activity.bluetoothSwitch.setText(activity.getResources().getString(R.string.connecting_bluetooth));
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                activity.bluetoothSwitch.setText(activity.getResources().getString(R.string.disconnecting_bluetooth));
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                activity.bluetoothSwitch.setText(activity.getResources().getString(R.string.connect_bluetooth));
                break;
        }
    }
}
