package com.mideto.group.bean.http

/** Reply to a password change. */
class GroupSetPasswordResponse
