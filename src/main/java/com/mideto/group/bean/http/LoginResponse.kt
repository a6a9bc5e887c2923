package com.mideto.group.bean.http

import com.mideto.group.bean.GroupConfig
import com.mideto.group.bean.GroupUser

/** The group session: its token, the logged-in user and the server limits. */
class LoginResponse {
    var token: String = ""
    var user: GroupUser = GroupUser()
    var config: GroupConfig? = null

    /**
     * Prints only the user, so the token never reaches a log through this.
     */
    override fun toString(): String = "LoginResponse(user=$user)"
}
