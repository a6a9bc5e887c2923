// Stand-in for the wandersnail classic-Bluetooth library (cn.wandersnail.bluetooth): a manager
// without a Bluetooth stack behind it: discovery does not start.
package cn.wandersnail.bluetooth;

public final class BTManager {
    private static final BTManager INSTANCE = new BTManager();

    private BTManager() { }

    public static BTManager getInstance() { return INSTANCE; }

    /** False: no discovery was started. */
    public boolean startDiscovery() { return false; }

    public void stopDiscovery() { }

    public boolean isDiscovering() { return false; }
}
