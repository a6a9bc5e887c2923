/*
 * Standalone paging pair of per_page and page. It mirrors BaseListParam's fields without extending
 * it.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class FriendListParam implements Serializable {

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
