/*
 * Base class for voice-command dispatchers, one per music source, where each subclass reports its
 * source through getMusicType and implements search and the empty-data checks. The shared handlers
 * translate play, continue, next/previous and favor commands into a MUSICACTION on the
 * MusicSpeechModel and a resultCode plus ttsString on the SlaverMusicResult. When the device is on
 * a mobile network and TrafficRemindManager asks for it, they replace the spoken reply with a
 * data-usage notice and raise the speech-remind flag. The class also pauses the car's original
 * playback when a different source takes over from qplay, and it closes any music layers or
 * fragments that are on top.
 */
package net.fennora.sytaren.music.speech.dispatcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.ui.mirror.MusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.normal.MusicBaseFragment;
import net.fennora.sytaren.music.utils.TrafficRemindManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.txz.tools.TxzACMTools;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

/**
 * 音乐语音分将处理器基类。
 */
public abstract class BaseMusicDispatcher {
    /**
     * Uses the runtime subclass name, so log lines show which dispatcher wrote them.
     */
    private final String TAG = getClass().getSimpleName();
    protected Context mContext;
    public BaseMusicDispatcher(Context context) {
        this.mContext = context;
        // init runs inside this constructor, before any subclass field initializers, so an
        // override must not depend on subclass fields.
        init();
    }

