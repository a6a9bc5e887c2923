/*
 * Carries the id of the user whose details are requested, which is 0 when unset.
 */
package com.calrorel.gkd.bean.params;

public class PersonalInfoParam {

    /**
     * 要获取的用户ID
     */
    public int userId;
}
