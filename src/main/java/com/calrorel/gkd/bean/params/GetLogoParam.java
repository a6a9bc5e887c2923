/*
 * Holds three strings: package name, language code and identity. All are null until assigned.
 */
package com.calrorel.gkd.bean.params;

public class GetLogoParam {

    /**
     * 所属车机APP
     */
    public String packageName;

    /**
     * 语言标识
     */
    public String languageCode;

    /**
     * 客户授权码（取固件device_model）
     */
    public String identity;
}
