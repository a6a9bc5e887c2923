/*
 * Combines a type id with page and per_page paging. packageName defaults to an empty string
 * instead of null.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class TypeVideoParam implements Serializable {

    public int typeId;
    public int per_page;
    public int page;
    /**
     * 所属车机APP
     */
    public String packageName = "";

}
