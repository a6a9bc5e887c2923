package net.fennora.sytaren.common.httpapi;

/**
 * The key an SDK host hands to EcManager.preInit (through KeyConfig.preInit); the PSN requests
 * (device activation, functions, purchase) sign with it.
 */
public class PSNCache {
    private static final PSNCache sCache = new PSNCache();
    /**
     * volatile, so a key set on one thread is seen by request threads. A null key is stored as "".
     */
    private volatile String mPsnKey = "";

    public static PSNCache getCache() {
        return sCache;
    }

    public void preInit(String key) {
        mPsnKey = key == null ? "" : key;
    }

    public String getPsnKey() {
        return mPsnKey;
    }
}
