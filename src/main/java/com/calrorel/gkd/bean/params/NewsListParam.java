/*
 * Adds app package, language code and device code strings to the inherited per_page and page
 * fields.
 */
package com.calrorel.gkd.bean.params;

public class NewsListParam extends BaseListParam {

    /**
     * 所属车机APP
     */
    public String packageName;
    /**
     * 语言标识
     */
    public String languageCode;

    /**
     * 设备码
     */
    public String deviceInfo;
}
