/*
 * Carries one resource id as an int, defaulting to 0 when unassigned.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class GetIllegalDetailParam implements Serializable {


    private static final long serialVersionUID = 203209302030924958L;

    //资源id
    public int resourceId;
}
