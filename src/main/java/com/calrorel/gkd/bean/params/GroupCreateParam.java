/*
 * Holds a single title string for group creation, which is null until assigned.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class GroupCreateParam implements Serializable {

    private static final long serialVersionUID = 1L;
    public String title;
}
