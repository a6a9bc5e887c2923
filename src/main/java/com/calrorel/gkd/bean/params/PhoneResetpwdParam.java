/*
 * Bundles a phone number, area code, verification code and the new password for a reset.
 */
package com.calrorel.gkd.bean.params;

public class PhoneResetpwdParam {
    /**
     * 电话号码
     */
    public String phone;
    /**
     * 新密码
     */
    public String password;
    /**
     * 电话区号
     */
    public String areaCode;
    /**
     * 验证码
     */
    public String code;
}
