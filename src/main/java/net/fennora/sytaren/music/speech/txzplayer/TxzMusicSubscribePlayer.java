/*
 * Handles voice-assistant requests for "xmly" subscriptions: subscribing or unsubscribing the
 * album that is playing, and playing from the user's subscribed albums. Subscribe actions enter
 * through doActionForBiz, while the base player's open, close and play hooks drive page changes
 * and playback. Playback chains two Single requests: the subscription list is fetched, then the
 * first page of tracks of its first album, and then playback is dispatched through the
 * XmlyMusicDispatcher. Every path reads or changes the shared MusicPlayingManager and LayerManager
 * state, so results depend on what is playing and which layer is on top when each callback runs.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.data.source.http.HttpSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverNewMusic.SlaverMusicResult;
import net.fennora.sytaren.music.speech.dispatcher.XmlyMusicDispatcher;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.alubumlist.XmlyAlbumListLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMainLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.subscribe.XmlySubscribeLayer;
import net.fennora.sytaren.music.utils.KeywordTrack;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.txz.TxzBizDefault;
import net.fennora.sytaren.speech.txz.tmp.ITmpAudioPlayer;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItem;
import net.fennora.sytaren.utils.L;

/**
 * Claims the three action codes returned by getPlayerType. The dispatcher passed to the
 * constructor is what actually starts playback in playSubscribProgram.
 */
public class TxzMusicSubscribePlayer extends TxzBasePlayer implements ITmpAudioPlayer {
    private final String TAG = "TxzMusicSubscribePlayer";
    private final XmlyMusicDispatcher xmlyMusicDispatcher;

    public TxzMusicSubscribePlayer(TxzMusicTools.TxzMusicSlaverActionListener multiMediaSlaverActionListener, XmlyMusicDispatcher xmlyMusicDispatcher) {
        super(multiMediaSlaverActionListener);
        this.xmlyMusicDispatcher = xmlyMusicDispatcher;
    }

