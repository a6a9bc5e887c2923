package net.fennora.sytaren.common.httpapi.request;

/**
 * Base of the request bodies HttpApiBase.setBody serialises with Gson; the fields are the
 * subclass's own.
 */
public class BaseRequest {
}
