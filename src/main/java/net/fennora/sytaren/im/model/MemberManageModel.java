package net.fennora.sytaren.im.model;

/**
 * Model of the member list screen; the toast and progress helpers of ImBaseModel are all it needs.
 */
public class MemberManageModel extends ImBaseModel {
}
