/*
 * Bundles SSID, password, auth and MAC strings, set once by the constructor, with no getters or
 * setters.
 */
package net.fennora.sytaren.ble.bean;

public class PhoneApInfo {
    private String ssid;
    private String pwd;
    private String auth;
    private String mac;

    public PhoneApInfo(String ssid, String pwd, String auth, String mac) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.auth = auth;
        this.mac = mac;
    }
}
