package com.mideto.group.bean.http

/** Reply to a destination change. */
class GroupSetDestinationResponse
