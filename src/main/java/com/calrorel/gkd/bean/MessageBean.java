/*
 * Serializable message record with id, device, title and content; isread defaults to 0, and
 * createtime, starttime, endtime, errorcode and url are all strings alongside an integer type.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String deviceid;
	public String title;
	public String content;
	public String createtime;
	public int isread = 0;
	public int type;
	public String errorcode;
	public String url;
	public String starttime;
	public String endtime;
}
