package net.fennora.sytaren.common.httpapi.response;

/**
 * The level the server gives the recorded device.
 */
public class RecordValidDeviceResponse {
    /**
     * Reads as 0 when the key is missing from the reply.
     */
    private int device_level;

    public int getDevice_level() {
        return device_level;
    }

    public void setDevice_level(int device_level) {
        this.device_level = device_level;
    }
}
