package net.fennora.sytaren.music.view;

import java.util.List;

import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;

/** The local music page's albums (folders): what the album list asks of its page. */
public interface LocalItemListener {
    void itemClick(AudioAlbum audioAlbum, int position);

    void albumClick(AudioAlbum audioAlbum, int position);

    /**
     * A long press on the album row, as opposed to albumClick.
     */
    void albumLongClick(AudioAlbum audioAlbum, int position);

    /**
     * isChecked is the album's new check state at that position.
     */
    void albumChecked(boolean isChecked, int position);

    void playAlbum(AudioAlbum audioAlbum);

    /** The songs of the album with that name. */
    List<AudioInfo> getAlbumInfosByAlbum(String name);
}
