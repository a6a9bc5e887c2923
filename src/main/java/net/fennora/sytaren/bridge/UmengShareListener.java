package net.fennora.sytaren.bridge;

/**
 * Progress of a share through UmengBridge.share.
 */
public interface UmengShareListener {
    void onStart(SharePlatform platform);

    /**
     * No result data is passed, only the platform.
     */
    void onResult(SharePlatform platform);

    void onError(SharePlatform platform, Throwable throwable);

    void onCancel(SharePlatform platform);
}
