/*
 * Wraps a single device id string, with a fixed serialVersionUID of 1.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class GetDeviceIdParam implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 设备id
     */
    public String deviceid;

}
