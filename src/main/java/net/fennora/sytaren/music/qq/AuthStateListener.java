package net.fennora.sytaren.music.qq;

/** Progress of a QQ Music authorisation, from connecting to the service to the auth answer. */
public interface AuthStateListener {
    void onConnectionCancelled();

    /**
     * Only the service connection is ready at this point; the auth answer comes later through
     * onSuccess or onFailure.
     */
    void onConnectionReady();

    void onSuccess();

    void onFailure(int errorCode, String errorMsg);
}
