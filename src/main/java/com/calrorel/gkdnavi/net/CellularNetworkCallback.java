/*
 * Tracks the cellular network that NetWorkClient4G requests. When the network becomes available,
 * it is stored in the static NetWorkClient4G.cellularNetwork, which every request uses. When the
 * network is lost, that field is cleared, the client's callback is unregistered and requested4G is
 * reset, so init4GNet() can request again.
 */
package com.calrorel.gkdnavi.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.example.ipcamera.application.BsdzApplication;

public final class CellularNetworkCallback extends ConnectivityManager.NetworkCallback {

    public final NetWorkClient4G netClient;

    public CellularNetworkCallback(NetWorkClient4G netClient) {
        this.netClient = netClient;
    }

    /**
     * 一般请求网络都会回调到这里
     */
    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        // Overwrites any earlier network; requests started after this use the new one.
        NetWorkClient4G.cellularNetwork = network;
        LogUtils.e("NetWorkClient4G,4GNet==>onAvailable,netId = " + NetWorkClient4G.cellularNetwork.toString());
    }

    /**
     * 网络即将断开时回调
     *
     * @param network
     * @param maxMsToLive the number of milliseconds until {@code network} is disconnected
     */
    @Override
    public void onLosing(Network network, int maxMsToLive) {
        LogUtils.e("NetWorkClient4G,4GNet==>onLosing");
    }

    /**
     * 当网络断开连接时会回调到这里，一般在这里取消网络监听，并将值置空
     */
    @Override
    public void onLost(Network network) {
        NetWorkClient4G.cellularNetwork = null;
        LogUtils.e("NetWorkClient4G,4GNet==>onLost");
        ConnectivityManager mConnectivityManager = (ConnectivityManager) BsdzApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unregisters the client's current callback, which is normally this object; the null check
        // covers a callback that was already cleared.
        if (netClient.networkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(netClient.networkCallback);
        }
        // Clearing both fields lets the next init4GNet() get past its guard and build a fresh
        // callback.
        netClient.requested4G = false;
        netClient.networkCallback = null;
    }

    /**
     * 请求的网络不可用时回调
     */
    @Override
    public void onUnavailable() {
        LogUtils.e("NetWorkClient4G,4GNet==>onUnavailable");
    }
}
