package net.fennora.sytaren.system.dao;

/**
 * Constants of the message center.
 */
public class MessageCenterConstant {
    /** The message type of the system messages shown in the personal center. */
    public static final int MESSAGE_CENTER_TYPE = 1;
}
