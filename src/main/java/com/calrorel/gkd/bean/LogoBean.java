/*
 * Response whose nested DataBean carries the same update_time and logo_image strings as
 * DeviceIdBean.
 */
package com.calrorel.gkd.bean;

public class LogoBean extends BasePageBean {
	private static final long serialVersionUID = -5675173769971720699L;
	
	public DataBean data;
	
	public static class DataBean {
		public String update_time;
		public String logo_image;
	}
}
