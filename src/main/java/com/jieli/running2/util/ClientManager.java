package com.jieli.running2.util;

import com.jieli.lib.dv.control.DeviceClient;

/**
 * Holds the one control client of the Jieli dashcam, shared by the service that connects it and by
 * every screen that sends commands or listens for its notifications.
 */
public final class ClientManager {

    private static DeviceClient client;

    private ClientManager() {
    }

    /**
     * Synchronized, so concurrent first calls create only one client. Once created, it is never
     * replaced.
     */
    public static synchronized DeviceClient getClient() {
        if (client == null) {
            client = new DeviceClient();
        }
        return client;
    }
}
