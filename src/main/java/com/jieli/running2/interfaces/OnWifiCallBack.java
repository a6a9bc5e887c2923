/*
 * Callback receiving the connected Wi-Fi details, or an integer error code.
 */
package com.jieli.running2.interfaces;

import android.net.wifi.WifiInfo;

public interface OnWifiCallBack {
    void onConnected(WifiInfo wifiInfo);

    void onError(int i);
}
