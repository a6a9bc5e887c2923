/*
 * Receives connectivity-change broadcasts for the pano preview activity and restarts playback only
 * once Wi-Fi returns after a drop. A Wi-Fi state that is not connected and available sets
 * wasDisconnected. The next connected and available Wi-Fi state clears the flag, unregisters this
 * receiver, removes pending message 3 from the activity's handler, hides the dialog and posts a
 * PlayRunnable one second later.
 */
package com.calrorel.gkdnavi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public final class WifiReconnectReceiver extends BroadcastReceiver {
    public final PanoVideoPreviewActivity activity;

    public WifiReconnectReceiver(PanoVideoPreviewActivity activity) {
        this.activity = activity;
    }

    public boolean wasDisconnected;    // 标记是否曾断开连接

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Missing info or a non-Wi-Fi network is ignored, so mobile data changes neither set
            // nor clear the flag.
            if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                return;
            }
            if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                // 只有曾经断开连接后重新连接，才触发播放
                Log.e(activity._TAG_, "onReceive: ");
                if (wasDisconnected) {
                    wasDisconnected = false;
                    activity.unRegisterWifiReceiver();
                    activity.handler.removeMessages(3);
                    activity.hidepDialog();
                    // 延迟1秒执行
                    activity.handler.postDelayed(new PlayRunnable(this), 1000);
                }
            } else {
                // 记录断开状态
                wasDisconnected = true;
            }
        }
    }
}
