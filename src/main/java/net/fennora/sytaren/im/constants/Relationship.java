package net.fennora.sytaren.im.constants;

/**
 * How another user relates to this one: a friend, a friend request this user sent (requesting) or
 * received (pending), or none. Parcels carry the ordinal.
 */
public enum Relationship {
    /**
     * Parcels carry the ordinal, so keep this order and add new values at the end.
     */
    NONE,
    REQUESTING,
    PENDING,
    FRIEND
}
