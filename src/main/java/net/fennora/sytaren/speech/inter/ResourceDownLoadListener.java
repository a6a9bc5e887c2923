package net.fennora.sytaren.speech.inter;

import net.fennora.sytaren.speech.model.VoiceResourceEntity;

/**
 * Progress of voice pack downloads, one entity at a time.
 */
public interface ResourceDownLoadListener {

    /**
     * Queued behind another download.
     */
    void onWait(VoiceResourceEntity entity);

    /**
     * The download of this entity begins.
     */
    void onStart(VoiceResourceEntity entity);

    /**
     * @param progress percent
     */
    void onProcess(VoiceResourceEntity entity, int progress);

    void onComplete(VoiceResourceEntity entity);

    /**
     * The download of this entity failed; code and reason describe why.
     */
    void onFail(VoiceResourceEntity entity, int code, String reason);
}
