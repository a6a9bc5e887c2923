/*
 * Serializable record of one abnormal event: its id, device id, occurrence time and detail text.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class AbnormalInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int abnormal_id;
	public String deviceid;
	public String happen_time;
	public String detail;
}
