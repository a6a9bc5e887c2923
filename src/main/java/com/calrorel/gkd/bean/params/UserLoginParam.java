/*
 * Holds login credentials as strings: account name, password and phone area code. All are null
 * until set.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class UserLoginParam implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 登录账号
     */
    public String username;
    /**
     * 密码
     */
    public String password;
    /**
     * 电话区号
     */
    public String areaCode;
}
