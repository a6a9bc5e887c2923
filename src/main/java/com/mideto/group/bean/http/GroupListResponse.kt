package com.mideto.group.bean.http

/** The groups the user is in. */
class GroupListResponse {
    /**
     * Null, not an empty list, when the reply has no list.
     */
    var list: List<GroupInfo>? = null
}
