package com.calrorel.gkdnavi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Watches connectivity broadcasts so that video playback resumes after Wi-Fi comes back. A Wi-Fi
 * event that is not connected and available sets the connected field. The next connected and
 * available Wi-Fi event clears it, unregisters the receiver, cancels pending message 3, hides the
 * progress dialog and calls play one second later.
 */
public final class WifiReceiver extends BroadcastReceiver {
    /**
     * True means a Wi-Fi loss was seen and a reconnect is being awaited.
     */
    public boolean connected;
    public final VideoPreviewActivity activity;
    public WifiReceiver(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
            // Type 1 is ConnectivityManager.TYPE_WIFI, so events for other network types are
            // ignored.
            if (networkInfo != null && networkInfo.getType() == 1) {
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    Log.e(activity._TAG_, "onReceive: ");
                    // A connected event with no earlier loss does nothing, so a connected event
                    // that arrives first never triggers playback.
                    if (this.connected) {
                        this.connected = false;
                        this.activity.unRegisterWifiReceiver();
                        this.activity.handler.removeMessages(3);
                        this.activity.hidepDialog();
                        this.activity.handler.postDelayed(new PlayDelayRunnable(this), 1000L);
                    }
                } else
                    this.connected = true;
            }
        }
    }
}
