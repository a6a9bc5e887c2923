package net.fennora.sytaren.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;

/**
 * Opens the debug page when "net.fennora.sytaren.debug.page" is broadcast (sent by
 * EcDebugActivity.startSelfByBroadcast). Registered by EcManager while the link runs.
 */
public class EcDebugReceiver extends BroadcastReceiver {
    private static final String TAG = "EcDebugReceiver";
    public static final String ACTION_DEBUG_PAGE = "net.fennora.sytaren.debug.page";

    private static EcDebugReceiver sReceiver;

    public static synchronized void registerReceiver() {
        if (sReceiver != null) return;
        sReceiver = new EcDebugReceiver();
        Context context = MainApplication.getInstance();
        IntentFilter filter = new IntentFilter(ACTION_DEBUG_PAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(sReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(sReceiver, filter);
        }
    }

    public static synchronized void unRegisterReceiver() {
        if (sReceiver == null) return;
        try {
            MainApplication.getInstance().unregisterReceiver(sReceiver);
        } catch (IllegalArgumentException e) {
            L.e(TAG, "unRegisterReceiver: " + e);
        }
        sReceiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_DEBUG_PAGE.equals(intent.getAction())) return;
        Intent page = new Intent(context, EcDebugActivity.class);
        page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(page);
    }
}
