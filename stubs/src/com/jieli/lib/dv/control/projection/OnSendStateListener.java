// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): state of a data sender (intercom audio, projection).
package com.jieli.lib.dv.control.projection;

/** Told when the sender changes state or fails; msg describes the state. */
public interface OnSendStateListener {
    void onState(int state, String msg);
}
