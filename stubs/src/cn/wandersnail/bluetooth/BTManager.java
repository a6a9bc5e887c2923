// Stand-in for the wandersnail classic-Bluetooth library (cn.wandersnail.bluetooth): a manager
// without a Bluetooth stack behind it: discovery does not start, and a connection never connects.
package cn.wandersnail.bluetooth;

public final class BTManager {
    private static final BTManager INSTANCE = new BTManager();

    private BTManager() { }

    public static BTManager getInstance() { return INSTANCE; }

    /** False: no discovery was started. */
    public boolean startDiscovery() { return false; }

    public void stopDiscovery() { }

    public boolean isDiscovering() { return false; }

    /**
     * Listeners are kept but never called here, since discovery never starts; the library reports
     * start, devices found and stop through them.
     */
    private final java.util.List<DiscoveryListener> discoveryListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addDiscoveryListener(DiscoveryListener listener) {
        if (listener != null && !discoveryListeners.contains(listener)) discoveryListeners.add(listener);
    }

    public void removeDiscoveryListener(DiscoveryListener listener) { discoveryListeners.remove(listener); }

    /** A connection to the device; with no stack it fails to connect. */
    public Connection createConnection(android.bluetooth.BluetoothDevice device, EventObserver observer) {
        return new Connection(device, observer);
    }
}
