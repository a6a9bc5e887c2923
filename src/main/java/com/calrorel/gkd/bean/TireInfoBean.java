/*
 * Serializable tire pressure entry in which every field, id and pressure included, is a String;
 * its serialVersionUID is public, unlike the other beans'.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class TireInfoBean implements Serializable {
    public static final long serialVersionUID = 1L;

    public String id;
    public String tire_pressure;
    public String deviceid;
    public String user_id;
    public String remark;
    public String create_time;
}
