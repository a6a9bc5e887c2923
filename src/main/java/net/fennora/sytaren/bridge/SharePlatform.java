package net.fennora.sytaren.bridge;

/**
 * The third-party platforms the link signs in and shares through (via UmengBridge).
 */
public enum SharePlatform {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ;

    /** The platform's name as the server takes it (login_type, third_name): "weixin", "qq"... */
    public String typeName() {
        // Locale.ROOT keeps WEIXIN as "weixin" under any device locale. WEIXIN_CIRCLE gives
        // "weixin_circle".
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
