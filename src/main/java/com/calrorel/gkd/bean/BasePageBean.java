/*
 * Response base holding a ret code and message; the data-carrying responses extend it.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class BasePageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ret;
	public String message;
}
