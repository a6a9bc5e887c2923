/*
 * Carries the id of the user to fetch, which is 0 when unassigned.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class UserInfoParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 要获取的用户ID
     */
    public int id;
}
