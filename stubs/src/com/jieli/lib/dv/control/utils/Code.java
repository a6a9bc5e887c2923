// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): result and error codes.
package com.jieli.lib.dv.control.utils;

/**
 * Codes used in SendResponse answers and in NotifyInfo error types. Only the codes the app
 * names are listed; callers treat 1 as "sent" and error type 0 as "no error".
 */
public final class Code {
    public static final int ERROR_NONE = 0;
    public static final int SEND_SUCCESS = 1;
    public static final int ERROR_NOT_CONNECTED = -1;
    public static final int ERROR_REAR_CAMERA_OFFLINE = 15;
    public static final int ERROR_REAR_CAMERA_NOT_SUPPORT = 16;

    private Code() {
    }

    public static String getCodeDescription(int code) {
        switch (code) {
            case ERROR_NONE:
                return "No error";
            case SEND_SUCCESS:
                return "Success";
            case ERROR_NOT_CONNECTED:
                return "Device not connected";
            case ERROR_REAR_CAMERA_OFFLINE:
                return "Rear camera offline";
            case ERROR_REAR_CAMERA_NOT_SUPPORT:
                return "Rear camera not supported";
            default:
                return "Unknown code: " + code;
        }
    }
}
