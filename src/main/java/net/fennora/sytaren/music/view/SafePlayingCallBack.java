package net.fennora.sytaren.music.view;

import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;

import java.util.List;

/** A PlayingCallBack that ignores every event; subclasses override what they need. */
public abstract class SafePlayingCallBack implements PlayingCallBack {
    /**
     * Every abstract method gets an empty body here; the two default methods of PlayingCallBack
     * stay as they are.
     */
    @Override
    public void playingBegin(AudioAlbum album, AudioInfo info) {
    }

    @Override
    public void playingPosition(int position) {
    }

    @Override
    public void playingPause(boolean isBuffering) {
    }

    @Override
    public void playingResume() {
    }

    @Override
    public void playingLength(long length) {
    }

    @Override
    public void playingProgress(long progress, int bufferProgress) {
    }

    @Override
    public void playingLastLength(long length) {
    }

    @Override
    public void playingLastProgress(long progress, int bufferProgress) {
    }

    @Override
    public void playingBufferProgress(int progress) {
    }

    @Override
    public void playingModel(MusicPlaying.MusicPlayModel model, String tag) {
    }

    @Override
    public void onlyRefreshList(List<AudioInfo> audioInfoList) {
    }

    @Override
    public void requestAlbum(String albumId) {
    }

    @Override
    public void clearAllPlayingStatus() {
    }

    @Override
    public void onHlsException() {
    }
}
