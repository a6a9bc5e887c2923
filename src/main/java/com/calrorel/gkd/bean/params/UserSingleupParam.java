/*
 * Collects sign-up input of username, email and password as three strings, all null until
 * assigned.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class UserSingleupParam implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 用户名
     */
    public String username;
    /**
     * 邮箱
     */
    public String email;
    /**
     * 密码
     */
    public String password;
}
