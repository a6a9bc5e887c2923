package com.example.mylibrary.base.base.other;

/**
 *    desc   : App 配置管理类
 * Logging of requests, toasts and Timber output; the library is built with it on.
 */
public final class AppConfig {

    /**
     * A constant, so logging cannot be switched at run time.
     */
    private static final boolean LOG_ENABLE = true;

    private AppConfig() {
    }

    public static boolean isLogEnable() {
        return LOG_ENABLE;
    }
}
