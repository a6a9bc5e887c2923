/*
 * Paging fields inherited by NewsListParam and BaseUserResourceListParam. Both ints start at 0
 * until assigned.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class BaseListParam implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * 一页的条数
     */
    public int per_page;

    /**
     * 当前页码
     */
    public int page;
}
