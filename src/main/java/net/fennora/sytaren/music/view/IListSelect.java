package net.fennora.sytaren.music.view;

import java.util.List;

import net.fennora.sytaren.music.data.model.AudioInfo;

/** The song list page as MusicListPresenter drives it. */
public interface IListSelect {
    void initMusicListSuccess(List<AudioInfo> list);

    void play(int position);

    void loadNomore();

    void serverError();
}
