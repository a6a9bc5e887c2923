/*
 * Wi-Fi P2P group-info callback; the group it receives must be non-null, because it is
 * dereferenced first.
 */
package net.fennora.sytaren.qr;

import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

class HWQrFragmentCloseWifiApGroupListener implements WifiP2pManager.GroupInfoListener {
    @Override
    public void onGroupInfoAvailable(WifiP2pGroup group) {
        group.getClass();
        throw null;
    }
}
