/*
 * Serializable pair of update_time and logo_image strings, without the response wrapper.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class DeviceIdBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String update_time;
	public String logo_image;
}
