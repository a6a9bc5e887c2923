/*
 * Holds a network's name, hardware address and an integer authentication status, set through the
 * public fields or the three-argument constructor.
 */
package com.calrorel.camera.bean;

public class AuthenticationBean {

    /**
     * 储存网络名
     */
    public String SSID;
    /**
     * 网络mac地址
     */
    public String BSSID;

    /**
     * 认证状态
     */
    public int STATUS;

    public AuthenticationBean() {
    }

    /**
     * Prints BSSID and STATUS only; SSID is left out of the text.
     */
    @Override
    public String toString() {
        return "AuthenticationBean{" +
                "BSSID='" + BSSID + '\'' +
                ", STATUS=" + STATUS +
                '}';
    }

    public AuthenticationBean(String SSID, String BSSID, int STATUS) {
        this.SSID = SSID;
        this.BSSID = BSSID;
        this.STATUS = STATUS;
    }
}
