/*
 * Serializable snapshot of one device's readings. All are floats except the integer error_count,
 * accelerate_count and scram_count, and deviceid and happen_time are strings.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class SingleInfoBean implements Serializable {
    private static final long serialVersionUID = 7190181058088422344L;

    public String deviceid;
    public float battery_voltage;
    public float tap;
    public int error_count;
    public float speed;
    public int accelerate_count;
    public int scram_count;
    public float total_fuel;
    public float dynamical_fuel;
    public float fuel;
    public float engine_speed;
    public float thw;
    public String happen_time;
}