    /**
     * Returns true only when something is playing with type "qplay" and this dispatcher's type is
     * not "qplay". For example, playing "qplay" with this dispatcher as "local" gives true, and
     * playing "local" gives false.
     */
    private boolean isChangeQQMusic() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if(musicPlaying != null) {
            String originType = musicPlaying.getCurrentMusicType();
            if (getMusicType().equals(originType)) {
                return false;
            } else if ("qplay".equals(originType) &&
                    !"qplay".equals(getMusicType())) {
                return true;
            }
        }
        return false;
    }

    public void init() {

    }

    /**
     * Pops every mirror layer only when the top one is a music layer, then pops all fragments if
     * the top fragment is a music fragment. Any other screen is left alone.
     */
    public void close() {
        Layer layer = LayerManager.get().getTop();
        if(layer instanceof MusicFragmentLayer
                || layer instanceof MusicPlayingLayer) {
            LayerManager.get().popAll();
        }
        if(ActivityBridge.getImpl().getTopFragment() instanceof MusicBaseFragment) {
            ActivityBridge.getImpl().popAllFragment();
        }
    }

    public boolean hasFocusMusic() {
        return true;
    }

    /**
     * 原音乐源为qplay而当前点播源不是qplay时，暂停原播放。
     */
    public void pauseCarResumeIfNeed(MusicSpeechModel model) {
        // Only actions that start playback can need the pause, while queries and other actions
        // pass through untouched.
        if(model.getMusicaction() == MusicSpeechModel.MUSICACTION.PLAY
                || model.getMusicaction() == MusicSpeechModel.MUSICACTION.PLAY_ALL
                || model.getMusicaction() == MusicSpeechModel.MUSICACTION.NEXT
                || model.getMusicaction() == MusicSpeechModel.MUSICACTION.PREV) {
            Application context = MainApplication.getInstance();
            PXCForCar forCar = PXCService.getInstance(context).getPXCForCar();
            // The car counts as connected only if the link is up, the product is a DA product, and
            // either a Bluetooth headset or an A2DP device is connected.
            boolean isDAConnected = forCar.isConnecting() && forCar.isDAProduct()
                    && (BluetoothUtil.isBlueToothHeadsetConnected()
                    || BluetoothUtil.isBlueToothA2DPConnected());
            // All three conditions must hold, so the original playback is paused only when it is
            // running on the DA car and is being replaced from qplay.
            if(MusicPlayerStatusManager.isOriginalPlaying()
                    && isDAConnected && isChangeQQMusic()) {
                // 暂停原播放
                L.d(TAG, "pauseCarResumeIfNeed");
                TxzACMTools.getInstance(context).doAction("暂停播放");
            }
        }
    }


    /**
     * Only stores the listener in the protected field for subclasses to use.
     */
    public void dispatchAction(MusicSpeechModel model, OnMusicConditionReadyListener listener) {
        this.listener = listener;
    }

    public void favorOrUnFavor(boolean isFavor, SlaverNewMusic.SlaverMusicResult result) {
        //暂不处理
    }

    public abstract boolean dispatchMvwException(SlaverNewMusic.SlaverMusicResult result, String rawText, MusicSpeechModel model);

    /**
     * mvw id播放操作判空处理。
     * @param result
     * @param rawText
     * @param model
     * @return
     */
    public abstract boolean dispatchMvwPlayMusicException(SlaverNewMusic.SlaverMusicResult result, String rawText, MusicSpeechModel model);

    /**
     * 判空处理
     * @param result
     * @param data
     * @param model
     * @return
     */
    public abstract boolean dispatchPlayException(SlaverNewMusic.SlaverMusicResult result, SRData data, MusicSpeechModel model);

    /**
     * Favoriting is not supported here, so the request ends the session and speaks the
     * not-supported message. The unfavor handler below does the same.
     */
    public void dispatchFavorMusic(MusicSpeechModel model, SlaverNewMusic.SlaverMusicResult result) {
        Context context = MainApplication.getInstance();
        result.setExit(true);
        result.ttsString = context.getString(R.string.favor_not_support_by_txz);
        result.resultCode = VoiceSlaver.ProcessResultCode.Exit;
    }

    public void dispatchUnFavorMusic(MusicSpeechModel model, SlaverNewMusic.SlaverMusicResult result) {
        Context context = MainApplication.getInstance();
        result.setExit(true);
        result.ttsString = context.getString(R.string.favor_not_support_by_txz);
        result.resultCode = VoiceSlaver.ProcessResultCode.Exit;
    }
    /**
     * 播放音乐。
     * @param result
     * @param data
     * @param model
     */
    public void dispatchPlay(SlaverNewMusic.SlaverMusicResult result, SRData data, MusicSpeechModel model) {
        // With no playing list, the session exits with the no-music message and the model's action
        // is left unchanged.
        if(MusicPlayingManager.get().getPlayingAudioInfoList().size() == 0) {
            result.resultCode = VoiceSlaver.ProcessResultCode.Exit;
            result.ttsString = MainApplication.getInstance().getString(R.string.speech_understand_music_no_music);
            return;
        }
        model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
        result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
        result.ttsString = getExecutableString();
        // Called last so that a mobile-network notice can replace the success text just set.
        remindIfPhone(result);
    }

    public void dispatchPlayByMvW(SlaverNewMusic.SlaverMusicResult result, String data, MusicSpeechModel model) {
        // Unlike dispatchPlay, an empty list resets the action to DEFAULT and answers with TTS
        // instead of exiting.
        if(MusicPlayingManager.get().getPlayingAudioInfoList().size() == 0) {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            result.resultCode = VoiceSlaver.ProcessResultCode.TTS;
            result.ttsString = MainApplication.getInstance().getString(R.string.speech_understand_music_no_music);
            return;
        }
        model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
        result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
        // The data-usage notice returns early, so getMvwPlayWords is not spoken in that case.
        if(NetUtils.isMobileNetwork(MainApplication.getInstance()) && TrafficRemindManager.get().isNeedRemind()) {
            TrafficRemindManager.get().setSpeechRemind(true);
            result.ttsString = MainApplication.getInstance().getString(R.string.speech_music_not_wifi_notice_qq);
            return;
        }
        result.ttsString = getMvwPlayWords();
    }

    /**
     * 检测数据判空
     *
     * @param result
     * @param data
     * @param model
     */
    public void dispatchPlayContinueByMvW(SlaverNewMusic.SlaverMusicResult result, String data, MusicSpeechModel model) {
        // Same flow as dispatchPlayByMvW, except that both the empty case and the normal case
        // reply with an empty string.
        if(MusicPlayingManager.get().getPlayingAudioInfoList().size() == 0) {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            result.resultCode = VoiceSlaver.ProcessResultCode.TTS;
            result.ttsString = "";
            return;
        }
        model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
        result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
        if(NetUtils.isMobileNetwork(MainApplication.getInstance()) && TrafficRemindManager.get().isNeedRemind()) {
            TrafficRemindManager.get().setSpeechRemind(true);
            result.ttsString = MainApplication.getInstance().getString(R.string.speech_music_not_wifi_notice_qq);
            return;
        }
        result.ttsString = "";
    }

    public void dispatchPlayNextOrPreByMvW(SlaverNewMusic.SlaverMusicResult result, int type, MusicSpeechModel model) {
        if(MusicPlayingManager.get().getPlayingAudioInfoList().size() == 0) {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            result.ttsString = MainApplication.getInstance().getString(R.string.speech_understand_music_no_music);
            result.resultCode = VoiceSlaver.ProcessResultCode.TTS;
            return;
        }
        // Type 2 means next and type 1 means previous. Any other value leaves the action unchanged
        // but still reports Succeed.
        if (type == 2) {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.NEXT);
        } else if (type == 1) {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.PREV);
        }
        result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
        // ttsString is set only for the data-usage notice, and otherwise keeps whatever value the
        // result already had.
        if(NetUtils.isMobileNetwork(MainApplication.getInstance()) && TrafficRemindManager.get().isNeedRemind()) {
            TrafficRemindManager.get().setSpeechRemind(true);
            result.ttsString = MainApplication.getInstance().getString(R.string.speech_music_not_wifi_notice_qq);
        }
    }

    /**
     * Null data gives false. matches() requires the whole raw text to fit the pattern, not just a
     * part of it.
     */
    protected boolean matcherPattern(Pattern mPattern, SRData data) {
        if(data == null) return false;
        Matcher matcher = mPattern.matcher(data.getRawText());
        return matcher.matches();
    }

    protected OnMusicConditionReadyListener listener;

    public interface OnMusicConditionReadyListener {
        void onReady();
    }


    /**
     * While the voice presenter is alive, the runnable is queued to run on its destroy. Otherwise
     * it runs at once on the calling thread.
     */
    protected void runOnVoiceDestroy(Runnable runnable) {
        if(VoicePresenter.getPresenter().isAlive()) {
            VoicePresenter.getPresenter().addOnDestroy(runnable);
        } else {
            runnable.run();
        }
    }

    public abstract boolean search(String rawText, String extract, String extract1, MusicSpeechModel model, SlaverNewMusic.SlaverMusicResult result);
    public abstract String getMusicType();

    protected Activity getActivity() {
        return ActivityStackManager.getInstance().getTopActivity ();
    }

    /**
     * Reads enter_ok from the music module's resources, while getExecutableString reads enter_ok
     * from the speech module's resources.
     */
    protected String getSearchSuccessString() {
        return MainApplication.getInstance().getString(R.string.enter_ok);
    }
    protected String getExecutableString() {
        return MainApplication.getInstance().getString(net.fennora.sytaren.speech.R.string.enter_ok);
    }

    /**
     * Overridable reply for wake-word play commands, which defaults to the executable string.
     */
    protected String getMvwPlayWords() {
        return getExecutableString();
    }

    public void play(MusicSpeechModel model) {
    }

    /**
     * Overwrites ttsString with the mobile-data notice only when on a mobile network and a
     * reminder is due, and leaves resultCode untouched.
     */
    protected void remindIfPhone(SlaverNewMusic.SlaverMusicResult result) {
        if(NetUtils.isMobileNetwork(mContext) && TrafficRemindManager.get().isNeedRemind()) {
            TrafficRemindManager.get().setSpeechRemind(true);
            result.ttsString = mContext.getString(R.string.speech_music_not_wifi_notice_qq);
        }
    }

    /**
     * Returns true only when something is playing and its type equals this dispatcher's type, and
     * false when nothing is playing.
     */
    public boolean matchFocus() {
        MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
        if(playing != null) {
            return getMusicType().equals(playing.getCurrentMusicType());
        }
        return false;
    }

}
