package com.mideto.group.bean

import android.location.Location

/**
 * A group member; the location is set only for members whose position is known.
 */
class GroupUser {
    var userId: Long = 0
    var nickName: String? = null
    var avatar: String? = null
    var locationSharing: Long = 0

    /**
     * Transient, so serialisers that honour the flag skip it. toString still prints it.
     */
    @Transient
    var location: Location? = null

    override fun toString(): String = "GroupUser(userId=$userId, nickName=$nickName, location=$location)"
}
