package net.fennora.sytaren.music.view;

import net.fennora.sytaren.music.data.model.AudioAlbum;

/** The Ximalaya subscriptions page: a tapped album opens its track list. */
public interface IXmlSubscribeView {
    /**
     * Only the album is passed here, not the row it sits on.
     */
    void showFragment(AudioAlbum album);
}
