/*
 * Carries the id of the user to add as a friend, which is 0 when unset.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class FriendAddParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户id
     */
    public int friend_id;
}
