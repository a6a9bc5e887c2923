package com.mideto.group.bean.http

import com.mideto.group.bean.GroupUser

/** The members of a group. */
class UserListResponse {
    /**
     * Null, not an empty list, when the reply carries none.
     */
    var list: List<GroupUser>? = null
}
