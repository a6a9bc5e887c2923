/*
 * Pairs a resource id with the paging fields page and per_page, all ints.
 */
package com.calrorel.gkd.bean.params;

public class ResorceInfoParam {

    /**
     * 要获取的资源ID
     */
    public int resourceId;
    /**
     * 当前页码
     */
    public int page;
    public int per_page;
}
