/*
 * Describes a phone and its connected camera through identity, model and version strings, plus
 * network and hardware identifiers. Every field is a String with no default, so each stays null
 * until assigned.
 */
package com.calrorel.gkd.bean.params;

public class PhoneAndCamParam {
    /**
     * 语言标识
     */
    public String language_code;
    /**
     * 所属APP
     */
    public String package_name;
    /**
     * 手机sn（手机adnroid_id或车机uuid）
     */
    public String deviceid;
    /**
     * 手机型号，如小米9手机
     */
    public String model;
    /**
     * 手机系统版本，如安卓9.0
     */
    public String system_version;
    /**
     * 应用版本，如2.3.8
     */
    public String app_version;
    /**
     * 相机版本，如2.3.8
     */
    public String cam_version;
    /**
     * 连通记录器的网络（wifi mac地址）
     */
    public String wifiMac;
    /**
     * 手机imei
     */
    public String imei;
}
