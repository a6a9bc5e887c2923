/*
 * Declares the callbacks through which Wi-Fi P2P state reaches a listener: enablement, this
 * device, peers, connection info, disconnection and group info.
 */
package com.helper.wifidirect;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;

import java.util.Collection;

public interface WiFiDirectListener {
    void onWiFiP2PEnabled(boolean enabled);

    void onSelfDeviceAvailable(WifiP2pDevice wifiP2pDevice);

    void onPeersAvailable(Collection<WifiP2pDevice> wifiP2pDeviceList);

    void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo);

    void onDisconnection();

    void onGroupInfoAvailable(WifiP2pGroup group);

}
