/*
 * Adds a user id to the inherited per_page and page paging fields.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class BaseUserResourceListParam extends BaseListParam implements Serializable {

    /**
     * 用户id
     */
    public int userId;
}
