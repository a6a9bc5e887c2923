/*
 * Holds shared string keys; for now, one flag name.
 */
package com.calrorel.gkdnavi.constant;

public class BzConstant {


    /**
     * 判断是否查看视频
     */
    public static final String IS_VIDEO = "isVideo";

}
