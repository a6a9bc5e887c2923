/*
 * Serializable per-device summary: float travel, hot and idling times, max speed and rotate speed,
 * and idling fuel; integer accelerate and scram counts; and a happen_time string.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class SummaryInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String deviceid;
	public float travel_time;
	public float hot_time;
	public float idling_time;
	public float max_speed;
	public float max_rotate_speed;
	public int accelerate_count;
	public int scram_count;
	public float idling_fuel;
	public String happen_time;
}
