package com.mideto.group.bean.http

/** Reply to leaving a group. */
class GroupLeaveResponse
