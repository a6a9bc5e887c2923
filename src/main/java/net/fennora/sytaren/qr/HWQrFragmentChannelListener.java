/*
 * Wi-Fi P2P channel listener that takes no action when the channel is lost.
 */
package net.fennora.sytaren.qr;

import android.net.wifi.p2p.WifiP2pManager;

class HWQrFragmentChannelListener implements WifiP2pManager.ChannelListener {

    @Override
    public void onChannelDisconnected() {
    }
}
