/*
 * Serializable user profile with integer id and is_opened, and strings for username, nickname,
 * portrait, sex, email, signature and access_token, plus the im_id and im_password strings.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String username;
    public String portrait;
    public String access_token;
    public String nickname;
    public String sex;
    public String email;
    public String signature;
    public int is_opened;
    public String im_id;//环信id
    public String im_password;//环信密码
}
