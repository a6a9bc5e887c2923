/*
 * Serializable holder for one GPS sample, with all values as public fields: time, position, speed,
 * bearing, three axis values, rotation, altitude, device id, version and speed unit.
 */
package com.calrorel.gkdnavi.gpsvideo;

import java.io.Serializable;

public class GpsInfoBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps saved instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -3303047405203895452L;
    public int id;
    public String time;
    public double latitude;
    public double longitude;
    public float speed;
    public float bearing;
    public float x;
    public float y;
    public float z;
    public float rotate;
    public float high;//海拔高
    public String deviceId;
    public int version;
    public String speedUnit;

    @Override
    public String toString() {
        // Lists every field except speedUnit.
        return "GpsInfoBean{" +
                "id=" + id +
                ", time='" + time + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", speed=" + speed +
                ", bearing=" + bearing +
                ", x=" + x +
                ", y=" + y +
                ", z=" + z +
                ", rotate=" + rotate +
                ", high=" + high +
                ", deviceId='" + deviceId + '\'' +
                ", version=" + version +
                '}';
    }
}
