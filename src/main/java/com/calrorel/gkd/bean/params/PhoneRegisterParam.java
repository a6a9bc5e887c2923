/*
 * Gathers registration data for a phone account: credentials, a verification code, locale, area
 * code and email. packageName starts as an empty string, while every other field starts null.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class PhoneRegisterParam implements Serializable {

    /**
     * Keeping this value fixed lets serialized instances still deserialize after compatible field
     * changes.
     */
    private static final long serialVersionUID = -8033591296255913524L;

    /**
     * 电话号码
     */
    public String phone;
    /**
     * 密码
     */
    public String password;
    /**
     * 验证码
     */
    public String code;

    /**
     * 语言标识
     */
    public String languageCode;

    /**
     * 所属车机APP
     */
    public String packageName = "";

    /**
     * 电话区号
     */
    public String areaCode;
    /**
     * 邮箱
     */
    public String email;

}
