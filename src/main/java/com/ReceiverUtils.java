/*
 * Registers broadcast receivers, choosing the platform overload by API level; the three-argument
 * form always passes RECEIVER_NOT_EXPORTED as the flags.
 */
package com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
        // Delegates with the not-exported flag; below API 26 the overload below drops the flags
        // entirely.
        registerReceiver(context, receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 注册广播. The overload with flags exists from API 26; older platforms take the one without.
     */
    public static Intent registerReceiver(Context context,
                                          BroadcastReceiver receiver,
                                          IntentFilter filter,
                                          int flags) {
        // The platform result is returned as is: the current Intent of a matching sticky
        // broadcast, otherwise null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.registerReceiver(receiver, filter, flags);
        }
        return context.registerReceiver(receiver, filter);
    }

}
