package net.fennora.sytaren.hud.protocol.bean;

/**
 * The HUD's build-net answer (JSON): status as ECCommand.EC_BTP_REQUEST_BUILD_NET_*, the phone AP
 * band it asks for, and the car network's details (passed on as JSON to the app's own bean).
 */
public class BuildNetStatusInfo {
    /**
     * There are no setters, so values come only from JSON parsing and the field names are the keys
     * read.
     */
    private int status;
    private int phoneApFrequency;
    private CarNetDeviceInfo carNetDeviceInfo;

    public int getStatus() {
        return status;
    }

    public int getPhoneApFrequency() {
        return phoneApFrequency;
    }

    public CarNetDeviceInfo getCarNetDeviceInfo() {
        return carNetDeviceInfo;
    }

    /**
     * Package-private fields, so they are read by JSON mapping rather than by accessors.
     */
    public static class CarNetDeviceInfo {
        String ssid;
        String pwd;
        String auth;
        String mac;
        String name;
        int mode;
    }
}
