/*
 * Runnable that WifiReceiver posts after Wi-Fi reconnects, to restart playback on
 * VideoPreviewActivity by calling play.
 */
package com.calrorel.gkdnavi;

public final class PlayDelayRunnable implements Runnable {
    public final WifiReceiver receiver;

    public PlayDelayRunnable(WifiReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        this.receiver.activity.play();
    }
}
