/*
 * Wi-Fi callback for a CameraFactory. A connection is only logged. Error code 61173 makes the
 * factory connect to the gateway address, but only while the system reports an active network.
 */
package com.calrorel.camera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.example.ipcamera.application.BsdzApplication;
import com.jieli.running2.interfaces.OnWifiCallBack;
import com.jieli.running2.util.WifiHelper;

public final class JieliWifiCallback implements OnWifiCallBack {
    public final CameraFactory cameraFactory;

    public JieliWifiCallback(CameraFactory cameraFactory) {
        this.cameraFactory = cameraFactory;
    }

    @Override
    public final void onConnected(WifiInfo wifiInfo) {
        LogUtils.i("CameraFactory jieli onConnected:" + wifiInfo.toString());
    }

    @Override
    public final void onError(int errorCode) {
        // Every other error code is ignored.
        if (errorCode == 61173) {
            ConnectivityManager systemService = (ConnectivityManager) BsdzApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, and then no gateway
            // connection is tried.
            if (systemService != null && systemService.getActiveNetworkInfo() != null) {
                cameraFactory.connectGateway(WifiHelper.getInstance(BsdzApplication.getAppContext()).getGateWay(BsdzApplication.getAppContext()));
            }
        }
    }
}
