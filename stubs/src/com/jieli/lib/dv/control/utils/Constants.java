// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): control-connection states.
package com.jieli.lib.dv.control.utils;

/** Connection states reported to OnConnectStateListener and returned by DeviceClient.getState(). */
public final class Constants {
    public static final int DEVICE_STATE_CONNECT_FAILED = -1;
    public static final int DEVICE_STATE_CONNECTED = 0;
    public static final int DEVICE_STATE_DISCONNECTED = 1;
    public static final int DEVICE_STATE_CONNECTING = 2;
    public static final int DEVICE_STATE_EXCEPTION = 3;
    public static final int DEVICE_STATE_ERROR = 4;

    private Constants() {
    }

    public static String getConnectDescription(int state) {
        switch (state) {
            case DEVICE_STATE_CONNECT_FAILED:
                return "Connect failed";
            case DEVICE_STATE_CONNECTED:
                return "Connected";
            case DEVICE_STATE_DISCONNECTED:
                return "Disconnected";
            case DEVICE_STATE_CONNECTING:
                return "Connecting";
            case DEVICE_STATE_EXCEPTION:
                return "Disconnected by exception";
            case DEVICE_STATE_ERROR:
                return "Connection error";
            default:
                return "Unknown state: " + state;
        }
    }
}
