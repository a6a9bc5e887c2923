package net.fennora.sytaren.music.view;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.List;

/** A QQ Music song list page as QQMusicListModel drives it. */
public interface IQQMusicListView extends IPlayAllListener {
    void onGetItems(List<Data.Song> items);

    /**
     * Reported in place of items when QQ Music has no login.
     */
    void onNotLogin();

    void onGetError(int code);

    void onAudioPlay(int position);

    void onPlayError();

    void onSongChanged();

    void onClickItem(int position);
}