    /**
     * Code 104 calls xmlySubscribe with true, which adds a subscription, and 105 calls it with
     * false, which cancels one. Both run only after checkCanSubsribe passes. Any other code is
     * ignored, and the method returns true in every case.
     */
    @Override
    protected boolean doActionForBiz(SRData srData, SlaverMusicResult musicResult, int action) {
        switch (action) {
            case 105:
                if (checkCanSubsribe(musicResult, action)) {
                    xmlySubscribe(musicResult, false);
                }
                break;
            case 104:
                if (checkCanSubsribe(musicResult, action)) {
                    xmlySubscribe(musicResult, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A null result means the action is allowed. For 10009, 104 and 105 the login-error string is
     * returned while HttpSource.needLogin reports true. Code 101 is always allowed, and every
     * other code is left to the base class.
     */
    @Override
    public String getDisableReasonForBiz(int action, boolean shouldSubtractDuration) {
        String cause;
        switch (action) {
            case 10009:
            case 104:
            case 105:
                if (HttpSource.needLogin(MainApplication.getInstance())) {
                    cause = context.getString(R.string.xmly_login_error);
                } else {
                    cause = null;
                }
                break;
            case 101:
                cause = null;
                break;
            default:
                cause = super.getDisableReasonForBiz(action, shouldSubtractDuration);
                break;
        }
        return cause;
    }

    @Override
    public int[] getPlayerType() {
        return new int[]{10009, 104, 105};
    }

    @Override
    protected boolean open(SRData message, SlaverMusicResult musicResult) {
        TxzBizDefault.getInstance().asrPage(113);
        return false;
    }

    @Override
    protected boolean close(SRData message, SlaverMusicResult musicResult) {
        closePlayXmlySubscribe();
        return false;
    }

    @Override
    protected boolean play(SRData message, SlaverMusicResult musicResult) {
        L.e(TAG, "play");
        playXmlySubscribe(musicResult, message);
        return false;
    }

    /**
     * Stops playback only when the playing album is flagged as subscribed and the current type is
     * exactly "xmly". It then tries to leave the subscription UI: from the player page the whole
     * stack is replaced by an XmlyMusicFragmentLayer, and from the subscribe or album-list page
     * the inner fragment stack is reset to XmlyMainLayer. Any other top layer is left as it is.
     */
    private void closePlayXmlySubscribe() {
        L.d(TAG, "closePlayXmlySubscribe()");
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            AudioAlbum audioAlbum = musicPlaying.getPlayingAudioAlbum();
            if (audioAlbum != null && audioAlbum.is_subscribe() && TextUtils.equals(musicPlaying.getCurrentMusicType(), "xmly")) {
                L.d(TAG, "audioAlbum.is_subscribe()");
                stopMusicByCar();
            }
        }
        // The stop above happens even without a car connection; only the page changes below need
        // one.
        if (!PXCService.getInstance(context).getPXCForCar().isConnecting()) return;
        Layer next = LayerManager.get().getTop();
        if (next == null) {
            return;
        }

        //判断是否在播放页面
        if (next instanceof MusicPlayingLayer) {
            //结束播放页面
            next.getLayerManager().replaceAll(new XmlyMusicFragmentLayer());
            return;
        }
        //判断是否在专辑界面或者订阅界面
        if (next.getFragmentLayerManager().getTop() instanceof XmlySubscribeLayer
                || next.getFragmentLayerManager().getTop() instanceof XmlyAlbumListLayer) {
            LayerManager.get().getTop().getFragmentLayerManager().replaceAll(new XmlyMainLayer());
        }
    }

    /**
     * Checks run only for codes 104 and 105 while a MusicPlaying exists. With nothing playing it
     * returns true, and xmlySubscribe then does nothing because it finds no album. Both failures
     * show a toast and speak the same text. The type here is compared ignoring case, unlike in
     * closePlayXmlySubscribe.
     */
    private boolean checkCanSubsribe(SlaverMusicResult musicResult, int action) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        boolean isCallback = action == 104 || action == 105;
        if (isCallback && musicPlaying != null) {
            if (!MusicPlayerStatusManager.isOriginalPlaying() || !"xmly".equalsIgnoreCase(musicPlaying.getCurrentMusicType())) {
                MToast.show(context.getString(R.string.subscribe_not_support_by_txz));
                playTTS(musicResult, context.getString(R.string.subscribe_not_support_by_txz));
                return false;
            }
            if (HttpSource.needLogin(MainApplication.getInstance())) {
                MToast.show(R.string.xmly_login_error);
                playTTS(musicResult, context.getString(R.string.xmly_login_error));
                return  false;
            }
        }
        return true;
    }

    /**
     * Current playback is stopped first. isFront records whether the top non-speech layer is an
     * XmlyMusicFragmentLayer at request time; it later decides whether the player page is pushed
     * and which branch toListPage takes.
     */
    private void playXmlySubscribe(SlaverMusicResult musicResult, SRData message) {
        L.e(TAG, "playXmlySubscribe ");
        L.e(TAG, "playXmlySubscribe   是否在XmlyMusicFragmentLayer === " + (LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer));
        stopMusicByCarWithScene();
        getSubscribeAlbumList(musicResult, message, (LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer));
    }

    /**
     * Only the first album in the returned list is used. An empty list leads to a spoken message
     * and toListPage with a null album, so the bundle's "album" entry is null. An error only
     * queues a spoken message and causes no navigation.
     */
    private void getSubscribeAlbumList(SlaverMusicResult musicResult, SRData message, boolean isFront) {
        MusicSource.get().getSubscribe(0L).subscribe(new SingleObserver<List<AudioAlbum>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<AudioAlbum> data) {
                if (data.size() > 0) {
                    // Starts at offset 0, so playback always begins from the first page of this
                    // album.
                    getSubscribeTracks(musicResult, message, data.get(0), 0, isFront);
                } else {
                    runOnVoiceDestroy(() -> TTSPresenter.getPresenter(MainApplication.getInstance()).naviSpeak("抱歉，订阅节目没有可播放的内容"));
                    toListPage(null, isFront);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are logged, and the failure message is deferred through runOnVoiceDestroy
                // like the other spoken messages.
                L.e(TAG, "getSubscribeAlbumList  onError");
                runOnVoiceDestroy(() -> TTSPresenter.getPresenter(MainApplication.getInstance()).naviSpeak("获取节目失败"));
            }
        });
    }

    /**
     * Requests one page of 20 tracks from the offset. The sort order comes from a per-album
     * preference whose key is the album id followed by "ALBUM_LIST_MODE", defaulting to "asc". For
     * album id "123" the key is "123ALBUM_LIST_MODE".
     */
    private void getSubscribeTracks(SlaverMusicResult musicResult, SRData message, AudioAlbum item, int offset, boolean isFront) {
        MusicSource.get().getTracks(item.getId(), offset, 20, SpMusicUtil.getString(MainApplication.getInstance(), item.getId() + "ALBUM_LIST_MODE", "asc")).subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> audioInfos) {
                // A non-empty page starts playback. An empty page speaks a message and opens the
                // list page with this album in the bundle.
                if (audioInfos.size() > 0) {
                    playSubscribProgram(musicResult, message, item, audioInfos, isFront);
                } else {
                    runOnVoiceDestroy(() -> TTSPresenter.getPresenter(MainApplication.getInstance()).directionSpeak("抱歉，订阅节目没有可播放的内容"));
                    toListPage(item, isFront);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the empty case, a request error only speaks and does not navigate.
                runOnVoiceDestroy(() -> TTSPresenter.getPresenter(MainApplication.getInstance()).directionSpeak("获取节目失败"));
            }
        });

    }

    /**
     * The raw text is overwritten and the shared model is set to PLAY with source action 32 and
     * position 0, so the dispatcher starts from the first item. Random mode is switched off before
     * dispatch.
     */
    private void playSubscribProgram(SlaverMusicResult musicResult, SRData message, AudioAlbum audioInfo, List<AudioInfo> list, boolean isFront) {
        message.setRawText("我的订阅");
        model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
        model.setSourceAction(32);
        model.setPlayingPosition(0);
        KeywordTrack.isRandom = false;
        xmlyMusicDispatcher.dispatchPlay(musicResult, message, model);
        // ttsString is emptied before the message and result are handed to
        // VoicePresenter.asrTools. The player page is opened only through runOnVoiceDestroy.
        musicResult.ttsString = "";
        VoicePresenter.getPresenter().asrTools(message,musicResult);
        runOnVoiceDestroy(() -> toPlayerPage(audioInfo,isFront));
    }

    /**
     * The bundle is built before the connection check, but it is used only if navigation happens.
     */
    private void toListPage(AudioAlbum item, boolean isFront) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", 0);
        bundle.putBoolean("need_refresh", true);
        bundle.putSerializable("album", item);
        if (!PXCService.getInstance(context).getPXCForCar().isConnecting()) {
            return;
        }
        // Without incoming projection data, the request falls back to asking TxzBizDefault for
        // page 113 instead of changing layers.
        if (MediaProjectService.isDataReceiving()) {
            if (isFront) {
                // isFront was set by playXmlySubscribe only when the top non-speech layer was an
                // XmlyMusicFragmentLayer; if the top changed while the requests ran, nothing is
                // shown.
                Layer top = LayerManager.get().getTopExcludeSpeech();
                if (!(top instanceof XmlyMusicFragmentLayer)) {
                    return;
                }
                XmlyMusicFragmentLayer next = (XmlyMusicFragmentLayer) top;
                // An existing subscribe page is reloaded with initData rather than stacked a
                // second time. Otherwise a new XmlySubscribeLayer is pushed with the bundle.
                if (next.getFragmentLayerManager().getTop() instanceof XmlySubscribeLayer) {//判断是否为订阅界面
                    XmlySubscribeLayer xmlySubscribe = (XmlySubscribeLayer) next.getFragmentLayerManager().getTop();
                    xmlySubscribe.initData();
                } else {
                    next.getFragmentLayerManager().add(new XmlySubscribeLayer(), bundle);
                }
            } else {
                // This branch checks getTop, not getTopExcludeSpeech. The whole stack is replaced
                // by an XmlyMusicFragmentLayer opening on its subscribe page only when one of
                // these four music layers is on top; any other top is left unchanged.
                Layer layer = LayerManager.get().getTop();
                if (layer instanceof QQMusicFragmentLayer || layer instanceof MusicPlayingLayer
                        || layer instanceof LocalMusicFragmentLayer || layer instanceof RadioMusicFragmentLayer) {
                    L.e(TAG,"isFront== "+isFront);
                    bundle.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_SUBSCRIBE);
                    LayerManager.get().replaceAll(new XmlyMusicFragmentLayer(), bundle);
                }
            }
        } else {
            TxzBizDefault.getInstance().asrPage(113);
        }
    }

    /**
     * Pushes a MusicPlayingLayer carrying the album only when isFront was true; otherwise nothing
     * is shown. No connection check is made here.
     */
    private void toPlayerPage(AudioAlbum audioInfo,boolean isFront) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", 0);
        bundle.putBoolean("need_refresh", true);
        bundle.putSerializable("album", audioInfo);
        if(isFront){
            LayerManager.get().add(new MusicPlayingLayer(), bundle);
        }
    }

    /**
     * Acts on the album of whatever is playing when called, and does nothing if there is none. On
     * success the user gets a toast and speech, and updateUI changes the local subscribe flag. On
     * error only the toast and speech happen, so the local flag keeps its old value.
     */
    protected void xmlySubscribe(SlaverMusicResult musicResult, boolean isSubscribe) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        AudioAlbum audioAlbum = musicPlaying != null ? musicPlaying.getPlayingAudioAlbum() : null;
        if (audioAlbum != null) {
            String id = audioAlbum.getId();
            if (isSubscribe) {
                MusicSource.get().addSubscribe(id).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String data) {
                        MToast.show(context.getString(R.string.has_subscribe));
                        playTTS(musicResult, context.getString(R.string.has_subscribe));
                        updateUI(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        MToast.show(context.getString(R.string.subscribe_error));
                        playTTS(musicResult, context.getString(R.string.subscribe_error));
                    }
                });
            } else {
                MusicSource.get().cancelSubscribe(id).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String data) {
                        MToast.show(context.getString(R.string.has_unsubscribe));
                        playTTS(musicResult, context.getString(R.string.has_unsubscribe));
                        updateUI(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        MToast.show(context.getString(R.string.unsubscribe_error));
                        playTTS(musicResult, context.getString(R.string.unsubscribe_error));
                    }
                });
            }
        }
    }

    /**
     * When an XmlyMusicFragmentLayer is on top, the subscribe page is reloaded or the album-list
     * page gets the new state. Setting is_subscribe on the playing album keeps the later check in
     * closePlayXmlySubscribe in step with the server change.
     */
    private void updateUI(boolean isSubscribe) {
        MusicPlayingManager.get().getMusicPlaying();
        Layer layer = LayerManager.get().getTop();
        if (layer instanceof XmlyMusicFragmentLayer) {
            if (layer.getFragmentLayerManager().getTop() instanceof XmlySubscribeLayer) {//判断是否为订阅界面
                XmlySubscribeLayer xmlySubscribe = (XmlySubscribeLayer) layer.getFragmentLayerManager().getTop();
                xmlySubscribe.initData();
            }
            if (layer.getFragmentLayerManager().getTop() instanceof XmlyAlbumListLayer) {//判断是否为专辑列表界面
                XmlyAlbumListLayer xmlyAlbumList = (XmlyAlbumListLayer) layer.getFragmentLayerManager().getTop();
                xmlyAlbumList.updateSubscribe(isSubscribe);
            }
        }
        if (MusicPlayingManager.get().getMusicPlaying() != null) {
            AudioAlbum audioAlbum = MusicPlayingManager.get().getMusicPlaying().getPlayingAudioAlbum();
            if (audioAlbum != null) {
                audioAlbum.setIs_subscribe(isSubscribe);
            }
        }
    }

    /**
     * Leaves media-item playback to the base player without change.
     */
    @Override
    public void play(ITmpDataMediaItem iTmpDataMediaItem) {
        super.play(iTmpDataMediaItem);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
