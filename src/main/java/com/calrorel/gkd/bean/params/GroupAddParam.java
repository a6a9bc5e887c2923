/*
 * Pairs a group id with a user id. Both ints default to 0.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class GroupAddParam implements Serializable {


    private static final long serialVersionUID = 1L;

    public int group_id;

    public int user_id;
}
