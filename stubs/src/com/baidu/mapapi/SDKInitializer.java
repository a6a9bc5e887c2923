/*
 * Stand-in for Baidu's map SDK initializer (com.baidu.mapapi.SDKInitializer): the Baidu map SDK is
 * not served by any registry. It only records the privacy consent and the initialization, which
 * the stand-in searches check before they run.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static volatile boolean agreePrivacy;
    private static volatile boolean initialized;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("setAgreePrivacy(true) must come before initialize");
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
