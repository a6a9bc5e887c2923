package com.mideto.group.bean.http

import com.mideto.group.bean.JoinType

/** Changes how a group is joined. */
class GroupSetPasswordRequest(var joinType: JoinType, var joinPasswd: String? = null)
