/*
 * Built from ssid, pwd, auth and mac strings, and declares no fields or getters.
 */
package net.fennora.sytaren.ble_net.bean;

public class PhoneApInfo {

    public PhoneApInfo(String ssid, String pwd, String auth, String mac) {

    }
}
