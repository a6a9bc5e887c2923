package net.fennora.sytaren.navi.driver.bean;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.im.bean.ITalkieMessage;

/**
 * Text chat of a room read from the database: all messages, and those not yet sent.
 */
public class TextChatResult {
    /**
     * Both lists start empty and the getters return them as they are, so callers fill and read
     * them directly. No copy is made.
     */
    private final List<ITalkieMessage> totalTextChatList = new ArrayList<>();
    private final List<ITalkieMessage> notSendTextChatList = new ArrayList<>();

    public List<ITalkieMessage> getTotalTextChatList() {
        return totalTextChatList;
    }

    public List<ITalkieMessage> getNotSendTextChatList() {
        return notSendTextChatList;
    }
}
