/*
 * Broadcast receiver whose onReceive ignores every intent it gets.
 */
package net.fennora.sytaren.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RemoteControlReceiver extends BroadcastReceiver {
    private final String TAG = "RemoteControlReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
