package net.fennora.sytaren.music.view;

import java.util.List;

import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;

/**
 * What the player (MusicPlaying) reports to the presenters of the music pages: the track, its
 * progress and buffering, pause and resume, the play mode and list changes.
 */
public interface PlayingCallBack {

    void playingBegin(AudioAlbum album, AudioInfo info);

    /**
     * The index of the playing track in its list.
     */
    void playingPosition(int position);

    /**
     * isBuffering tells a pause caused by buffering from other pauses.
     */
    void playingPause(boolean isBuffering);

    void playingResume();

    /**
     * Duration of the track, ms.
     */
    void playingLength(long length);

    /**
     * Position in the track (ms) and how much of it is buffered (percent).
     */
    void playingProgress(long progress, int bufferProgress);

    /**
     * Duration of the track played last time, restored on start.
     */
    void playingLastLength(long length);

    /**
     * The progress that was restored on start, given in the same units as playingProgress.
     */
    void playingLastProgress(long progress, int bufferProgress);

    void playingBufferProgress(int progress);

    /**
     * The tag names where the change of mode came from.
     */
    void playingModel(MusicPlaying.MusicPlayModel model, String tag);

    void onlyRefreshList(List<AudioInfo> audioInfoList);

    /**
     * The album (by id) is to be fetched for the list.
     */
    void requestAlbum(String albumId);

    void clearAllPlayingStatus();

    /**
     * The HLS stream failed.
     */
    void onHlsException();

    /**
     * The track's info changed (cover, title).
     */
    default void playingInfo() {
    }

    /**
     * No track of the list could be played.
     */
    default void playMaxDeep(String title, String artist) {
    }
}
