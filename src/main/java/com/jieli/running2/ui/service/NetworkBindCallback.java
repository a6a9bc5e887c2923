/*
 * Once a requested network becomes available, routes this process's traffic through it and then
 * opens the client connection to the stored host on port 3333.
 */
package com.jieli.running2.ui.service;

import android.net.ConnectivityManager;
import android.net.Network;

import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;

public final class NetworkBindCallback extends ConnectivityManager.NetworkCallback {

    public final ConnectivityManager connectivityManager;

    public final String host;

    public NetworkBindCallback(ConnectivityManager connectivityManager, String host) {
        this.connectivityManager = connectivityManager;
        this.host = host;
    }

    @Override
    public final void onAvailable(Network network) {
        Dbug.i("CommunicationService", "onAvailable.... ");
        if (connectivityManager != null) {
            // Unregistering first means the callback acts on one availability event only, so later
            // events do not bind and connect again.
            connectivityManager.unregisterNetworkCallback(this);
            connectivityManager.bindProcessToNetwork(network);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
        //可以连接原始端口
        ClientManager.getClient().create(host, 3333);
    }
}
