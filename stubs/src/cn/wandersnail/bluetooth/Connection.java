// Stand-in for the wandersnail classic-Bluetooth library (cn.wandersnail.bluetooth), see BTManager: called members only.
// No stack: connect always fails, nothing is written.
package cn.wandersnail.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public class Connection {
    public static final int STATE_DISCONNECTED = 0, STATE_CONNECTING = 1, STATE_CONNECTED = 3, STATE_RELEASED = 5;
    private final BluetoothDevice device;
    private final EventObserver observer;
    private int state = STATE_DISCONNECTED;

    Connection(BluetoothDevice device, EventObserver observer) {
        this.device = device;
        this.observer = observer;
    }

    public BluetoothDevice getDevice() { return device; }

    public void connect(UUID uuid, ConnectCallback callback) {
        if (state == STATE_RELEASED) return;
        if (observer != null) observer.onConnectionStateChanged(device, STATE_DISCONNECTED);
        if (callback != null) callback.onFail("no Bluetooth stack on this host", null);
    }

    public boolean isConnected() { return state == STATE_CONNECTED; }

    /** False: nothing was written. */
    public boolean write(String tag, byte[] value, Object callback) { return false; }

    public void disconnect() { state = STATE_DISCONNECTED; }

    public void release() { state = STATE_RELEASED; }
}
