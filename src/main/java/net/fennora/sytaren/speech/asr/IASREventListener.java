package net.fennora.sytaren.speech.asr;

/**
 * Follows the recognition sessions of VoicePresenter.
 */
public interface IASREventListener {

    void onASRStart();

    void onASREnd();

    void onASRError();

    void onASRDestroy();
}
