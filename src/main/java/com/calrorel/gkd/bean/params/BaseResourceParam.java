/*
 * Holds one resource id as a public int that defaults to 0.
 */
package com.calrorel.gkd.bean.params;

public class BaseResourceParam {

    /**
     * 资源id
     */
    public int resourceId;
}
