/*
 * Turns Wi-Fi state broadcasts into a boolean callback: true when Wi-Fi becomes enabled and false
 * when it becomes disabled, while enabling, disabling and unknown states are ignored.
 */
package net.fennora.sytaren.ble_net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import net.fennora.sytaren.utils.L;

public class WifiStatusChangeReceiver extends BroadcastReceiver {

    public interface WlanStateListener {
        void onStatusChange(boolean isOpen);
    }

    /**
     * May be null; it is checked before each delivery.
     */
    private WlanStateListener listener;

    public WifiStatusChangeReceiver(WlanStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to 0, which is WIFI_STATE_DISABLING, so such a broadcast
        // matches no case and is ignored.
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        L.d("WifiStatusChangeReceiver", "onReceive state == " + state);
        switch (state) {
            // 关闭状态
            case WifiManager.WIFI_STATE_DISABLED:
                if (listener != null) {
                    listener.onStatusChange(false);
                }
                break;
            // 开启状态
            case WifiManager.WIFI_STATE_ENABLED:
                if (listener != null) {
                    listener.onStatusChange(true);
                }
                break;
        }
    }

}
