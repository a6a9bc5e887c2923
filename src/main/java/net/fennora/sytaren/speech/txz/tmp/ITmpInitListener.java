package net.fennora.sytaren.speech.txz.tmp;

/**
 * Outcome of ITmpInitManager.doInitialize, registered through setInitListener.
 */
public interface ITmpInitListener {

    void onInitSuccess();

    void onReInitSuccess();

    void onInitRetry(int errCode, String errStr);

    void onInitFailed(int errCode, String errStr);
}
