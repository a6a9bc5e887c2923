package net.fennora.sytaren.music.view;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.List;

import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;

/**
 * A page that shows the track playing (the play bar, the playing page): the presenter tells it
 * what changed.
 */
public interface IPlaying {

    void initSuccess();

    /**
     * A presenter can check this before it updates a page that is no longer shown.
     */
    boolean isActive();

    void playingInfo(boolean isUpdate);

    void playingPosition(int position);

    void playingTotalLength(long length);

    /**
     * The playing position and the share of the track that has been played.
     */
    void playingProgress(long duration, int playPercent);

    void playingBufferProgress(int percent);

    void playingModel(MusicPlaying.MusicPlayModel model, String type);

    void pause(boolean isUpdate);

    void resume();

    void onPlayNewSong();

    void onPlayModeChanged(int mode);

    void onStateChanged(int state);

    void onTotalTimeGet(int total);

    void onCurrentTimeGet(int position);

    /**
     * The QQ Music callbacks carry the QQ Music SDK's song type rather than AudioInfo.
     */
    void onSongChanged(Data.Song song);

    void onPlayListChanged();

    void refreshList(List<AudioInfo> audioInfoList);

    void onlyRefreshList(List<AudioInfo> audioInfoList);

    void updatePlayingListSuccess();

    void setLoadingMoreList(int code);

    void loadNoMore(int code);

    void updateIsFavi(boolean isFavi);

    void onTimerSchedule();

    void clearAllStatus();

    void onHlsException();

    void onDisconnect();

    void serverError();

    void onError(String reason);

    /**
     * The keyword of the command that failed, and its status code.
     */
    void onExecuteError(String keyword, int statusCode);

    /**
     * No track of the list could be played.
     */
    default void playMaxDeep(String content, String curInfo) {
    }
}
