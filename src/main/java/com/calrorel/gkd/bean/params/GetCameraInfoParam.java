/*
 * Holds the device code string for a camera information query.
 */
package com.calrorel.gkd.bean.params;

public class GetCameraInfoParam {

    /**
     * 设备码
     */
    public String deviceInfo;
}
