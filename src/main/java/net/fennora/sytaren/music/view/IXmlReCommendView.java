package net.fennora.sytaren.music.view;

import net.fennora.sytaren.music.data.model.AudioAlbum;

/** The Ximalaya recommendations page: a tapped album (its row and data) opens its track list. */
public interface IXmlReCommendView {
    /**
     * The page gets both the tapped row's index and its album.
     */
    void showFragment(int pos, AudioAlbum data);
}
