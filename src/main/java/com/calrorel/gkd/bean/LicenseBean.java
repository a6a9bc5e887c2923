/*
 * Response whose nested DataBean holds only a statusCode string.
 */
package com.calrorel.gkd.bean;

public class LicenseBean extends BasePageBean {

    private static final long serialVersionUID = 1L;

    public DataBean data;

    public static class DataBean {
        public String statusCode;
    }
}
