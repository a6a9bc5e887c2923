package net.fennora.sytaren.music.view;

import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;

/** Whether a play that the user tapped could start. */
public interface ClickPlayStatusListener {
    /**
     * The album and the song that began playing after the tap.
     */
    void clickPlaySuccess(AudioAlbum audioAlbum, AudioInfo audioInfo);

    void clickPlayFail();
}
