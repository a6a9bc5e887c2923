package com.mideto.group.bean.http

/** The user's own settings; a roomId of 0 is filled from the connected group. */
class SetUserSettingRequest(var roomId: Long = 0, var nickName: String? = null, var avatar: String? = null)
