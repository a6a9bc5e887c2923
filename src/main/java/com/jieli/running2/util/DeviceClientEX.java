package com.jieli.running2.util;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;

/**
 * Commands the app adds on top of the device client: telling the dashcam that the app came to the
 * foreground (it may then push its live stream and notifications) or went to the background.
 * Sent as a PUT of topic {@value #TOPIC_APP_STATE} with status "1" (open) or "0" (exit).
 */
public final class DeviceClientEX {

    public static final String TOPIC_APP_STATE = "APP_ACCESS";

    private DeviceClientEX() {
    }

    public static void tryToOpenApp(SendResponse<Integer> response) {
        sendAppState(true, response);
    }

    public static void tryToExitApp(SendResponse<Integer> response) {
        sendAppState(false, response);
    }

    /**
     * Both commands use the same PUT; only the status differs, and the result is sent to response.
     */
    private static void sendAppState(boolean open, SendResponse<Integer> response) {
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic(TOPIC_APP_STATE);
        cmd.setOperation("PUT");
        // The status is sent as the string "1" or "0", not as a number.
        cmd.setParams("status", open ? "1" : "0");
        // Sent through the shared client, so it must be the one connected to the device.
        ClientManager.getClient().tryToPut(cmd, response);
    }
}
