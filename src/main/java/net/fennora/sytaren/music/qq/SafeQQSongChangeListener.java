package net.fennora.sytaren.music.qq;

import com.tencent.qqmusic.third.api.contract.Data;

/** A QQMusicApi.SongChangeListener that ignores every event; subclasses override what they need. */
public abstract class SafeQQSongChangeListener implements QQMusicApi.SongChangeListener {
    /**
     * Each callback is empty, so a subclass that overrides one event leaves the other four
     * ignored.
     */
    @Override
    public void onSongChanged(Data.Song song) {
    }

    @Override
    public void onPlayModeChanged(int playMode) {
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onPlayListChanged() {
    }

    @Override
    public void onSongPlayError() {
    }
}
