/*
 * Runnable that restarts playback by calling play on the activity held by a WifiReconnectReceiver.
 */
package com.calrorel.gkdnavi;

public final class PlayRunnable implements Runnable {
    public final WifiReconnectReceiver holder;
    public PlayRunnable(WifiReconnectReceiver holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.activity.play();
    }
}
