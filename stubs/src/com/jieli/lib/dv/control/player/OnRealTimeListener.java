// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): live-stream callbacks.
package com.jieli.lib.dv.control.player;

/** Callbacks of a RealtimeStream; subclasses override the ones they need. */
public abstract class OnRealTimeListener {
    public void onVideo(int type, int channel, byte[] data, long presentationTimeMs, long presentationTimeUs) {
    }

    public void onAudio(int type, int channel, byte[] data, long presentationTimeMs, long presentationTimeUs) {
    }

    public void onStateChanged(int state) {
    }

    public void onError(int errorCode, String message) {
    }
}
