/*
 * Action callback for discoverPeers requests that only logs the outcome under the scanner's tag,
 * including the reason code on failure.
 */
package net.fennora.sytaren.common.base;

import android.net.wifi.p2p.WifiP2pManager;

import net.fennora.sytaren.utils.L;

class WifiDirectScannerDiscoverPeersListener implements WifiP2pManager.ActionListener {
    WifiDirectScannerDiscoverPeersListener() {
    }

    @Override
    public void onSuccess() {
        L.i(WifiDirectScanner.TAG, "discoverPeers success");
    }

    @Override
    public void onFailure(int reason) {
        L.w(WifiDirectScanner.TAG, "discoverPeers fail:" + reason);
    }
}
