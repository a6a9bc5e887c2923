/*
 * Serializable device description: status and is_beta as ints, type, factory_name, deviceid and
 * address, plus the obd_version, obd_url and obd_md5 strings.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class DeviceInfoBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public int status;
	public int is_beta;
	public String type;
	public String factory_name;
	public String deviceid;
	public String address;
	public String obd_version;
	public String obd_url;
	public String obd_md5;
}
