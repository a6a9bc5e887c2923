/*
 * Extends VideoDetailBean with the fields of one reported violation: plate number, type, address,
 * date, province and city, reporter, picture, creation date, an integer id and an integer
 * approveState.
 */
package com.calrorel.gkd.bean;

import com.calrorel.gkd.bean.square.VideoDetailBean;

public class IllegalDetailBean extends VideoDetailBean {
	private static final long serialVersionUID = 6888527228690456005L;
	
	public int approveState;
	public String city;
	public String createDate;
	public int id;
	public String illegalAddress;
	public String illegalDate;
	public String illegalType;
	public String plateNumber;
	public String province;
	public String reportPerson;
	public String videoPicture;

}
