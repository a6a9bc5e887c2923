/*
 * Serializable advertisement entry holding an id, title, link and cover, all public fields.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class AdvertisementInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String title;
	public String link;
	public String cover;
}
