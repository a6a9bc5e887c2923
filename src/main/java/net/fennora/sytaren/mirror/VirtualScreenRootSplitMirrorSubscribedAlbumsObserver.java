/*
 * Receives the user's subscribed albums, takes the first one and calls getTracks for it with 0 and
 * 20, in the sort order saved for that album (default "asc"). The tracks go to a
 * VirtualScreenRootSplitMirrorAlbumTracksObserver, which gets this observer's stacked flag as its
 * subscribeMode.
 */
package net.fennora.sytaren.mirror;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.speech.presenter.TTSPresenter;

class VirtualScreenRootSplitMirrorSubscribedAlbumsObserver implements SingleObserver<List<AudioAlbum>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(List<AudioAlbum> audioAlbums) {
        // An empty subscription list stops here with a spoken message, and no track request is
        // made.
        if (audioAlbums.size() <= 0) {
            TTSPresenter.getPresenter(MainApplication.getInstance()).naviSpeak("抱歉，订阅节目没有可播放的内容");
            return;
        }
        AudioAlbum album = audioAlbums.get(0);
        // The sort-order key is the album id followed by ALBUM_LIST_MODE, so each album keeps its
        // own order.
        MusicSource.get()
                .getTracks(album.getId(), 0, 20,
                        SpMusicUtil.getString(MainApplication.getInstance(), album.getId() + "ALBUM_LIST_MODE", "asc"))
                .subscribe(new VirtualScreenRootSplitMirrorAlbumTracksObserver(mirror, album, this.stacked));
    }

    @Override
    public void onError(Throwable e) {
        TTSPresenter.getPresenter(MainApplication.getInstance()).naviSpeak("获取节目失败");
    }

    final VirtualScreenRootSplitMirror mirror;

    /**
     * Passed on unchanged as subscribeMode, so the tracks observer uses it to choose the layer
     * switch.
     */
    final boolean stacked;

    VirtualScreenRootSplitMirrorSubscribedAlbumsObserver(VirtualScreenRootSplitMirror mirror, boolean position) {
        this.mirror = mirror;
        this.stacked = position;
    }
}
