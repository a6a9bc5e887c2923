/*
 * Carries a tire pressure reading and a remark, along with an access token and a device id, all as
 * strings.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class RecordTireParam implements Serializable {


    private static final long serialVersionUID = 1L;

    public String access_token;

    public String deviceid;

    public String tire_pressure;

    public String remark;
}
