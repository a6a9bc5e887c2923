/*
 * Pairs the requested resource id with the current user's id.
 */
package com.calrorel.gkd.bean.params;

public class VideoDetailParam {
    /**
     * 要获取的资源ID
     */
    public int resourceId;
    /**
     * 当前登录用户
     */
    public int userId;

}
