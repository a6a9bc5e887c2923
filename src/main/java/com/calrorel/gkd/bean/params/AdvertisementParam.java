package com.calrorel.gkd.bean.params;

import java.io.Serializable;

/**
 * Advertisement query; version_category defaults to "01" unless a caller overrides it.
 */
public class AdvertisementParam implements Serializable {
    private static final long serialVersionUID = 1L;

    // 语言编码
    public String language_code;
    // 版型编码
    public String version_category = "01";
    // 广告显示地点
    public int type;
    // 广告显示屏幕排列
    // 1.上右下 2.空右下 3.左空下 4.左右空 5.上空下 6.左空空 7.空右空 8.空空下
    public int arrangement;
}
