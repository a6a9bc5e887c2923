/*
 * Serializable user position pairing double longitude and latitude with id, nickname, portrait and
 * username.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class UserLocationBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public int id;
	public double longitude;
	public double latitude;
	public String nickname;
	public String portrait;
	public String username;
}
