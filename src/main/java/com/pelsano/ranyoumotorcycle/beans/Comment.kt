/*
 * Mutable comment record with author and reply-target accounts, content, numeric and string
 * timestamps, and a reply count; every field has a default, so it can be built with no arguments.
 */
package com.pelsano.ranyoumotorcycle.beans

data class Comment
   (
    var isAllShow:Boolean = false,
    var accountInfo: AccountInfo? = null,
    var replyAccountInfo: AccountInfo? = null,
    var aid: Long = 0,
    var commentStatus: Int = 0,
    var content: String = "",
    var createTime: Long = 0,
    var createTimeString: String = "",
    var id: Long = 0,
    var isDel: Int = 0,
    var modifyTime: Long = 0,
    var modifyTimeString: String = "",
    var replyNum: Int = 0,
    var sid: Long = 0,
    var type: Int = 0
)
