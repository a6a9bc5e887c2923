/*
 * Serializable per-device driving statistics: float times and speeds, integer counts for
 * accelerate, scram and ignite events, and the happen_time string they apply to.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class CustomInfoBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String deviceid;
	public float total_travel_time;
	public float average_speed;
	public float average_hot_time;
	public int accelerate_count;
	public int scram_count;
	public float max_rotate_speed;
	public int ignite_count;
	public String happen_time;
}
