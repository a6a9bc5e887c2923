package net.fennora.sytaren.im.model;

/**
 * Model of the join-room screen; the toast and progress helpers of ImBaseModel are all it needs.
 */
public class JoinRoomModel extends ImBaseModel {
}
