/*
 * Handles voice commands for the daily news list. play first checks the network and speaks an
 * error if it is offline; otherwise it stops car playback and fetches the daily-listen list from
 * MusicSource. OpenNewsSingleSubscriber loads that list into the shared MusicPlaying under a fixed
 * album id, schedules the first item to play 400 ms after the voice session ends, and pushes
 * XmlyDailyListenLayer into the xmly fragment stack. close stops playback only when the current
 * xmly album carries that same id. open requests ASR page 117, and only biz code 10014 is claimed.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import android.text.TextUtils;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.ui.mirror.xmly.daily.XmlyDailyListenLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.txz.TxzBizDefault;
import net.fennora.sytaren.speech.txz.tmp.ITmpNewsPlayer;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;

public class TxzNewsPlayer extends TxzBasePlayer implements ITmpNewsPlayer {
    private static final String TAG = "TxzNewsPlayer";

    public TxzNewsPlayer(TxzMusicTools.TxzMusicSlaverActionListener listener) {
        super(listener);
    }

    /**
     * Receives the single daily-listen result. The class is static, so it holds the player
     * explicitly for scheduling and for layer changes.
     */
    private static class OpenNewsSingleSubscriber implements SingleObserver<List<AudioInfo>> {
        private final boolean needPlay;
        private final TxzNewsPlayer player;

        public OpenNewsSingleSubscriber(boolean needPlay, TxzNewsPlayer player) {
            this.needPlay = needPlay;
            this.player = player;
        }

        @Override
        public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

        }

        @Override
        public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull List<AudioInfo> list) {
            // When needPlay is false the list is not loaded at all; only the layer change below
            // happens.
            if (needPlay) {
                // With no MusicPlaying, the fetched list is dropped, but the news layer is still
                // shown.
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    musicPlaying.checkAndSetMusicType("xmly");
                    AudioAlbum album = new AudioAlbum();
                    // closeXmlyNewsLayer matches on this exact id to recognize the list, so both
                    // places must change together.
                    album.setId("1000000002");
                    album.setName("dailyListen");
                    album.setSource("xmly");
                    musicPlaying.setAudioAlbum(album);
                    musicPlaying.setAudioInfoList(list, 0);

                    // Playback waits until the voice session is destroyed and then another 400 ms
                    // on the pool. It then plays index 0 with the tag "ASR" and posts
                    // MUSIC_SPEECH_CHANGE_AUDIOLIST on EventBus.
                    player.runOnVoiceDestroy(() -> CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                        musicPlaying.play(0, "ASR");

                        EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
                    }, 400));
                }

            }
            // Runs for every successful result, whatever needPlay is and whether MusicPlaying
            // existed.
            player.toXmlyNewsLayer();
        }

        @Override
        public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
            // A failed fetch is only logged; nothing is spoken and no layer changes.
            L.e(TAG, "OpenNewsSingleSubscriber error = " + e);
        }
    }

    /**
     * Stops playback only when the current type is "xmly" and the playing album has the
     * daily-listen id. Every other case returns without stopping anything.
     */
    private void closeXmlyNewsLayer(SRData srData, SlaverNewMusic.SlaverMusicResult slaverMusicResult) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        L.e(TAG, "closeXmlyNewsLayer musicPlaying = " + musicPlaying);
        if (musicPlaying == null) {
            return;
        }
        if (TextUtils.equals("xmly", musicPlaying.getCurrentMusicType())) {
            AudioAlbum audioAlbum = musicPlaying.getPlayingAudioAlbum();
            if (audioAlbum != null && "1000000002".equals(audioAlbum.getId())) {
                L.d(TAG, "每日必听类型");
                stopMusicByCar();
                return;
            }
            // Reached when the album is null or has another id; nothing is stopped in either case.
            L.e(TAG, " audioAlbum = null");
        }
    }

    private void openXmlyNewLayer(boolean needPlay) {
        // When offline, the error string is spoken through navi TTS and the method returns before
        // stopping anything, so current audio keeps playing.
        if (!NetUtils.isOpenNetWork(context)) {
            TTSPresenter.getPresenter(context).naviSpeak(context.getResources().getString(R.string.mirror_net_exception));
            return;
        }
        // The current audio is stopped before the fetch starts, so it does not keep playing while
        // the list loads.
        if (needPlay) {
            stopMusicByCar();
        }
        // All result handling happens in OpenNewsSingleSubscriber; needPlay decides whether the
        // list is loaded and played.
        MusicSource.get().getDailyListen().subscribe(new OpenNewsSingleSubscriber(needPlay, this));
    }

    private void toXmlyNewsLayer(){
        // Acts only when the top non-speech layer is the xmly fragment layer. It then checks that
        // layer's own fragment stack and adds XmlyDailyListenLayer only when it is not already on
        // top, so repeated commands do not stack copies.
        Layer layer = LayerManager.get().getTopExcludeSpeech();
        if (layer instanceof XmlyMusicFragmentLayer) {
            Layer secondTopExitSpeechLayer =
                    layer.getFragmentLayerManager().getTopExcludeSpeech();
            if (!(secondTopExitSpeechLayer instanceof XmlyDailyListenLayer)) {
                LayerManager.get().getTopExcludeSpeech().getFragmentLayerManager().add(
                        new XmlyDailyListenLayer()
                );
            }
        }
    }

    /**
     * 关闭新闻播放
     */
    @SuppressWarnings("SameReturnValue")
    @Override
    protected boolean close(SRData srData, SlaverNewMusic.SlaverMusicResult slaverMusicResult) {
        // Returns false on every call, whatever closeXmlyNewsLayer did.
        L.e(TAG, "close()");
        closeXmlyNewsLayer(srData, slaverMusicResult);
        return false;
    }


    @Override
    public String getDisableReasonForBiz(int biz, boolean checkOnly) {
        switch (biz) {
            // Only code 10014 returns a null reason; every other code takes the base class result.
            case 10014:
                return null;
            default:
                return super.getDisableReasonForBiz(biz, checkOnly);
        }
    }

    @Override
    public int[] getPlayerType() {
        return new int[]{10014};
    }

    /**
     * 打开
     */
    @Override
    protected boolean open(SRData value, SlaverNewMusic.SlaverMusicResult slaverMusicResult) {
        L.e(TAG, "open()");
        // Opening only switches the speech engine to ASR page 117; no list is fetched.
        TxzBizDefault.getInstance().asrPage(117);
        return false;
    }

    /**
     * 播放
     */
    @Override
    protected boolean play(SRData srData, SlaverNewMusic.SlaverMusicResult slaverMusicResult) {
        L.e(TAG, "play()");
        // Passes true, so the list is loaded into MusicPlaying and played, not just shown.
        openXmlyNewLayer(true);
        return false;
    }

    @Override
    public String getName() {
        return "TxzNewsPlayer";
    }


}
