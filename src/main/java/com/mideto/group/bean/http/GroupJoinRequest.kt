package com.mideto.group.bean.http

/** Joins a group, with its password for password groups. */
class GroupJoinRequest(var joinPasswd: String? = null)
