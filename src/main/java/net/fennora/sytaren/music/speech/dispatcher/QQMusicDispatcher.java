/*
 * Routes voice music commands to the QQ Music app. Each dispatch method checks whether QQ Music is
 * installed and connected, then writes a spoken reply and a result code into the shared
 * SlaverMusicResult. When the app is missing or not connected, the method tags the
 * MusicSpeechModel with source action 4 or 8. dispatchAction acts on those tags: 4 starts a
 * download, and 8 queues a job on QQMusicController and calls syncData. Login is checked by
 * blocking up to three seconds on an auth request, and favoriting goes through QQMusicApi by the
 * current song's mid.
 */
package net.fennora.sytaren.music.speech.dispatcher;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.source.local.QPlayController;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qplay.QQMusicListener;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.qq.SearchMusicAction;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.speech.SpeechMusicUtils;
import net.fennora.sytaren.music.utils.TrafficRemindManager;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Dispatcher for the "qplay" music type; it implements the QQMusicListener command listener so it
 * can hand itself to the QQMusicListener singleton.
 */
public class QQMusicDispatcher extends BaseMusicDispatcher implements QQMusicListener.OnVoiceCommandListener {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Preset to true before each auth request in hasFocusMusic, written by the auth callbacks and
     * read after the latch wait.
     */
    private boolean isQQLogin;
    /**
     * Passed to each SearchMusicAction built in dispatchAction; null until
     * setConnectSearchResultListener is called, and a later call only affects searches built
     * afterwards.
     */
    private SearchMusicAction.OnResultListener onResultListener;

    public QQMusicDispatcher(Context context) {
        super(context);
    }

    /**
     * Returns true when the stored "SP_QQ_PLAYING_INFO" preference is null or empty, since
     * TextUtils.isEmpty covers both.
     */
    private boolean hasPlayedQQMusic() {
        return TextUtils.isEmpty(SpMusicUtil.getString(MainApplication.getInstance(), "SP_QQ_PLAYING_INFO", null));
    }

    /**
     * Sets this dispatcher as the command listener on the QQMusicListener singleton;
     * unRigistQQMusicConnectListener clears it again with null.
     */
    private void registQQMusicConnectListener() {
        QQMusicListener.getInstance(mContext).setCommandListener(this);
    }

    /**
     * Hands the TTS request to the base class's runOnVoiceDestroy instead of calling the bridge
     * directly; used for favorite results under the TXZ engine.
     */
    private void speakTTS(String text) {
        runOnVoiceDestroy(()-> VoiceBridge.getImpl().ttsDirection(text));
    }

    private void unRigistQQMusicConnectListener() {
        QQMusicListener.getInstance(mContext).setCommandListener(null);
    }

    @Override
    public String getMusicType() {
        return "qplay";
    }

