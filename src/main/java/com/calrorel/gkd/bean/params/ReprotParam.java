/*
 * Pairs a resource id with a report reason code string.
 */
package com.calrorel.gkd.bean.params;

public class ReprotParam {
    /**
     * 视频id
     */
    public int resourceId;
    /**
     * 举报理由
     */
    public String reportWhyCode;
}
