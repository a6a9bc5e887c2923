package net.fennora.sytaren.ecsdk.inter;

/** Result of the SDK init (the project config fetched with the SDK key). */
public interface EcInitCallback {
    void onSuccess();

    /**
     * The init failed; code and msg give the reason.
     */
    void onError(int code, String msg);
}
