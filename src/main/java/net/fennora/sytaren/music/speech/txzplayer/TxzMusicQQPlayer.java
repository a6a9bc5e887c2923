/*
 * Voice player for action 10012 that opens, closes and plays QQ Music through the shared speech
 * model and the layer stack. close removes QQ Music screens and stops a qplay track. play records
 * a PLAY action whose source actions depend on whether QQMusicApi is connected. toInstallQQMusic
 * sends a play request through the QQMusicDispatcher with an empty SRData.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import android.text.TextUtils;

import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.source.local.QPlayController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.speech.dispatcher.QQMusicDispatcher;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.txz.TxzBizDefault;
import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;
import net.fennora.sytaren.utils.L;

public class TxzMusicQQPlayer extends TxzBasePlayer implements ITmpMusicPlayer {
    private final String TAG = "TxzMusicQQPlayer";
    private QQMusicDispatcher qqMusicDispatcher;

    public TxzMusicQQPlayer(QQMusicDispatcher qqMusicDispatcher, TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        super(actionListener);
        this.qqMusicDispatcher = qqMusicDispatcher;
    }

    /**
     * Asks TxzBizDefault to show ASR page 123 and returns false, leaving the open request
     * unhandled here.
     */
    @Override
    protected boolean open(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        TxzBizDefault.getInstance().asrPage(123);
        return false;
    }

    @Override
    protected boolean close(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        closeQQMusic();
        return true;
    }

    @Override
    protected boolean play(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        playQQMusic(result);
        return false;
    }

    @Override
    public int[] getPlayerType() {
        return new int[]{
                10012
        };
    }

    /**
     * When TxzMusicTools.supportQQMusic is false, an empty string is returned before any other
     * check. For 10012, a missing install starts the download and returns the not-installed
     * message, while an installed app gives null. Other ids use the base rules.
     */
    @Override
    public String getDisableReasonForBiz(int actionId, boolean musicExist4Play) {
        L.e(TAG, "getDisableReasonForBiz()  action ==" + actionId);
        if (!TxzMusicTools.supportQQMusic(context)) {
            return "";
        }
        switch (actionId) {
            case 10012:
                if (!QPlayController.isQQMusicInstalled(context)) {
                    QPlayController.downloadQQMusic(context);
                    return context.getString(R.string.speech_qq_music_not_install);
                }
                break;
            default:
                return super.getDisableReasonForBiz(actionId, musicExist4Play);
        }
        return null;
    }

    /**
     * Pops all layers when the top non-speech layer is a QQMusicFragmentLayer, or a
     * MusicPlayingLayer showing a qplay track. For a qplay track, the QQ Music original-playing
     * flag is cleared with source ASR before stopMusicByCar runs, and only while the voice
     * presenter is alive and the flag is set.
     */
    private void closeQQMusic() {
        L.d(TAG, "closeQQMusic()");
        Layer topExcludeSpeech = LayerManager.get().getTopExcludeSpeech();
        MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();

        if (topExcludeSpeech instanceof QQMusicFragmentLayer
                || ((topExcludeSpeech instanceof MusicPlayingLayer)
                && playing != null && TextUtils.equals(playing.getCurrentMusicType(), "qplay"))) {
            LayerManager.get().popAll();
        }

        if (playing != null && TextUtils.equals("qplay", playing.getCurrentMusicType())) {
            if (VoicePresenter.getPresenter().isAlive() && MusicPlayerStatusManager.isQQMusicOriginalPlaying()) {
                MusicPlayerStatusManager.setOriginalPlayingByQQMusic(false, "ASR");
            }
            stopMusicByCar();
        }
    }

    /**
     * Both branches set PLAY with source action 1 and clear the TTS text. Only when QQMusicApi is
     * not connected is source action 8 added as well.
     */
    private void playQQMusic(SlaverNewMusic.SlaverMusicResult result) {
        L.e(TAG, "playQQMusic");
        if (!QQMusicApi.getInstance(context).isConnected()) {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
            model.setSourceAction((byte) 1);
            model.addSourceAction((byte) 8);
            result.ttsString = "";
            return;
        }

        model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
        model.setSourceAction((byte) 1);
        result.ttsString = "";
    }

    /**
     * Builds a play request from the listener's current result and a fresh empty SRData, then
     * dispatches it with an empty completion callback.
     */
    public void toInstallQQMusic() {
        SlaverNewMusic.SlaverMusicResult result = actionListener.getResult();
        SRData speechParse = new SRData();
        qqMusicDispatcher.dispatchPlay(result, speechParse, model);
        qqMusicDispatcher.dispatchAction(model, () -> {

        });
    }

    @Override
    public String getName() {
        return TAG;
    }
}
