// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): control-connection state callback.
package com.jieli.lib.dv.control.connect.listener;

/** Told each time the control connection changes state; the values are the DEVICE_STATE_* in Constants. */
public interface OnConnectStateListener {
    void onStateChanged(Integer state);
}
