package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives connectivity changes and tells every registered callback the type of the active
 * network (ConnectivityManager.TYPE_*), or -1 when there is none.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /** Callbacks by the name of their screen; a later registration under a name replaces the earlier one. */
    public static Map<String, ConnectivityCallback> callbacks = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts are ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int type = networkType(context);
        // Iterates a copy so a callback that registers or removes one during the loop does not
        // break it.
        for (ConnectivityCallback callback : new HashMap<>(callbacks).values()) {
            callback.onNetworkChanged(type);
        }
    }

    public static int networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a manager there is no network info and the result is -1.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public interface ConnectivityCallback {
        void onNetworkChanged(int connectionType);
    }
}
