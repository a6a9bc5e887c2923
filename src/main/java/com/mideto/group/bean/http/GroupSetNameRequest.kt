package com.mideto.group.bean.http

/** Renames a group. */
class GroupSetNameRequest(var name: String)
