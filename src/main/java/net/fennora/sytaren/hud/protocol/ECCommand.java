/*
 * Constant holder for a device protocol: bit flags for supported functions, Wi-Fi modes for a
 * network-build request, and that request's result codes. Annotation members are implicitly public
 * static final.
 */
package net.fennora.sytaren.hud.protocol;

public @interface ECCommand {
    /**
     * Single-bit flags that combine with OR; 1 | 2 = 3 means HUD plus BUILD_NET.
     */
    byte EC_BTP_SUPPORT_FUNCTION_HUD = 1 << 0;
    byte EC_BTP_SUPPORT_FUNCTION_BUILD_NET = 1 << 1;
    byte EC_BTP_SUPPORT_FUNCTION_APP_PRE_OPEN_AP = 1 << 2;
    byte EC_BTP_SUPPORT_FUNCTION_APP_IP = 1 << 3;

    byte EC_BTP_REQUEST_BUILD_NET_WIFI_MODE_DEFAULT = 0x0;
    byte EC_BTP_REQUEST_BUILD_NET_WIFI_MODE_AP_CUSTOMIZED = 0x1;
    byte EC_BTP_REQUEST_BUILD_NET_WIFI_MODE_AP_ACCESS_INTERNET = 0x2;
    byte EC_BTP_REQUEST_BUILD_NET_WIFI_MODE_P2P = 0x8;

    int EC_BTP_REQUEST_BUILD_NET_AUTH_FAIL = -2;
    int EC_BTP_REQUEST_BUILD_NET_AUTH_PENDING = -1;
    int EC_BTP_REQUEST_BUILD_NET_NEED_PHONE_BUILD = 1;
    int EC_BTP_REQUEST_BUILD_NET_USE_PHONE_AP = 2;
    int EC_BTP_REQUEST_BUILD_NET_NONE = -3;
    int EC_BTP_REQUEST_BUILD_NET_SUCCEED = 0;
}
