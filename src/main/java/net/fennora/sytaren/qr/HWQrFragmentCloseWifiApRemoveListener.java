/*
 * Result callback for removing a Wi-Fi P2P group. On success it logs the group's network name and
 * the current uptime under the tryCloseWifiAp tag. group and parent must be assigned before the
 * callback runs.
 */
package net.fennora.sytaren.qr;

import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.SystemClock;

import net.fennora.sytaren.utils.L;

class HWQrFragmentCloseWifiApRemoveListener implements WifiP2pManager.ActionListener {
    WifiP2pGroup group;
    HWQrFragmentCloseWifiApGroupListener parent;

    @Override
    public void onFailure(int reason) {
        parent.getClass();
        throw null;
    }

    @Override
    public void onSuccess() {
        String networkName = group.getNetworkName();
        long cost = SystemClock.uptimeMillis();
        parent.getClass();
        L.d("HWQrFragment", "tryCloseWifiAp " + networkName + " cost " + cost);
        parent.getClass();
        throw null;
    }
}
