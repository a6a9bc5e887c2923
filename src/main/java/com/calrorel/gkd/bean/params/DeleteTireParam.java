/*
 * Identifies a tire record to delete by its string id, together with an access token.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class DeleteTireParam implements Serializable {


    private static final long serialVersionUID = 1L;
    /**
     * id
     */
    public String id;

    public String access_token;
}
