package com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import timber.log.Timber;

/**
 * 广播工具类
 */
public class ReceiverUtils {

    /**
     * 注册广播
     */
    public static void registerReceiver(Context context,
                                        BroadcastReceiver receiver,
                                        IntentFilter filter) {
        Timber.tag("registerReceiver").d("注册广播:" + receiver);
        // Registered as not exported, so only broadcasts from this app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

}
