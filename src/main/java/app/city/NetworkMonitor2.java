/*
 * Watches for location-provider changes and tells a listener whether GPS is enabled. The
 * constructor registers a broadcast receiver on the given context right away. Each
 * PROVIDERS_CHANGED broadcast then queries LocationManager and calls onToggle with the current GPS
 * state.
 */
package app.city;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import app.listeners.ConnectivityReceiverCallback;

public class NetworkMonitor2 {

    public MonitorReceiver receiver;
    public Context context;
    public ConnectivityReceiverCallback listener;

    public NetworkMonitor2(Context context, ConnectivityReceiverCallback listener) {
        this.context = context;
        this.listener = listener;
        register();
    }

    /**
     * Each call creates and registers a new receiver and overwrites the field, while the earlier
     * receiver stays registered.
     */
    public final void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        receiver = new MonitorReceiver();
        context.registerReceiver(receiver, intentFilter);
    }

    public class MonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // With no listener the broadcast is ignored and no system service is looked up.
                if(listener != null) {
                    final LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                    // Only the GPS provider is checked, so a change to any provider reports the
                    // GPS state.
                    final boolean enable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    listener.onToggle(enable);
                }
            }
        }

    }
}
