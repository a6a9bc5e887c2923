/*
 * Holds profile updates as strings, an is_opened int where 0 means no and 1 means yes, and an
 * image File that is null until set.
 */
package com.calrorel.gkd.bean.params;

import java.io.File;
import java.io.Serializable;

public class UpdateUserParams implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 性别
     */
    public String sex;
    /**
     * 个性签名
     */
    public String signature;
    /**
     * 是否公开,0表示否，1表示是
     */
    public int is_opened;
    /**
     * 图片
     */
    public File image;

}
