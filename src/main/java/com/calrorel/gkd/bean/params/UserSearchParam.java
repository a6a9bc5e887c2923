/*
 * Holds one search keyword string, which is null until assigned.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class UserSearchParam implements Serializable {


    private static final long serialVersionUID = 1L;
    /**
     * 关键字
     */
    public String key;
}
