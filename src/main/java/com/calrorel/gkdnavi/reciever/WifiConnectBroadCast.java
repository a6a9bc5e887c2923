/*
 * Reacts to Wi-Fi network-state broadcasts by reading the NetworkInfo extra and, when the network
 * is not CONNECTED while DeviceConnectManager still flags a device connection, clears that flag
 * and calls disconnect.
 */
package com.calrorel.gkdnavi.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.calrorel.gkdnavi.manager.DeviceConnectManager;
import com.calrorel.gkdnavi.utils.LogUtils;

import timber.log.Timber;

public class WifiConnectBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Parcelable parcelableExtra = intent
                .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Broadcasts without a network-info extra are ignored entirely.
        if (null != parcelableExtra) {
            NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
            State state = networkInfo.getState();
            // Any state other than CONNECTED counts as disconnected, so CONNECTING or
            // DISCONNECTING also reach the branch below.
            boolean isConnected = state == State.CONNECTED;
            LogUtils.i("SimpleApplicationFragment mWifiReceiver onReceive isConnected:" + isConnected);
            Timber.tag("WifiConnectBroadCast").i("isConnected:" + isConnected + " dvrConnected " + DeviceConnectManager.isConnect);
            if (!isConnected && DeviceConnectManager.isConnect) {
                // The flag is cleared first, so a repeated non-connected broadcast fails the check
                // and does not call disconnect again.
                DeviceConnectManager.isConnect = false;
                DeviceConnectManager.disconnect();
            }
        }
    }
}
