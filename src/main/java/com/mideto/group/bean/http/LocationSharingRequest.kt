package com.mideto.group.bean.http

/** Turns sharing one's location with the group on (1) or off (0). */
class LocationSharingRequest(var roomId: Long, var locationSharing: Long)
