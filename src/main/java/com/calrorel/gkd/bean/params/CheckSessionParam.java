/*
 * Carries the id of the user whose session is checked, as a public int.
 */
package com.calrorel.gkd.bean.params;

public class CheckSessionParam {

    /**
     * 验证的用户ID
     */
    public int userId;
}
