package com.mideto.group.bean.http

/** Sets (or, with an empty string, deletes) the group destination, as JSON text. */
class GroupSetDestinationRequest(var locationInfo: String)
