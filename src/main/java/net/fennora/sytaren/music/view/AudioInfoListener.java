package net.fennora.sytaren.music.view;

import net.fennora.sytaren.music.data.model.AudioInfo;

/** A song of a local list was picked; the list's "play all" row reports through it too. */
public interface AudioInfoListener extends IPlayAllListener {
    /**
     * The row's index in the list and the song on that row.
     */
    void itemSelect(int position, AudioInfo audio);
}
