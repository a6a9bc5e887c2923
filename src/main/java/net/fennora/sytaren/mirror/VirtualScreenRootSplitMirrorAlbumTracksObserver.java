/*
 * Receives the track list of one subscribed album and loads it into the shared MusicPlaying state
 * as an "xmly" playlist. It schedules the first track to play one second later, then updates the
 * layer stack. VirtualScreenRootSplitMirrorSubscribedAlbumsObserver creates it after picking the
 * first subscribed album. The subscribeMode flag chooses between two outcomes: refreshing or
 * adding the subscribe page inside an XmlyMusicFragmentLayer that is already shown, or replacing
 * the whole stack with a new XmlyMusicFragmentLayer. An empty list or a failed request ends with a
 * spoken message and leaves playback and layers untouched.
 */
package net.fennora.sytaren.mirror;

import android.os.Bundle;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.subscribe.XmlySubscribeLayer;
import net.fennora.sytaren.speech.presenter.TTSPresenter;

class VirtualScreenRootSplitMirrorAlbumTracksObserver implements SingleObserver<List<AudioInfo>> {

    /**
     * Album whose tracks arrive here; it is stored on MusicPlaying and passed to the layers under
     * the "album" key.
     */
    final AudioAlbum album;

    /**
     * True to show the subscribe page inside the current Xmly layer, false to switch over from one
     * of the other music layers.
     */
    final boolean subscribeMode;

    VirtualScreenRootSplitMirrorAlbumTracksObserver(VirtualScreenRootSplitMirror mirror, AudioAlbum album, boolean subscribeMode) {
       this.album = album;
       this.subscribeMode = subscribeMode;
    }

    @Override
    public void onError(Throwable e) {
        TTSPresenter.getPresenter(MainApplication.getInstance()).naviSpeak("获取节目失败");
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(List<AudioInfo> audioInfoList) {
        // On an empty list it speaks and returns before MusicPlaying is touched, so the current
        // playlist is not replaced.
        if (audioInfoList.size() <= 0) {
            TTSPresenter.getPresenter(MainApplication.getInstance()).naviSpeak("抱歉，订阅节目没有可播放的内容");
            return;
        }
        final MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // Type, album and list are all set before the delayed play is scheduled, so the later
        // play(0) reads this list; start index 0 matches that call.
        musicPlaying.checkAndSetMusicType("xmly");
        musicPlaying.setAudioAlbum(album);
        musicPlaying.setAudioInfoList(audioInfoList, 0);

        // Playback begins 1000 ms later on the pool thread, while the layer switch below runs at
        // once on the calling thread.
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(new Runnable() {
            @Override
            public void run() {
                musicPlaying.play(0, "ASR");
            }
        }, 1000);
        // Overwrites the ALBUM_XMLY_LIST_MODE preference with an empty value after the new
        // playlist is set.
        SpMusicUtil.put(MainApplication.getInstance(), "ALBUM_XMLY_LIST_MODE", "");

        Bundle args = new Bundle();
        args.putInt("position", 0);
        args.putBoolean("need_refresh", true);
        args.putSerializable("album", album);
        // subscribeMode was read before the requests ran; if the top non-speech layer is no
        // longer the Xmly page, nothing is shown. If the subscribe page is already shown it only
        // reloads instead of being pushed a second time.
        if (subscribeMode) {
            if (!(LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer)) {
                return;
            }
            XmlyMusicFragmentLayer layer = (XmlyMusicFragmentLayer) LayerManager.get().getTopExcludeSpeech();
            if (layer.getFragmentLayerManager().getTop() instanceof XmlySubscribeLayer) {
                ((XmlySubscribeLayer) layer.getFragmentLayerManager().getTop()).initData();
            } else {
                layer.getFragmentLayerManager().add(new XmlySubscribeLayer(), args);
            }
        } else {
            // The stack is replaced only when one of these four music layers is on top; any other
            // top layer is left as it is and nothing is opened.
            if (LayerManager.get().getTop() instanceof QQMusicFragmentLayer ||
                    LayerManager.get().getTop() instanceof MusicPlayingLayer ||
                    LayerManager.get().getTop() instanceof LocalMusicFragmentLayer ||
                    LayerManager.get().getTop() instanceof RadioMusicFragmentLayer) {
                args.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_SUBSCRIBE);
                LayerManager.get().replaceAll(new XmlyMusicFragmentLayer(), args);
            }
        }
    }
}
