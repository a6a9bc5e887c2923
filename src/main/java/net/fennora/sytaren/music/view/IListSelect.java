package net.fennora.sytaren.music.view;

import java.util.List;

import net.fennora.sytaren.music.data.model.AudioInfo;

/** The song list page as MusicListPresenter drives it. */
public interface IListSelect {
    void initMusicListSuccess(List<AudioInfo> list);

    void play(int position);

    void loadNomore();

    void serverError();

    /**
     * These four are optional, so a page without paging or sorting can leave them empty.
     */
    default void loadMoreSuccess(List<AudioInfo> list) {
    }

    default void refreshList(List<AudioInfo> list, boolean hasMore) {
    }

    default void sortListSucess(List<AudioInfo> list) {
    }

    default void sortFailed() {
    }
}
