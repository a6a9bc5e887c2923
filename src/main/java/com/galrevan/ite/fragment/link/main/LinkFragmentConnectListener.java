/*
 * Relays a ScreenRecorder Wi-Fi creation callback to LinkFragment after a delay.
 */
package com.galrevan.ite.fragment.link.main;

import android.os.SystemClock;
import android.util.Log;

import com.galrevan.ite.recorder.ScreenRecorder;

public class LinkFragmentConnectListener implements ScreenRecorder.WifiCreateListener {

    public final LinkFragment fragment;

    public LinkFragmentConnectListener(LinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWifiCreated(String ssid, String password) {
        Log.e("eryaLog", "------创建成功-------ssid = " +ssid);
        // Blocks the callback's thread for 3 s, then passes the same ssid and password unchanged
        // to LinkFragment.connectWifi.
        SystemClock.sleep(3000);
        Log.e("eryaLog", "------创建成功-------发送 = " +ssid);
        LinkFragment.connectWifi(fragment,ssid, password);
    }
}
