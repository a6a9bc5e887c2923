// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): answer to one command sent to the dashcam.
package com.jieli.lib.dv.control.connect.response;

/**
 * Receives the outcome of one command. The client answers with an Integer code:
 * {@link com.jieli.lib.dv.control.utils.Code#SEND_SUCCESS} (1) when the device took the command,
 * any other code when it could not be sent.
 */
public interface SendResponse<T> {
    void onResponse(T result);
}
