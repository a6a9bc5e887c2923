package net.fennora.sytaren.music.view;

import net.fennora.sytaren.music.data.model.AudioInfo;

/** A row of the playing list was tapped. */
public interface IPlayingListItemListener {
    /**
     * The tapped row's song and its index in the playing list.
     */
    void itemClick(AudioInfo audioInfo, int position);
}
