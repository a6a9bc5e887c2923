package net.fennora.sytaren.music.view;

import android.content.Context;

import java.util.List;

import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;

/** The local music: scan, albums (folders) and their songs, and playing them. */
public interface ILocalPresenter {
    /**
     * The ILocal passed here is the view that the other calls report to.
     */
    void init(Context context, ILocal iLocal);

    void againGetLocalAudioAlbum(Context context);

    void getLocalAudioAlbum();

    /**
     * The name is an album (folder) name; the result is that album's songs.
     */
    List<AudioInfo> getAudioInfos(String name);

    /**
     * The index points into audioInfos, which is played as part of audioAlbum.
     */
    void playAudio(AudioAlbum audioAlbum, List<AudioInfo> audioInfos, int index);

    void playAllAlbum();

    void playAlbum(AudioAlbum audioAlbum);

    void updateMusicPlayingFragment();

    void destroy();
}
