/*
 * Holds all ids as a single string rather than as a list.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class GetLocationParam implements Serializable {


    private static final long serialVersionUID = 1L;

    public String ids;

}
