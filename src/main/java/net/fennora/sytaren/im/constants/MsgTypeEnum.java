package net.fennora.sytaren.im.constants;

/**
 * Kind of a chat notification passed to the head unit: text, voice message or money transfer.
 */
public enum MsgTypeEnum {
    /**
     * SystemStatusMsgInfo.type holds one of these, or null while unset.
     */
    MSG_RECEIVE_TYPE_TEXT,
    MSG_RECEIVE_TYPE_VOICE,
    MSG_RECEIVE_TYPE_MONEY
}
