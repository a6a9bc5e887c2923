/*
 * Action callback for discoverServices requests that only logs success or failure under the
 * scanner's tag, including the reason code when it fails.
 */
package net.fennora.sytaren.common.base;

import android.net.wifi.p2p.WifiP2pManager;

import net.fennora.sytaren.utils.L;

class WifiDirectScannerDiscoverServicesListener implements WifiP2pManager.ActionListener {
    WifiDirectScannerDiscoverServicesListener() {
    }

    @Override
    public void onSuccess() {
        L.i(WifiDirectScanner.TAG, "discoverServices success");
    }

    @Override
    public void onFailure(int reason) {
        L.w(WifiDirectScanner.TAG, "discoverServices fail, reason is " + reason);
    }
}
