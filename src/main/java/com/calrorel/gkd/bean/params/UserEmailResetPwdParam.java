/*
 * Bundles an email address, its verification code and a new password.
 */
package com.calrorel.gkd.bean.params;

public class UserEmailResetPwdParam {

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
