package com.mideto.group.bean.http

/** Reply to a settings change. */
class UserSettingResponse
