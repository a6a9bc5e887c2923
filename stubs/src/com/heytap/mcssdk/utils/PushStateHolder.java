// Stand-in for the HeyTap (OPPO) push SDK (com.heytap.mcssdk.utils): process-wide push state.
package com.heytap.mcssdk.utils;

/** Remembers whether the default notification channel has been created. */
public final class PushStateHolder {
    private static final PushStateHolder INSTANCE = new PushStateHolder();

    private volatile boolean defaultChannelCreated;

    private PushStateHolder() {
    }

    public static PushStateHolder getInstance() {
        return INSTANCE;
    }

    public boolean isDefaultChannelCreated() {
        return defaultChannelCreated;
    }

    public void setDefaultChannelCreated(boolean created) {
        defaultChannelCreated = created;
    }
}
