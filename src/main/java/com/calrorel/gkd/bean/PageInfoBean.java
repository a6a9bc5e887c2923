/*
 * Serializable paging state: currentPage, perPage, totalCount and pageCount, all ints.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class PageInfoBean  implements Serializable{
	private static final long serialVersionUID = 1L;

	public int     currentPage;
	public int     perPage;
	public int     totalCount;
	public int     pageCount;
}
