package net.fennora.sytaren.common.httpapi.response;

/**
 * Base of the objects HttpApiBase parses a reply's "context" into with Gson; the fields are the
 * subclass's own.
 */
public class BaseResponse {
}
