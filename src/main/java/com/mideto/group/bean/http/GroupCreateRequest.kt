package com.mideto.group.bean.http

import com.mideto.group.bean.JoinType

/** A new group: its name and how it is joined. */
class GroupCreateRequest(var name: String, var joinType: JoinType = JoinType.FREE, var joinPasswd: String? = null)
