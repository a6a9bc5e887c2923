/*
 * Holds one group_id int, which reads 0 if never assigned.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class GroupDeleteParams implements Serializable {


    private static final long serialVersionUID = 1L;
    public int group_id;
}
