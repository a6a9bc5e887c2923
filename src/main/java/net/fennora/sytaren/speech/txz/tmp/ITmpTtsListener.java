package net.fennora.sytaren.speech.txz.tmp;

/**
 * Progress of one TXZ speech: begin, progress, then complete, cancel or error, and always end.
 */
public interface ITmpTtsListener {

    void onBegin();

    void onProgress(float progress);

    void onComplete();

    void onCancel();

    void onError();

    /**
     * Follows each of complete, cancel and error, so cleanup that must always run belongs here.
     */
    void onEnd();
}
