/*
 * Groups an app package name with a MAC address and a network ssid, all stored as strings.
 */
package com.calrorel.gkd.bean.params;

public class GetLicenseParam {

    /**
     * 所属车机APP
     */
    public String packageName;

    /**
     * mac地址
     */
    public String mac;

    /**
     * ssid
     */
    public String ssid;

}
