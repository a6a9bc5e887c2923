package net.fennora.sytaren.bridge;

/**
 * The third-party platforms the link signs in and shares through (via UmengBridge).
 */
public enum SharePlatform {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
