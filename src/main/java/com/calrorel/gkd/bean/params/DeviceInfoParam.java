/*
 * Wraps a single device code string, which is null until assigned.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class DeviceInfoParam implements Serializable {


    private static final long serialVersionUID = 1L;

    public String deviceid;
}
