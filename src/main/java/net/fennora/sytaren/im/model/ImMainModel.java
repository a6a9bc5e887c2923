package net.fennora.sytaren.im.model;

/**
 * Model of the room list screen; the toast and progress helpers of ImBaseModel are all it needs.
 */
public class ImMainModel extends ImBaseModel {
}
