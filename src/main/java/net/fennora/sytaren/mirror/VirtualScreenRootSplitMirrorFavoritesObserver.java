/*
 * Plays the saved programme list delivered in a Bundle from its first entry, or speaks a message
 * when the list is empty or the request fails.
 */
package net.fennora.sytaren.mirror;

import android.os.Bundle;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.utils.L;

class VirtualScreenRootSplitMirrorFavoritesObserver implements SingleObserver<Bundle> {
    VirtualScreenRootSplitMirrorFavoritesObserver() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    /**
     * Observer for a Bundle whose "list" entry holds the saved programmes; they are played from
     * the first, and an empty list leads to a spoken apology that nothing is saved.
     */
    @Override
    public void onSuccess(Bundle response) {
        // The Bundle must carry a "list" entry, because the size check below reads it directly.
        List<AudioInfo> list = response.getParcelableArrayList("list");
        if (list.size() > 0) {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            musicPlaying.checkAndSetMusicType("xmly");
            musicPlaying.setAudioInfoList(list, 0);
            // Unlike the album path, play starts at once rather than after a delay, and no layer
            // is changed.
            musicPlaying.play(0, "ASR");
        } else {
            TTSPresenter.getPresenter(MainApplication.getInstance()).naviSpeak("抱歉，当前没有收藏节目");
        }
    }

    @Override
    public void onError(Throwable e) {
        // Logs under the mirror's tag before speaking the failure message.
        L.e("VirtualScreenRootSplitMirror", "getSubscribeAlbumList  onError");
        TTSPresenter.getPresenter(MainApplication.getInstance()).naviSpeak("获取节目失败");
    }
}
