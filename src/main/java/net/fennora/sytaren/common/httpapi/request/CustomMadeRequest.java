package net.fennora.sytaren.common.httpapi.request;

/**
 * Body of the custom-config request; the server picks the config from the request headers
 * (client, device and user), so the body carries nothing of its own.
 */
public class CustomMadeRequest extends BaseRequest {
}
