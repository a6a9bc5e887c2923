package com.mideto.group.bean.http

/** Asks to enter a group the user is already in (password for password groups). */
class GroupIntoRequest(var joinPasswd: String? = null)
