package net.fennora.sytaren.music.view;

import android.content.Context;

import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;

import java.util.List;

/** The player page's presenter. */
public interface IPlayingPresenter {
    /**
     * The position is an index into the playing list.
     */
    void init(Context context, IPlaying playing, int position);

    void destroy();

    void addOrCancelCollection();

    List<AudioInfo> getPlayingList();

    int getPlayingPosition();

    void next(String source);

    void prevous(String source);

    /**
     * playState is the state the page shows at the moment of the tap; source names who asked.
     */
    void pauseOrResume(String source, int playState);

    void play(int position, String source);

    void play(String source);

    void refreshData(AudioAlbum audioAlbum);

    void refreshDownloadList();

    void removePlayingList(AudioInfo audioInfo, int position);

    /**
     * seek takes an int progress value, while seekTo takes a long position.
     */
    void seek(int progress);

    void seekTo(long progress);

    void setClickStatusListener(ClickPlayStatusListener clickPlayStatusListener);

    /**
     * asc picks the order; the result comes back through IListSelect.sortListSucess or sortFailed.
     */
    void sort(List<AudioInfo> list, boolean asc);

    void switchModel(MusicPlaying.MusicPlayModel playModel);
}
