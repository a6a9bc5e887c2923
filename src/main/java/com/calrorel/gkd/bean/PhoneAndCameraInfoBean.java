/*
 * Serializable record of an int is_support_report together with oss_address and authority_level
 * strings.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class PhoneAndCameraInfoBean implements Serializable {
    private static final long serialVersionUID = 570826326056853445L;


    public int is_support_report;
    public String oss_address;
    public String authority_level;
}
