package com.mideto.group.bean.http

/** Reply to a location-sharing change. */
class LocationSharingResponse {
    /**
     * The sharing state now in force: 1 for on, 0 for off.
     */
    var locationSharing: Long = 0
}
