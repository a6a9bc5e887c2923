package net.fennora.sytaren.music.view;

import java.util.List;

import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;

/** A music card of the home page as MusicHomePresenter drives it. */
public interface IMusicHome {
    void initSuccess();

    void playingInfo(AudioAlbum album, AudioInfo audioInfo);

    void playingPlay();

    void playingPause(boolean fromDriving);

    void playingProgress(int progress);

    void onlyRefreshList(List<AudioInfo> list);

    void clearAllStatus();

    void onHlsException();

    /**
     * topClickCode picks which page the card opens.
     */
    void skipFragment(int topClickCode);

    /**
     * These three follow the link to the QQ Music service as it is discovered, connected and lost.
     */
    void playingQQDiscovered();

    void playingQQConncected();

    void playingQQDisconnected();
}
