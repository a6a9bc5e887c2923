// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): playback-download callbacks.
package com.jieli.lib.dv.control.player;

/** Callbacks of a PlaybackStream that saves a device recording; subclasses override what they need. */
public abstract class OnRecordListener {
    public void onError(int code, String message) {
    }
}
