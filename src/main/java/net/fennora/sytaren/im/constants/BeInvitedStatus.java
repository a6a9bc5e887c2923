package net.fennora.sytaren.im.constants;

/**
 * Whether a user can be invited into a room: yes, already in it, not by their own setting, or it is
 * this user. Parcels carry the ordinal.
 */
public enum BeInvitedStatus {
    /**
     * Parcels carry the ordinal, so keep this order and append new values at the end.
     */
    STATUS_CAN_INVITE,
    STATUS_IN_ROOM,
    STATUS_SETTING_CLOSE,
    STATUS_SELF
}
