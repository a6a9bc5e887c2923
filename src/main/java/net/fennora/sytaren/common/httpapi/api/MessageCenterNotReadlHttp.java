package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.response.MessageCenterNotReadResponse;

/**
 * Message center API for the messages not seen yet.
 */
public class MessageCenterNotReadlHttp extends HttpApiBase<Object, MessageCenterNotReadResponse> {

    @Override
    public String getApiName() {
        return "message-center-not-read";
    }

    /**
     * Parsed as the not-read response, not as the list response of the detail API.
     */
    @Override
    public Class<MessageCenterNotReadResponse> getClazz() {
        return MessageCenterNotReadResponse.class;
    }
}
