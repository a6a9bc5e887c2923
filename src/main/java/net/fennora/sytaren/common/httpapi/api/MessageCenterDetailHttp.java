package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.response.MessageCenterResponse;

/**
 * Message center list API (one page of messages).
 */
public class MessageCenterDetailHttp extends HttpApiBase<Object, MessageCenterResponse> {

    @Override
    public String getApiName() {
        // The request is typed Object, so the compiler checks nothing about the body passed in.
        return "message-center-list";
    }

    @Override
    public Class<MessageCenterResponse> getClazz() {
        return MessageCenterResponse.class;
    }
}
