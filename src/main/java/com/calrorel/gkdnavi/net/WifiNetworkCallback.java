/*
 * Keeps NetWorkClient4G.wifiNetwork in step with the requested Wi-Fi network; if Wi-Fi is lost
 * while a device is marked connected, it runs the device teardown.
 */
package com.calrorel.gkdnavi.net;

import android.net.ConnectivityManager;
import android.net.Network;

import com.calrorel.gkdnavi.manager.DeviceConnectManager;

import timber.log.Timber;

public final class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {

    public final NetWorkClient4G netClient;

    public WifiNetworkCallback(NetWorkClient4G netClient) {
        this.netClient = netClient;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        Timber.tag("NetWorkClient4G").i("onAvailable " + network);
        netClient.wifiNetwork = network;
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        netClient.wifiNetwork = null;
        Timber.tag("NetWorkClient4G").i("onLost " + network);
        // isConnect is cleared before disconnect(), so a repeated loss callback does not tear down
        // twice.
        if (DeviceConnectManager.isConnect) {
            DeviceConnectManager.isConnect = false;
            DeviceConnectManager.disconnect();
        }
    }
}
