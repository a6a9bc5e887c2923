/*
 * Turns Wi-Fi state broadcasts into a boolean callback on the listener given at construction:
 * enabled reports true and disabled reports false.
 */
package net.fennora.sytaren.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import net.fennora.sytaren.utils.L;

public class WifiStatusChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "WifiStatusChangeReceiver";
    private WlanStateListener listener;

    public interface WlanStateListener {
        void onStatusChange(boolean isOpen);
    }

    public WifiStatusChangeReceiver(WlanStateListener l) {
        listener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, which the switch does not handle, so like the other
        // unmatched states it is only logged.
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        L.d(TAG, "onReceive state == " + state);
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLED:
                // The listener may be null, in which case the broadcast is only logged.
                if (listener != null) {
                    listener.onStatusChange(true);
                }
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                if (listener != null) {
                    listener.onStatusChange(false);
                }
                break;
        }
    }
}
