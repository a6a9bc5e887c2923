/*
 * Carries one comment's message text with the replied user id and resource id. Both ints read 0
 * when unset.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class AddReviewParam implements Serializable {
    // 该评论的消息内容
    public String message;
    // 该评论的被回复用户id
    public int replyUserId;
    // 该评论的资源id
    public int resourceId;
}
