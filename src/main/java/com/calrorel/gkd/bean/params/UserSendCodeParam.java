/*
 * Holds the email address that a verification code is sent to.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class UserSendCodeParam implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 邮箱
     */
    public String email;
}
