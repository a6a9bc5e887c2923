/*
 * Handles voice-assistant requests about the "xmly" favourites list. Actions 31 and 32 favour or
 * unfavour the current track through XmlyMusicDispatcher. Play fetches the favourites from
 * MusicSource and starts them from position 0; open jumps to ASR page 114; close stops favourite
 * playback and steps the mirrored pages back. getPriority raises this player to 100 for 31/32
 * while "xmly" plays natively, and getDisableReasonForBiz blocks its action codes until HttpSource
 * no longer needs a login. The page changes depend on the PXCService car connection and on which
 * layer LayerManager has on top.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Objects;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.FragmentLayer;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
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
import net.fennora.sytaren.music.ui.mirror.xmly.collection.XmlyCollectionLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMainLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.music.utils.KeywordTrack;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.txz.TxzBizDefault;
import net.fennora.sytaren.speech.txz.tmp.ITmpAudioPlayer;
import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;
import net.fennora.sytaren.utils.L;

public class TxzXmlyFavorPlayer extends TxzBasePlayer implements ITmpAudioPlayer, ITmpMusicPlayer {
    private final String TAG = "TxzXmlyFavorPlayer";
    private final XmlyMusicDispatcher xmlyMusicDispatcher;

    public TxzXmlyFavorPlayer(TxzMusicTools.TxzMusicSlaverActionListener txzMusicActionListener, XmlyMusicDispatcher xmlyMusicDispatcher) {
        super(txzMusicActionListener);
        this.xmlyMusicDispatcher = xmlyMusicDispatcher;
    }

    @Override
    protected boolean doActionForBiz(SRData srData, SlaverMusicResult slaverMusicResult, int action) {
        L.e(TAG, "doActionForBiz -> action:" + action);
        switch (action) {
            case 31:
                if (checkCanFavor(slaverMusicResult, action)) {
                    xmlyMusicDispatcher.favorOrUnFavor(true, slaverMusicResult);
                }
                break;

            case 32:
                if (checkCanFavor(slaverMusicResult, action)) {
                    xmlyMusicDispatcher.favorOrUnFavor(false, slaverMusicResult);
                }
                break;
        }
        return true;
    }

    /**
     * Refuses only when a MusicPlaying exists and either native playback is off or its type is not
     * "xmly". A refusal shows a toast and speaks the same string. With no MusicPlaying it only
     * logs and still returns true, so the favour call goes ahead. Actions other than 31/32 also
     * pass.
     */
    private boolean checkCanFavor(SlaverMusicResult slaverMusicResult, int action) {
        if (action == 31 || action == 32) {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                L.d(TAG, "checkCanFavor()   currentType = " + musicPlaying.getCurrentMusicType());
                if (MusicPlayerStatusManager.isOriginalPlaying() && "xmly".equalsIgnoreCase(musicPlaying.getCurrentMusicType())) {
                    return true;
                } else {
                    MToast.show(context.getString(R.string.favor_not_support_by_txz));
                    playTTS(slaverMusicResult, context.getString(R.string.favor_not_support_by_txz));
                    return false;
                }
            } else {
                L.e(TAG, "musicPlaying == null");
            }
        }
        return true;
    }

    @Override
    public long getPriority(int action) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (MusicPlayerStatusManager.isOriginalPlaying() && musicPlaying != null && musicPlaying.getCurrentMusicType().equalsIgnoreCase("xmly")) {
            if (action == 31 || action == 32) {
                //优先级最高
                helper.setGoalPlayer(this);
                L.d(TAG, "getPriority()  (playing：XMLY)   Priority  ===  100");
                return 100;
            } else {
                return 90;
            }
        }
        return 90;
    }

    @Override
    public int[] getPlayerType() {
        return new int[]{10010, 31, 32};
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    protected boolean play(SRData srData, SlaverMusicResult slaverMusicResult) {
        L.e(TAG, "play");
        playXmlyFavor(slaverMusicResult, srData);
        return false;
    }

    /**
     * Current car music is stopped before the fetch. isFront is captured now, before the
     * asynchronous result arrives, from whether the top non-speech layer is an
     * XmlyMusicFragmentLayer.
     */
    private void playXmlyFavor(SlaverMusicResult slaverMusicResult, SRData srData) {
        L.e(TAG, "playXmlySubscribe ");
        L.e(TAG, "playXmlySubscribe   是否在XmlyMusicFragmentLayer === " + (LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer));
        stopMusicByCarWithScene();
        getSubscribeAlbumList(slaverMusicResult, srData, LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer);
    }

    /**
     * Requests favourites with argument 0 and reads the "list" parcelable array from the result
     * Bundle. A non-empty list goes to playFavorProgram. An empty one speaks an apology and opens
     * the list page. No Disposable is kept from onSubscribe, so the request cannot be cancelled
     * here.
     */
    private void getSubscribeAlbumList(SlaverMusicResult slaverMusicResult, SRData srData, boolean isFront) {
        MusicSource.get().getFavourite(0).subscribe(new SingleObserver<Bundle>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Bundle bundle) {
                List<AudioInfo> list = bundle.getParcelableArrayList("list");
                if (list.size() > 0) {
                    playFavorProgram(slaverMusicResult, srData, isFront, list);
                } else {
                    // Speech is deferred through runOnVoiceDestroy instead of being spoken
                    // directly.
                    runOnVoiceDestroy(() -> TTSPresenter.getPresenter(MainApplication.getInstance())
                            .directionSpeak("抱歉，收藏节目没有可播放的内容"));
                    toListPage(isFront);
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, "getSubscribeAlbumList  onError");
                // On failure only a spoken message is given; no page is opened.
                runOnVoiceDestroy(() -> TTSPresenter.getPresenter(MainApplication.getInstance())
                        .directionSpeak("获取节目失败"));
            }
        });
    }

    /**
     * Runs two independent steps. First, car music stops only if the playing item is a favourite
     * and its type equals "xmly", compared case-sensitively here. Second, while the car is
     * connected, a player page on top is replaced by XmlyMusicFragmentLayer, or a collection child
     * page is replaced by XmlyMainLayer.
     */
    private void closePlayXmlyFavor() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            AudioInfo audioInfo = musicPlaying.getPlayingAudioInfo();
            if (audioInfo != null && audioInfo.is_favourite() && TextUtils.equals(musicPlaying.getCurrentMusicType(), "xmly")){
                L.d(TAG, "audioInfo.is_favourite()");
                stopMusicByCar();
            }
        }

        if (PXCService.getInstance(context).getPXCForCar().isConnecting()) {
            Layer top = LayerManager.get().getTop();
            if (top != null) {
                if (top instanceof MusicPlayingLayer) {
                    top.getLayerManager().replaceAll(new XmlyMusicFragmentLayer());
                } else {
                    // requireNonNull throws if the top layer has no fragment layer manager.
                    Layer fragmentLayer = Objects.requireNonNull(top.getFragmentLayerManager()).getTop();
                    if (fragmentLayer instanceof XmlyCollectionLayer) {
                        LayerManager.get().getTop().getFragmentLayerManager().replaceAll(new XmlyMainLayer());
                    }
                }
            }
        }
    }

    /**
     * srData and model are rewritten before dispatch, so the dispatcher sees a PLAY action with
     * source action 32, position 0 and non-random order. ttsString is cleared after dispatch, so
     * asrTools receives an empty string.
     */
    private void playFavorProgram(SlaverMusicResult slaverMusicResult, SRData srData, boolean isFront, List<AudioInfo> list) {
        srData.setRawText("我的收藏");
        model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
        model.setSourceAction(32);
        model.setPlayingPosition(0);
        KeywordTrack.isRandom = false;
        xmlyMusicDispatcher.dispatchPlay(slaverMusicResult, srData, model);
        slaverMusicResult.ttsString = "";
        VoicePresenter.getPresenter().asrTools(srData, slaverMusicResult);
        toPlayerPage(isFront);
    }

    /**
     * Acts only while the car is connected. When data is being received and the Xmly page is in
     * front, it refreshes an existing collection child with initData or pushes a new one. When one
     * of the four other music layers is on top, it replaces the whole stack with
     * XmlyMusicFragmentLayer opened on the favour page. When no data is received, it falls back to
     * asrPage(114). Any other top layer gets no change.
     */
    private void toListPage(boolean isFront) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", 0);
        bundle.putBoolean("need_refresh", true);
        if (PXCService.getInstance(context).getPXCForCar().isConnecting()) {
            if (MediaProjectService.isDataReceiving()) {
                if (isFront && LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer) {
                    // The cast holds because this layer type is checked to be on top right now.
                    FragmentLayer topExcludeSpeechLayer = (XmlyMusicFragmentLayer) LayerManager.get().getTopExcludeSpeech();
                    Layer fragmentLayer = topExcludeSpeechLayer.getFragmentLayerManager().getTopExcludeSpeech();
                    if (fragmentLayer instanceof XmlyCollectionLayer) {
                        ((XmlyCollectionLayer) topExcludeSpeechLayer.getFragmentLayerManager().getTopExcludeSpeech()).initData();
                    } else {
                        topExcludeSpeechLayer.getFragmentLayerManager().add(new XmlyCollectionLayer(), bundle);
                    }
                } else if (LayerManager.get().getTop() instanceof QQMusicFragmentLayer || LayerManager.get().getTop() instanceof MusicPlayingLayer || LayerManager.get().getTop() instanceof LocalMusicFragmentLayer || LayerManager.get().getTop() instanceof RadioMusicFragmentLayer) {
                    L.e(TAG, "isFront== " + isFront);
                    bundle.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_FAVOR);
                    LayerManager.get().replaceAll(new XmlyMusicFragmentLayer(), bundle);
                }
            } else {
                TxzBizDefault.getInstance().asrPage(114);
            }
        }
    }

    /**
     * The player page is pushed only when the Xmly page was in front at request time; otherwise
     * nothing is shown.
     */
    private void toPlayerPage(boolean isFront) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", 0);
        bundle.putBoolean("need_refresh", true);
        if (isFront) {
            LayerManager.get().add(new MusicPlayingLayer(), bundle);
        }
    }

    @Override
    public String getDisableReasonForBiz(int action, boolean isPreferable) {
        if (action == 10010 || action == 31 || action == 32) {
            if (HttpSource.needLogin(MainApplication.getInstance())) {
                return context.getString(R.string.xmly_login_error);
            }
            return null;
        }
        return super.getDisableReasonForBiz(action, isPreferable);
    }

    @Override
    protected boolean open(SRData srData, SlaverMusicResult slaverMusicResult) {
        TxzBizDefault.getInstance().asrPage(114);
        return false;
    }

    @Override
    protected boolean close(SRData srData, SlaverMusicResult slaverMusicResult) {
        closePlayXmlyFavor();
        return false;
    }
}
