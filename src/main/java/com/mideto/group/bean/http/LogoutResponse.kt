package com.mideto.group.bean.http

/** Reply to a logout; it carries nothing. */
class LogoutResponse
