/*
 * Holds one latitude and longitude pair as doubles, each 0.0 until assigned.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class UploadLocationParam implements Serializable {


    private static final long serialVersionUID = 1L;
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;
}
