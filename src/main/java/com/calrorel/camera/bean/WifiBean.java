/*
 * Describes one Wi-Fi network with its name, hardware address, security mode, password, product
 * number and network id.
 */
package com.calrorel.camera.bean;

public class WifiBean {

    /**
     * 储存网络名
     */
    public String SSID;
    /**
     * 网络mac地址
     */
    public String BSSID;
    /**
     * 网络安全模式
     */
    public String encrypt;

    public String pwd;

    public int product;

    /**
     * Starts at -1 and keeps that value until something assigns a real id.
     */
    public int netId = -1;

    /**
     * Leaves out encrypt and pwd, and ends with a newline, so a printed list of these shows one
     * entry per line.
     */
    @Override
    public String toString() {
        return "WifiBean{" +
                "SSID='" + SSID + '\'' +
                ", BSSID='" + BSSID + '\'' +
                ",PRODUCT=" + product +
                ", netId=" + netId +
                "}\n";
    }
}
