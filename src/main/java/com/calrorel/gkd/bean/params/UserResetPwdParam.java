/*
 * Has the same email, code and password fields as UserEmailResetPwdParam, but is serializable with
 * a fixed version id.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class UserResetPwdParam implements Serializable {


    private static final long serialVersionUID = 2597369217285847866L;
    /**
     * 邮箱
     */
    public String email;
    /**
     * 邮箱验证码
     */
    public String code;
    /**
     * 密码
     */
    public String password;
}
