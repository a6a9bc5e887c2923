package net.fennora.sytaren.music.view;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.List;

/** The QQ Music search page as QQMusicSearchModel drives it. */
public interface IQQMusicSearchView {
    void onGetItems(List<Data.Song> list);

    void onNetworkError();

    void onPlayError();

    void onSongChanged();

    void onAudioPlay(int position);

    void onClickItem(int position);

    /**
     * History rows are counted apart from result rows, so each has its own click method.
     */
    void onClickHistoryItem(int position);

    void onClearHistory();
}
