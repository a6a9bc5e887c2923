/*
 * Handles voice actions 5 and 10015 by choosing between local music and QQ Music.
 * getDisableReasonForBiz screens action 10015 before it runs: when the stored last source is empty
 * or "local" and media-read permission is missing, it returns a prompt. play goes through
 * playMusic, which picks a source from the "SP_MUSIC_LAST_TYPE" preference. With no stored value
 * it tries local files, then QQ Music, then the default dispatcher; "qplay" resumes QQ Music and
 * "local" resumes local playback. Playback starts are wrapped in runOnVoiceDestroy, and a
 * disconnected QQ Music client gets a connected action before syncData runs.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import android.os.Build;
import android.text.TextUtils;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.speech.SpeechMusicUtils;
import net.fennora.sytaren.music.speech.dispatcher.LocalMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.QQMusicDispatcher;
import net.fennora.sytaren.music.ui.mirror.MusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.utils.TrafficRemindManager;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;
import net.fennora.sytaren.speech.txz.tools.TxzACMTools;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.PermissionCheck;

public class TxzCommonPlayer extends TxzBasePlayer implements ITmpMusicPlayer {
    private final String TAG = "TxzCommonPlayer";

    private LocalMusicDispatcher localMusicDispatcher;

    private QQMusicDispatcher qqMusicDispatcher;

    protected TxzCommonPlayer(TxzMusicTools.TxzMusicSlaverActionListener actionListener, LocalMusicDispatcher localMusicDispatcher, QQMusicDispatcher qqMusicDispatcher) {
        super(actionListener);
        this.localMusicDispatcher = localMusicDispatcher;
        this.qqMusicDispatcher = qqMusicDispatcher;
        mQQMusicApi = QQMusicApi.getInstance(context);
    }

    /**
     * Gives the music type of the current session, or null when MusicPlayingManager has no
     * MusicPlaying; pause compares this value to "qplay" and "local".
     */
    private String getCurrentPlaySource() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            return musicPlaying.getCurrentMusicType();
        }
        return null;
    }

    @Override
    public String getDisableReasonForBiz(int action, boolean fromLocal) {
        L.e(TAG, "getDisableReasonForBiz()");
        // Action 5 is accepted here without reaching the superclass checks.
        if (action == 5) {
            return null;
        }
        if (action == 10015) {

            //判断上次操作是本地音乐的话，提示未授权
            String lastType = SpMusicUtil.getString(context, "SP_MUSIC_LAST_TYPE", "");

            // The permission check applies only when no source is stored or the last source was
            // "local". For example, a stored "qplay" returns null at once, while "" or "local"
            // goes on to the check.
            if (!TextUtils.isEmpty(lastType) && !"local".equals(lastType)) {
                return null;
            }

            // When media-read permission is missing, the shared result is fetched and marked
            // Succeed with the SDCARD_PERMISSION action, then handed to asrActionSkipTTs before
            // the prompt text is returned.
            if (!PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
                result = actionListener.getResult();
                model.setMusicaction(MusicSpeechModel.MUSICACTION.SDCARD_PERMISSION);
                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                VoicePresenter.getPresenter().asrActionSkipTTs(result);
                int apiLevel = Build.VERSION.SDK_INT;
                int resId;
                // Devices on API 33 or higher get the variant prompt, and lower levels get the
                // older one.
                if (apiLevel >= Build.VERSION_CODES.TIRAMISU) { // api 33
                    resId = R.string.please_open_rw_storage_permission_on_phone_13;
                } else {
                    resId = R.string.please_open_rw_storage_permission_on_phone;
                }
                return MainApplication.getInstance().getString(resId);
            }
            return null;
        }

        return super.getDisableReasonForBiz(action, fromLocal);
    }


    private QQMusicApi mQQMusicApi;

    @Override
    public int[] getPlayerType() {
        L.e(TAG, "getPlayerType()  ACTION_EXIT  ACTION_PLAY_TYPE_MUSIC");
        // These are exactly the two codes that getDisableReasonForBiz handles itself before
        // deferring to the superclass.
        return new int[]{5, 10015};
    }


    private void playMusic(SRData data, SlaverNewMusic.SlaverMusicResult result) {
        L.e(TAG, "playMusic()  qqMusicDispatcher == " + qqMusicDispatcher);
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // With no MusicPlaying session nothing is dispatched and result is left untouched.
        if (musicPlaying == null) {
            return;
        }

        String lastType = SpMusicUtil.getString(context, "SP_MUSIC_LAST_TYPE", "");

        if (TextUtils.isEmpty(lastType)) {
            //如果有本地音乐，优先本地
            if (localMusicDispatcher != null && SpeechMusicUtils.isHaveLocalMusic()) {
                L.d(TAG, "localMusicDispatcher do");
                model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
                model.setSourceAction(0);
                localMusicDispatcher.dispatchPlay(result, data, model);
                result.ttsString = "";
            } else if (qqMusicDispatcher != null && ChannelUtil.isQQMusicEnable(MainApplication.getInstance()) && !SpeechMusicUtils.isHaveLocalMusic()) {  //判断qq音乐是否可用
                L.d(TAG, "qqMusicDispatcher do");
                // On mobile data with a pending traffic reminder, this sets the speech-remind flag
                // and a notice as the reply text; playback still starts below.
                if (NetUtils.isMobileNetwork(context) && TrafficRemindManager.get().isNeedRemind()) {
                    TrafficRemindManager.get().setSpeechRemind(true);
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    result.ttsString = context.getString(R.string.speech_music_not_wifi_notice_qq);
                }
                // The connected action is registered before syncData, so playOrResume is scheduled
                // once the client connects. An already connected client is scheduled directly.
                if (!QQMusicApi.getInstance(context).isConnected()) {
                    QQMusicController controller = QQMusicController.getInstance(MainApplication.getInstance());
                    controller.setConnectedAction(()->{
                        runOnVoiceDestroy(() ->QQMusicController.getInstance(context).playOrResume("ASR"));
                    });
                    controller.syncData();
                } else {
                    runOnVoiceDestroy(() -> QQMusicController.getInstance(context).playOrResume("ASR"));
                }
            } else if (defaultMusicDispatcher != null) {
                // If defaultMusicDispatcher is also null, nothing plays.
                defaultMusicDispatcher.dispatchPlay(result, data, model);
            }
        } else {
            // QQ Music is used for a stored "qplay", and also for "local" when no local files
            // remain. For example, "local" with an emptied library resumes QQ Music instead.
            if (TextUtils.equals("qplay", lastType)  || (TextUtils.equals("local", lastType) && !SpeechMusicUtils.isHaveLocalMusic())) {
                if (!QQMusicApi.getInstance(context).isConnected()) {
                    QQMusicController controller = QQMusicController.getInstance(MainApplication.getInstance());
                    controller.setConnectedAction(()->{
                        runOnVoiceDestroy(() ->QQMusicController.getInstance(context).playOrResume("ASR"));
                    });
                    controller.syncData();
                } else {
                    runOnVoiceDestroy(() -> QQMusicController.getInstance(context).playOrResume("ASR"));
                }
                return;
            } else if (TextUtils.equals("local", lastType)) {
                // For "local" with files present, the music type is set before playResume so the
                // resume targets local playback. Any other stored value dispatches nothing.
                runOnVoiceDestroy(() -> {
                    musicPlaying.checkAndSetMusicType(lastType);
                    musicPlaying.playResume("ASR");
                });
            }
        }

    }

    @Override
    protected boolean close(SRData data, SlaverNewMusic.SlaverMusicResult result) {
        L.e(TAG, "close()");
        closeMusicApp();
        stopMusicByCar();
        return false;
    }


    protected void closeMusicApp() {
        Layer top = LayerManager.get().getTopExcludeSpeech();
        // Layers are popped only when the topmost non-speech layer is a music screen. Other
        // screens stay as they are.
        if (top instanceof MusicFragmentLayer || top instanceof MusicPlayingLayer) {
            LayerManager.get().popAll();
        }
    }

    /**
     * For "qplay" this sends a fixed command phrase through TxzACMTools; for "local" it pauses the
     * session. A null or other type does nothing.
     */
    public void pause(String from) {
        L.e(TAG, "pause()");
        String sourceApp = getCurrentPlaySource();
        if ("qplay".equals(sourceApp)) {
            TxzACMTools.getInstance(context).doAction("暂停播放");
            return;
        }

        if ("local".equals(sourceApp)) {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                musicPlaying.playPause(from);
            }
        }

    }

    @Override
    protected boolean play(SRData data, SlaverNewMusic.SlaverMusicResult result) {
        playMusic(data, result);
        return false;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
