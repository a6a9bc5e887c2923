/*
 * Serializable channel entry whose isprivate and isjoin ints default to 0 until set; hx_id is
 * stored as a string.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class ChannelBean implements Serializable{
	private static final long serialVersionUID = -4769489608998353643L;
	
	public int id;
	public String  channelname;
	public int isprivate = 0;
	public int  isjoin = 0;
	public String  hx_id;
}
