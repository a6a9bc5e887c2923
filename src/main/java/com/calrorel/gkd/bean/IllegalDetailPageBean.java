/*
 * Response carrying one IllegalDetailBean in data, which stays null until filled.
 */
package com.calrorel.gkd.bean;

public class IllegalDetailPageBean extends BasePageBean {
	private static final long serialVersionUID = -1703309333106708023L;
	
	public IllegalDetailBean data = null;
}
