package net.fennora.sytaren.common.httpapi.response;

/**
 * Reply of a WeChat device binding.
 */
public class WeChatDeviceBindResponse {
}