    /**
     * Acts on source-action tags left by the other dispatch methods. Tag 4 starts a QQ Music
     * download, and tag 8 queues a job on QQMusicController before calling syncData. Anything else
     * reports ready at once. Source action 1 only matters inside the 8 branch, with no keyword and
     * a music action that is neither PREV nor NEXT.
     */
    @Override
    public void dispatchAction(final MusicSpeechModel musicModel, OnMusicConditionReadyListener listener) {
        super.dispatchAction(musicModel, listener);
        if (musicModel.containAction(4)) {
            QPlayController.downloadQQMusic(MainApplication.getInstance());
        } else if (musicModel.containAction(8)) {
            final QQMusicController instance = QQMusicController.getInstance(MainApplication.getInstance());
            // With no keyword, the queued job is chosen from the music action; with a keyword, a
            // SearchMusicAction is queued instead and reports through onResultListener.
            if (TextUtils.isEmpty(musicModel.getKeyWord())) {
                if (musicModel.getMusicaction() == MusicSpeechModel.MUSICACTION.PREV) {
                    instance.setConnectedAction(() -> {
                        instance.playPrevious("ASR");
                        // After skipping a track, posts the audio-list-change event so subscribers
                        // can refresh.
                        EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
                    });
                } else if (musicModel.getMusicaction() == MusicSpeechModel.MUSICACTION.NEXT) {
                    instance.setConnectedAction(() -> {
                        instance.playNext("ASR");
                        EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
                    });
                } else if (musicModel.containAction(1)) {
                    // Play is deferred by 500 ms on the shared thread pool instead of running
                    // inside the connected action itself.
                    instance.setConnectedAction(() -> CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> instance.play("ASR"), 500));
                } else {
                    instance.setConnectedAction(() -> {
                        // The listener may be null here, in which case the queued job does
                        // nothing.
                        if (listener != null) listener.onReady();
                    });
                }
            } else {
                SearchMusicAction searchMusicAction = new SearchMusicAction(mContext, musicModel.getKeyWord(), onResultListener);
                instance.setConnectedAction(searchMusicAction);
            }
            // Runs after setConnectedAction in every sub-branch, so the job is in place before
            // syncing starts.
            instance.syncData();
        } else {
            listener.onReady();
        }
    }

    /**
     * Hands off to the base favor logic only when QQ Music is connected, logged in and not playing
     * on its own; when it is playing on its own, the reply is the executable string with Succeed.
     * A missing login exits with a login prompt. When QQ Music is unavailable, a locked or dark
     * screen exits and a missing app gets tag 4. Otherwise the connecting reply is given and tag 8
     * is added.
     */
    @Override
    public void dispatchFavorMusic(MusicSpeechModel music, SlaverNewMusic.SlaverMusicResult result) {
        boolean available = QPlayController.isQQMusicInstalled(mContext) && QQMusicApi.getInstance(mContext).isConnected();
        if (available) {
            // hasFocusMusic may block this thread for up to 3 seconds while login is checked.
            if (hasFocusMusic()) {
                if (!MusicPlayerStatusManager.isQQMusicOriginalPlaying()) {
                    super.dispatchFavorMusic(music, result);
                } else {
                    result.ttsString = getExecutableString();
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                }
            } else {
                result.ttsString = mContext.getString(R.string.speech_qq_music_not_login);
                result.resultCode = VoiceSlaver.ProcessResultCode.Exit;
            }
        } else {
            if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                result.ttsString = MainApplication.getInstance().getString(R.string.open_app_no_operation);
                result.resultCode = VoiceSlaver.ProcessResultCode.Exit;
            } else if (!QPlayController.isQQMusicInstalled(mContext)) {
                result.ttsString = mContext.getString(R.string.speech_qq_music_not_install);
                music.addSourceAction(4);
                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            } else {
                result.ttsString = mContext.getString(R.string.speech_understand_music_qq_connecting);
                // On mobile data with a reminder due, the traffic notice is appended to the
                // connecting reply, and setSpeechRemind(true) records that it was spoken.
                if (NetUtils.isMobileNetwork(mContext) && TrafficRemindManager.get().isNeedRemind()) {
                    result.ttsString += mContext.getString(R.string.speech_music_not_wifi_notice_append);
                    TrafficRemindManager.get().setSpeechRemind(true);
                }
                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                music.addSourceAction(8);
            }
        }
    }

    /**
     * Returns true, with an empty reply and the TTS result code, when QQ Music is missing or not
     * connected; returns false only when both hold.
     */
    @Override
    public boolean dispatchMvwException(SlaverNewMusic.SlaverMusicResult reuslt, String keyWord, MusicSpeechModel musicModel) {
        if (!QPlayController.isQQMusicInstalled(mContext)) {
            reuslt.ttsString = "";
            reuslt.resultCode = VoiceSlaver.ProcessResultCode.TTS;
            return true;
        }

        if (!QQMusicApi.getInstance(mContext).isConnected()) {

            reuslt.ttsString = "";
            reuslt.resultCode = VoiceSlaver.ProcessResultCode.TTS;
            return true;
        }
        return false;
    }

    /**
     * Shared guard for the wake-word play paths. Unlike dispatchPlayException, it uses the TTS
     * code on a locked screen and leaves the music action unchanged. When connecting, its reply is
     * empty and only gains text if the traffic notice is due. It returns true whenever it filled
     * the result.
     */
    @Override
    public boolean dispatchMvwPlayMusicException(SlaverNewMusic.SlaverMusicResult reuslt, String keyWord, MusicSpeechModel musicModel) {
        if (!QPlayController.isQQMusicInstalled(mContext) || !QQMusicApi.getInstance(mContext).isConnected()) {
            if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                reuslt.ttsString = MainApplication.getInstance().getString(R.string.open_app_no_operation);
                reuslt.resultCode = VoiceSlaver.ProcessResultCode.TTS;
                return true;
            }
            if (!QPlayController.isQQMusicInstalled(mContext)) {
                reuslt.ttsString = mContext.getString(R.string.speech_qq_music_not_install);
                musicModel.addSourceAction(4);
                reuslt.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                return true;
            }
            // Starts empty, so the append below yields the traffic notice alone.
            reuslt.ttsString = "";
            if (NetUtils.isMobileNetwork(mContext) && TrafficRemindManager.get().isNeedRemind()) {
                reuslt.ttsString += mContext.getString(R.string.speech_music_not_wifi_notice_append);
                TrafficRemindManager.get().setSpeechRemind(true);
            }
            musicModel.addSourceAction(8);
            reuslt.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            return true;
        }
        return false;
    }

    /**
     * After the exception guard, acts only when MusicPlayingManager reports a current item;
     * otherwise the result is left as the caller passed it. On mobile data with a reminder due,
     * the QQ traffic notice replaces the executable string.
     */
    @Override
    public void dispatchPlay(SlaverNewMusic.SlaverMusicResult result, SRData request, MusicSpeechModel musicModel) {
        if (dispatchPlayException(result, request, musicModel)) return;
        if (null != MusicPlayingManager.get().getMusicPlaying()) {
            result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            if (NetUtils.isMobileNetwork(mContext) && TrafficRemindManager.get().isNeedRemind()) {
                TrafficRemindManager.get().setSpeechRemind(true);
                result.ttsString = mContext.getString(R.string.speech_music_not_wifi_notice_qq);
            } else {
                result.ttsString = getExecutableString();
            }
            // pauseCarResumeIfNeed is skipped on the JSBD28 and JSBD30 channels.
            if(!ChannelUtil.isJSBD28Channel() && !ChannelUtil.isJSBD30Channel())
                pauseCarResumeIfNeed(musicModel);
        }
    }

    /**
     * Resets the music action to DEFAULT whenever QQ Music is missing or not connected, then
     * chooses a reply. A locked screen exits, and a missing app gets tag 4. Otherwise the
     * connecting reply, with an optional traffic notice, is given and tag 8 is added. Returns
     * false only when the app is installed and connected.
     */
    @Override
    public boolean dispatchPlayException(SlaverNewMusic.SlaverMusicResult reuslt, SRData request, MusicSpeechModel musicModel) {
        if(!QPlayController.isQQMusicInstalled(mContext) || !QQMusicApi.getInstance(mContext).isConnected()){
            musicModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                reuslt.ttsString = MainApplication.getInstance().getString(R.string.open_app_no_operation);
                reuslt.resultCode = VoiceSlaver.ProcessResultCode.Exit;
                return true;
            }
            if (!QPlayController.isQQMusicInstalled(mContext)) {
                reuslt.ttsString = mContext.getString(R.string.speech_qq_music_not_install);
                musicModel.addSourceAction(4);
                reuslt.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                return true;
            }
            reuslt.ttsString = mContext.getString(R.string.speech_understand_music_qq_connecting);
            if (NetUtils.isMobileNetwork(mContext) && TrafficRemindManager.get().isNeedRemind()) {
                reuslt.ttsString += mContext.getString(R.string.speech_music_not_wifi_notice_append);
                TrafficRemindManager.get().setSpeechRemind(true);
            }
            reuslt.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            musicModel.addSourceAction(8);
            return true;
        }
        return false;
    }

    /**
     * Has an empty body, so calling play on this dispatcher has no effect.
     */
    @Override
    public void play(MusicSpeechModel musicModel) {

    }

    /**
     * When the guard passes and something is playing, adds source action 1 and replies with
     * getMvwPlayWords. If the traffic notice is due, it replies with that notice instead and
     * returns early.
     */
    @Override
    public void dispatchPlayByMvW(SlaverNewMusic.SlaverMusicResult reuslt, String keyWord, MusicSpeechModel musicModel) {
        if(dispatchMvwPlayMusicException(reuslt, keyWord, musicModel)) return;
        if(null != MusicPlayingManager.get().getMusicPlaying()){
            musicModel.addSourceAction(1);
            reuslt.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            if (NetUtils.isMobileNetwork(mContext) && TrafficRemindManager.get().isNeedRemind()) {
                TrafficRemindManager.get().setSpeechRemind(true);
                reuslt.ttsString = mContext.getString(R.string.speech_music_not_wifi_notice_qq);
                return;
            }
            reuslt.ttsString = getMvwPlayWords();
        }
    }

    /**
     * Sets Succeed even when nothing is playing. With something playing, it adds action 1 with an
     * empty reply unless the traffic notice is due.
     */
    @Override
    public void dispatchPlayContinueByMvW(SlaverNewMusic.SlaverMusicResult reuslt, String keyWord, MusicSpeechModel musicModel) {
        if(dispatchMvwPlayMusicException(reuslt, keyWord, musicModel)) return;
        reuslt.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
        if(!QPlayController.isQQMusicInstalled(mContext) || !QQMusicApi.getInstance(mContext).isConnected()){
            // 断开连接，不播放.
            musicModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            return;
        }
        if (null != MusicPlayingManager.get().getMusicPlaying()) {
            musicModel.addSourceAction(1);
            reuslt.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            if (NetUtils.isMobileNetwork(mContext) && TrafficRemindManager.get().isNeedRemind()) {
                TrafficRemindManager.get().setSpeechRemind(true);
                reuslt.ttsString = mContext.getString(R.string.speech_music_not_wifi_notice_qq);
                return;
            }
            reuslt.ttsString = "";
        }
    }

    /**
     * Operator 2 maps to NEXT and 1 to PREV; any other value leaves the action as it was. The
     * reply is only set when something is playing and the traffic notice is due; otherwise
     * ttsString is left untouched.
     */
    @Override
    public void dispatchPlayNextOrPreByMvW(SlaverNewMusic.SlaverMusicResult reuslt, int operator, MusicSpeechModel musicModel) {
        if(dispatchMvwPlayMusicException(reuslt, "", musicModel)) return;
        reuslt.resultCode = VoiceSlaver.ProcessResultCode.Succeed;

        if(!QPlayController.isQQMusicInstalled(mContext) || !QQMusicApi.getInstance(mContext).isConnected()){
            // 断开连接，不播放.
            musicModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            return;
        }

        if (null != MusicPlayingManager.get().getMusicPlaying()) {
            if(operator == 2)
                musicModel.setMusicaction(MusicSpeechModel.MUSICACTION.NEXT);
            else if(operator == 1)
                musicModel.setMusicaction(MusicSpeechModel.MUSICACTION.PREV);

            if (NetUtils.isMobileNetwork(mContext) && TrafficRemindManager.get().isNeedRemind()) {
                TrafficRemindManager.get().setSpeechRemind(true);
                reuslt.ttsString = mContext.getString(R.string.speech_music_not_wifi_notice_qq);
                return;
            }
        }
    }

    /**
     * Mirrors dispatchFavorMusic branch for branch. It defers to the base unfavor logic only when
     * QQ Music is connected, logged in and not playing on its own.
     */
    @Override
    public void dispatchUnFavorMusic(MusicSpeechModel music, SlaverNewMusic.SlaverMusicResult result) {
        boolean available = QPlayController.isQQMusicInstalled(mContext) && QQMusicApi.getInstance(mContext).isConnected();
        if (available) {
            if (hasFocusMusic()) {
                if (!MusicPlayerStatusManager.isQQMusicOriginalPlaying()) {
                    super.dispatchUnFavorMusic(music, result);
                } else {
                    result.ttsString = getExecutableString();
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                }
            } else {
                result.ttsString = mContext.getString(R.string.speech_qq_music_not_login);
                result.resultCode = VoiceSlaver.ProcessResultCode.Exit;
            }
        } else {
            if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                result.ttsString = MainApplication.getInstance().getString(R.string.open_app_no_operation);
                result.resultCode = VoiceSlaver.ProcessResultCode.Exit;
            } else if (!QPlayController.isQQMusicInstalled(mContext)) {
                result.ttsString = mContext.getString(R.string.speech_qq_music_not_install);
                music.addSourceAction(4);
                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            } else {
                result.ttsString = mContext.getString(R.string.speech_understand_music_qq_connecting);
                if (NetUtils.isMobileNetwork(mContext) && TrafficRemindManager.get().isNeedRemind()) {
                    result.ttsString += mContext.getString(R.string.speech_music_not_wifi_notice_append);
                    TrafficRemindManager.get().setSpeechRemind(true);
                }
                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                music.addSourceAction(8);
            }
        }
    }

    /**
     * Without a current QQ song, falls back to the base implementation. Otherwise it sends a
     * one-element list with the current song's mid to setFavouriteState and fills the result from
     * the callbacks. The reply therefore depends on when QQMusicApi calls back.
     */
    @Override
    public void favorOrUnFavor(boolean isFavor, SlaverNewMusic.SlaverMusicResult result) {
        if(QQConstant.CURRENT_PLAY_SONG == null){
            L.e(TAG,"current song is null");
            super.favorOrUnFavor(isFavor,result);
            return;
        }
        ArrayList<String> songMid = new ArrayList<>();
        songMid.add(QQConstant.CURRENT_PLAY_SONG.getMid());
        QQMusicApi.getInstance(MainApplication.getInstance()).setFavouriteState(isFavor, songMid, new QQMusicApi.ExecuteListener() {
            @Override
            public void onExecuteError(String url, int code) {
                //请在手机上登录QQ音乐
                L.e(TAG, "url=== " + url + "\n code === " + code);
                // Error code 7 gets a fixed prompt, both spoken and toasted, asking the user to
                // log in to QQ Music on the phone. Other codes get the favor or unfavor failure
                // text, and every error still ends with Succeed.
                if (code == 7) {
                    result.ttsString = "请在手机上登录QQ音乐";
                    MToast.show("请在手机上登录QQ音乐");
                } else {
                    result.ttsString = isFavor ? mContext.getString(R.string.favor_qmusic_failed) : mContext.getString(R.string.unfavor_qmusic_failed);
                    MToast.show(isFavor ? mContext.getString(R.string.favor_qmusic_failed) : mContext.getString(R.string.unfavor_qmusic_failed));
                }
                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            }

            @Override
            public void onExecuteSuccess(String cmd, Bundle data, Bundle extraData) {
                // The command name decides which event is posted; an unrecognised command posts
                // nothing but still sets Succeed.
                if ("addToFavourite".equals(cmd)) {
                    EventBus.getDefault().post(EventConstants.QQ_ADD_FAVOURITE.VALUE);
                    L.i(TAG, "addToFavourite success");
                    // Only under the TXZ engine is the success toasted and spoken here through
                    // speakTTS.
                    if(EngineManager.isTxz()){
                        String tips = mContext.getString(R.string.favor_qmusic_success);
                        MToast.show(tips);
                        speakTTS(tips);
                    }
                } else if ("removeFromFavourite".equals(cmd)) {
                    EventBus.getDefault().post(EventConstants.QQ_REMOVE_FAVOURITE.VALUE);
                    L.i(TAG, "removeFromFavourite is success");
                    if(EngineManager.isTxz()){
                        String tips = mContext.getString(R.string.unfavor_qmusic_success);
                        MToast.show(tips);
                        speakTTS(tips);
                    }
                }
                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            }
        },0);
    }

    /**
     * On mobile data with a reminder due, returns the QQ traffic notice and marks it spoken;
     * otherwise returns the base search text.
     */
    @Override
    protected String getSearchSuccessString() {
        if (NetUtils.isMobileNetwork(mContext) && TrafficRemindManager.get().isNeedRemind()) {
            TrafficRemindManager.get().setSpeechRemind(true);
            return MainApplication.getInstance().getString(R.string.speech_music_not_wifi_notice_qq);
        }
        return super.getSearchSuccessString();
    }

    /**
     * Answers whether the user is logged in by asking QQMusicApi for auth and blocking the calling
     * thread on a latch for up to 3000 ms. Because the flag is preset to true, a timeout with no
     * callback returns true; only onAuthError makes it false.
     */
    @Override
    public boolean hasFocusMusic() {
        isQQLogin = true;
        CountDownLatch latch = new CountDownLatch(1);
        QQMusicApi.getInstance(MainApplication.getInstance()).requestAuth(new QQMusicApi.AuthListener() {
            @Override
            public void onAuthError() {
                isQQLogin = false;
                latch.countDown();
            }

            @Override
            public void onSuccess() {
                isQQLogin = true;
                latch.countDown();
            }
        }, 0);
        try {
            latch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt is logged, and the flag is returned as it stands.
            L.e(TAG, "e = " + e);
        }
        return isQQLogin;
    }

    /**
     * Fires the pending inherited listener once. It unregisters from QQMusicListener, calls
     * onReady, then clears the listener so repeated loads do nothing.
     */
    @Override
    public void onPlayListLoad() {
        if (listener != null) {
            unRigistQQMusicConnectListener();
            listener.onReady();
            listener = null;
        }
    }

    /**
     * When QQ Music is missing or not connected, replies as dispatchPlayException does and stores
     * a keyword on the model, returning true; tag 8 plus that keyword makes dispatchAction queue a
     * SearchMusicAction. Otherwise it queries through SpeechMusicUtils.querySingerFromQQ and
     * copies the found data onto the caller's model.
     */
    @Override
    public boolean search(String rawText, String musicName, String musicSinger, MusicSpeechModel musicSpeechModel, SlaverNewMusic.SlaverMusicResult reuslt) {
        L.d(TAG, "rawText = " + rawText + ",name = " + musicName + ", singer = " + musicSinger);
        QQMusicController instance = QQMusicController.getInstance(mContext);
        boolean isQQAppInstalled = QQMusicController.isAppInstalled() && instance.isConnected();
        if(!isQQAppInstalled){
            musicSpeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                reuslt.ttsString = MainApplication.getInstance().getString(R.string.open_app_no_operation);
                reuslt.resultCode = VoiceSlaver.ProcessResultCode.Exit;
                return true;
            }
            if (!QQMusicController.isAppInstalled()) {
                reuslt.ttsString = mContext.getString(R.string.speech_qq_music_not_install);
                musicSpeechModel.addSourceAction(4);
                reuslt.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                return true;
            }
            reuslt.ttsString = mContext.getString(R.string.speech_understand_music_qq_connecting);
            if (NetUtils.isMobileNetwork(mContext) && TrafficRemindManager.get().isNeedRemind()) {
                reuslt.ttsString += mContext.getString(R.string.speech_music_not_wifi_notice_append);
                TrafficRemindManager.get().setSpeechRemind(true);
            }
            reuslt.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            musicSpeechModel.addSourceAction(8);

            // Joins singer and song name with "的". Singer "A" with name "B" gives "A的B", and the
            // singer alone gives "A". With neither, the raw text is used, or "" if that is null or
            // empty.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(musicSinger)) {
                sb.append(musicSinger);
            }
            if (!TextUtils.isEmpty(musicName)) {
                if (sb.length() > 0) {
                    sb.append("的");
                }
                sb.append(musicName);
            }
            String keyWord = sb.toString().trim();
            if (!TextUtils.isEmpty(keyWord)) {
                rawText = keyWord;
            } else {
                if (TextUtils.isEmpty(rawText)) {
                    rawText = "";
                }
            }
            musicSpeechModel.setKeyWord(rawText);
            return true;
        }

        MusicSpeechModel model = SpeechMusicUtils.querySingerFromQQ(rawText, mContext, musicName, musicSinger);
        // A null result or a DEFAULT action counts as no match; the reply tells a search timeout
        // apart from an empty result, and the method returns false with Exit.
        if (model == null || model.getMusicaction() == MusicSpeechModel.MUSICACTION.DEFAULT) {
            reuslt.resultCode = VoiceSlaver.ProcessResultCode.Exit;
            musicSpeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            if (musicSpeechModel.isSearchTimeOut()) {
                reuslt.ttsString = mContext.getString(R.string.qqmusic_search_timeout);
            } else {
                reuslt.ttsString = mContext.getString(R.string.no_music_result_found);
            }
            return false;
        }
        // 替换data
        musicSpeechModel.setAudioAlbum(model.getAudioAlbum());
        musicSpeechModel.setAudioInfoList(model.getAudioInfoList());
        musicSpeechModel.setPlayingPosition(model.getPlayingPosition());
        musicSpeechModel.setMusicaction(model.getMusicaction());
        // Source action is set to 0 rather than added to, unlike the tagging paths above.
        musicSpeechModel.setSourceAction(0);
        musicSpeechModel.setType(model.getType());
        musicSpeechModel.setSongList(model.getSongList());
        musicSpeechModel.setKeyWord(model.getKeyWord());

        // The success reply may be the traffic notice, through the getSearchSuccessString
        // override.
        reuslt.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
        reuslt.ttsString = getSearchSuccessString();
        return true;
    }

    /**
     * Stores the listener for the SearchMusicAction instances that dispatchAction creates
     * afterwards.
     */
    public void setConnectSearchResultListener(SearchMusicAction.OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }
}
