/*
 * Extends the paged user listing parameters with one free-form string type field.
 */
package com.calrorel.gkd.bean.params;

public class AttentionParam extends BaseUserResourceListParam {

    /**
     * 评论之类的
     */
    public String type;

}
