package net.fennora.sytaren.system.view.inter;

import java.util.List;
import net.fennora.sytaren.speech.model.XfVoiceResourceEntity;

/**
 * Callbacks of the voice packet list. They cover loading the list, and download and audition
 * progress for each entry, keyed by position.
 */
public interface XFVoicePacketsView {
    void getVoicePacketSuccessed(List<XfVoiceResourceEntity> list);

    void getVoicePacketFailed(String msg);

    void updateDownloadProgress(int position, int progress);

    void downloadCompleted(int position, String msg);

    void downloadFailed(int position, String msg);

    void updateAuditionProgress(int position, int progress);

    void auditionCompletion(int position);

    void auditionFaild(int position, String msg);
}

