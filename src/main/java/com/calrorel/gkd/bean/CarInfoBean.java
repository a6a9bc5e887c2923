/*
 * Serializable car record: integer id, model and brand strings, and a float displacement.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class CarInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String model;
	public String brand;
	public float displacement;
}
