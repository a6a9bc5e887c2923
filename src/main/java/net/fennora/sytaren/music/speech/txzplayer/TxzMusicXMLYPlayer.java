/*
 * Handles voice commands for the "xmly" music source through the TxzBasePlayer flow. close removes
 * the xmly screens and stops playback when the current music type is "xmly". open asks
 * TxzBizDefault for ASR page 11. play acquires Bluetooth A2DP through the car service, marks the
 * inherited model as a PLAY with source action 32, and hands the request to the
 * XmlyMusicDispatcher. The player claims only biz code 10011, both in getPlayerType and in
 * getDisableReasonForBiz.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import android.text.TextUtils;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.speech.dispatcher.XmlyMusicDispatcher;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.txz.TxzBizDefault;
import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;
import net.fennora.sytaren.utils.L;

public class TxzMusicXMLYPlayer extends TxzBasePlayer implements ITmpMusicPlayer {
    private final String TAG = getClass().getSimpleName();
    /**
     * Injected at construction and used only by play, which hands it every play request together
     * with the shared model.
     */
    private final XmlyMusicDispatcher xmlyMusicDispatcher;

    public TxzMusicXMLYPlayer(XmlyMusicDispatcher xmlyMusicDispatcher,
                              TxzMusicTools.TxzMusicSlaverActionListener listener) {
        super(listener);
        this.xmlyMusicDispatcher = xmlyMusicDispatcher;
    }

    /**
     * 关闭喜马拉雅
     */
    private void closXmly() {
        L.d(TAG, "closXmly()");
        // The top layer is read while ignoring any speech overlay. All layers are popped only if
        // it is the xmly fragment layer, or a MusicPlayingLayer while the current music type is
        // "xmly".
        Layer layer = LayerManager.get().getTopExcludeSpeech();
        MusicPlaying exoMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer
                || (layer instanceof MusicPlayingLayer && exoMusicPlaying != null
                && TextUtils.equals(exoMusicPlaying.getCurrentMusicType(), "xmly"))) {
            LayerManager.get().popAll();
        }
        // Stopping is checked apart from the layer test, so xmly audio behind any other layer is
        // still stopped while that layer stays on screen. If MusicPlaying is null, nothing is
        // popped through the playing-layer branch and nothing is stopped.
        if (exoMusicPlaying != null) {
            if (TextUtils.equals("xmly", exoMusicPlaying.getCurrentMusicType())) {
                stopMusicByCar();
            }
        }

    }


    /**
     * 关闭喜马拉雅
     */
    @SuppressWarnings("SameReturnValue")
    @Override
    protected boolean close(SRData srData, SlaverNewMusic.SlaverMusicResult slaverMusicResult) {
        // Returns true on every call, whatever closXmly found or stopped.
        closXmly();
        return true;
    }


    @Override
    public String getDisableReasonForBiz(int biz, boolean checkOnly) {
        // Only code 10011 returns a null reason; every other code takes the base class result.
        switch (biz) {
            case 10011:
                return null;
            default:
                return super.getDisableReasonForBiz(biz, checkOnly);
        }
    }

    @Override
    public int[] getPlayerType() {
        // Builds a new one-element array on each call, so callers cannot change the stored type
        // list.
        return new int[]{10011};
    }


    /**
     * 打开专辑
     */
    @Override
    protected boolean open(SRData value, SlaverNewMusic.SlaverMusicResult slaverMusicResult) {
        // No album is opened here; the request only switches the speech engine to ASR page 11, and
        // false is returned.
        TxzBizDefault.getInstance().asrPage(11);
        return false;
    }

    /**
     * 播放歌曲
     */
    @Override
    protected boolean play(SRData srData, SlaverNewMusic.SlaverMusicResult slaverMusicResult) {
        L.d(TAG, "play()");
        // A2DP is acquired before dispatch, passing this player's name and whether original
        // playback is active according to MusicPlayerStatusManager.
        PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().sendAcquireBtA2dpCommand("TxzMusicXMLYPlayer",
            MusicPlayerStatusManager.isOriginalPlaying());
        // The inherited model must be filled before dispatchPlay, because the dispatcher receives
        // it as an argument.
        model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
        model.setSourceAction(32);
        xmlyMusicDispatcher.dispatchPlay(slaverMusicResult, srData, model);
        // Runs after dispatch, so any text the dispatcher wrote into ttsString is overwritten with
        // an empty string.
        slaverMusicResult.ttsString = "";
        return false;
    }

    @Override
    public String getName() {
        return "TxzMusicXMLYPlayer";
    }
}
