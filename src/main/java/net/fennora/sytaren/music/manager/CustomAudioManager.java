/*
 * Routes music playback commands from several sources to the active player: audio-focus and speech
 * broadcasts, headset or Bluetooth buttons arriving through a MediaSession, and the car link
 * (PXCForCar). Most commands become Messages on a handler bound to a private "musicHandler"
 * HandlerThread, so they run one at a time. handleMessage sends each one either to the qplay
 * controller or to the current MusicPlaying, depending on getCurrentMusicType(). Track metadata
 * and playback state go out to the MediaSession, and ECP_P2C_MUSIC_INFO sends the same details to
 * the car. Callers obtain the singleton with get(), then call initContext and setMusicPlaying
 * before broadcasts, volume fades or track commands can act.
 */
package net.fennora.sytaren.music.manager;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ReceiverUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.RunnableWithParameter;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.SendMusicInfoManager;
import net.fennora.sytaren.common.SoundMixTrack;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.local.LocalMusicController;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.utils.CBMusicUtils;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_SET_VOLUME;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_MUSIC_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_NOTIFY_MUSIC_INFO_COVER;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_RELEASE_BT_A2DP;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_STATUS;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.RemoveableRunnable;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * Only one instance exists at a time, created lazily by get(). destroy() clears it, so the next
 * get() builds a new instance with a new handler thread and new car-link callbacks.
 */
public class CustomAudioManager {

    public static final String TAG = "CustomAudioManager";
    /**
     * Message "what" codes handled by CustomAudioManagerHandler. formatMsg turns them back into
     * names for logging. The public codes can be posted by other classes through
     * getMediaPlayerHandler().
     */
    private static final int FOCUSCHANGE = 0x20004;
    private static final int FADEDOWN = 0x20005;
    private static final int FADEUP = 0x20006;
    public static final int TRACK_WENT_TO_NEXT = 0x20007;
    public static final int TRACK_WENT_TO_PREV = 0x20008;
    private static final int TRACK_STOP = 0x2000a;
    public static final int TRACK_PLAY = 0x2000b;
    public static final int TRACK_PAUSE = 0x2000c;
    private static final int TRACK_RANDOM = 0x2000d;
    public static final int TRACK_RESUME = 0x2000e;
    private static final int IM_MP3PLAYER_PAUSE = 0x2000f;
    private static final int IM_MP3PLAYER_RESUME = 0x20010;
    private Context mContext;
    private AudioManager mAudioManager;
    private MusicPlaying mMusicPlaying; // 支持播放、暂停及切换歌曲
    private RemoteControlClient mRemoteControlClient;
    private MediaSession mMediaSession;
    /**
     * The metadata update waiting on the handler. sendPlayingAudioInfo removes it before posting a
     * new one, so a burst of track changes queues at most one update.
     */
    private MediaSessionRunnable mMediaSessionRunnable;
    /**
     * Gates sendMusicStateByPXC. The unsupported() callback of ECP_P2C_MUSIC_INFO clears it, and
     * the car-disconnect callback sets it back to true so the next connection tries again.
     */
    private boolean mCarSupportMusicInfo = true;

    /**
     * Singleton instance read and written by get() and cleared by destroy().
     */
    private static CustomAudioManager manager;
    /**
     * Milliseconds for a full fade from MIN_VOLUME to MAX_VOLUME. Shorter fades scale with
     * distance: a fade from 0.6 to 1.0 covers 0.4 of the 0.8 range and lasts 0.4 * 300 / 0.8 = 150
     * ms.
     */
    private static final int MAX_DURATION = 300;

    /**
     * One animator shared by fade-up and fade-down, so starting one fade cancels the other. Its
     * update listener is added in initContext and applies each frame to the music and IM players.
     */
    private final ValueAnimator mMusicVolumeAnimator = ValueAnimator.ofFloat();
    /**
     * Volume last written by the animator. Fades start from here, so a fade that is cancelled
     * midway continues from the level it had reached.
     */
    private float mCurrentMusicVolumeValue = MAX_VOLUME;

    /**
     * Ducked level used for local fades. FADEDOWN sends the same 0.2 to the car.
     */
    private static final float MIN_VOLUME = 0.2f;
    private static final float MAX_VOLUME = 1.0f;
    private MyReceiver mMyReceiver;
    private Handler mMediaPlayerHandler;
    HandlerThread mHanderThread;
    /**
     * Last position reported through updatePlaybackPosition. updatePlaybackState uses it when its
     * caller passes a position of zero or less.
     */
    private long mPlayingPosition;
    /**
     * Used by the car-focus-loss broadcast to send a system media-pause key when the system
     * virtual display is usable.
     */
    private MediaProjectService sInstance = MediaProjectService.getInstance();

    /**
     * Registers a disconnect callback and a connect callback with the car link, then starts the
     * handler thread. The handler is bound to that thread's looper, so handleMessage and every
     * posted runnable run on it and never overlap.
     */
    private CustomAudioManager() {
        mPxcForcar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        mPxcForcar.addDisconnectBeforeSetFlagCallBack(mOnPXCReverseControlDisconnect);
        // removeWhenExecute returns false, so this callback stays registered across reconnects.
        // Each time the car connects, it re-sends the current track.
        mPxcForcar.addConnectCallBack(new RemoveableRunnable() {
            @Override
            public boolean removeWhenExecute() {
                return false;
            }

            @Override
            public void run() {
                // Runs only when phone music is routed to the car. It sends the playing track with
                // notificationId 3, which sendMusicStateByPXC turns into play status 1.
                if(mPxcForcar.isConnecting() && mPxcForcar.isPhoneMusicAudioDownload2Car()) {
                    MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
                    if(null != playing) {
                        AudioInfo tempAudioInfo = playing.getPlayingAudioInfo();
                        AudioAlbum tempAudioAlbum = playing.getPlayingAudioAlbum();
                        if(tempAudioInfo != null && tempAudioAlbum != null) {
                            CustomAudioManager.get().sendMusicStateByPXC(3, tempAudioInfo, tempAudioAlbum, tempAudioInfo.duration);
                        }
                    }
                }
            }
        });
        // The thread lives until destroy() quits it. Messages posted after that are not handled.
        mHanderThread = new HandlerThread("musicHandler");
        mHanderThread.start();
        mMediaPlayerHandler = new CustomAudioManagerHandler(this, mHanderThread.getLooper());
    }

    /**
     * Double-checked creation. The first caller builds the instance, which needs PXCService and
     * MainApplication to be available already.
     */
    public static CustomAudioManager get() {
        if (null == manager) {
            synchronized(CustomAudioManager.class) {
                if (null == manager) {
                    manager = new CustomAudioManager();
                }
            }
        }
        return manager;
    }

    private PXCForCar mPxcForcar;
    /**
     * Runs when the car link is about to disconnect. It pauses playback, then clears the "original
     * playing" flag with source "BTN_CLICK". Focus gain and speech destroy resume playback only
     * while that flag is set, so they will not restart the music afterwards.
     */
    private final RemoveableRunnable mOnPXCReverseControlDisconnect = new RemoveableRunnable() {

        @Override
        public boolean removeWhenExecute() {
            return false;
        }

        @Override
        public void run() {
            pauseAllMusic("pause music when pxc disconnect.");
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (null != musicPlaying) {
                // A qplay player keeps its own flag in MusicPlayerStatusManager, so the flag that
                // gets cleared depends on the current music type.
                if (TextUtils.equals("qplay", musicPlaying.getCurrentMusicType())) {
                    MusicPlayerStatusManager.setOriginalPlayingByQQMusic(false, "BTN_CLICK");
                } else {
                    MusicPlayerStatusManager.setOriginalPlaying(false, "BTN_CLICK");
                }
            }

            // Lets the next connection try music info again, even if the previous car reported it
            // as unsupported.
            mCarSupportMusicInfo = true;
        }
    };

    /**
     * 各种命令最终在handler 的 handleMessage 执行
     */
    static class CustomAudioManagerHandler extends WeakReferenceHandler<CustomAudioManager> {

        /**
         * Last focus code handled. AUDIOFOCUS_GAIN reads it to decide whether a FADEUP is needed,
         * so it has to be written after the switch, not before.
         */
        private int mCurrentAudioFocusChange = AudioManager.AUDIOFOCUS_NONE;

        public CustomAudioManagerHandler(CustomAudioManager reference, Looper looper) {
            super(reference, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomAudioManager action = mWeakReferenceInstance.get();
            L.d(TAG, "handleMessage：" + formatMsg(msg.what, msg.arg1) + " ," + msg.obj + " " + action);
            if (null == action) {
                return;
            }
            int arg1 = msg.arg1;
            // Source tag of the command, such as "ASR", "BT_MESG" or "AUDIOFOCUS_GAIN". It is an
            // empty string when the message carries no obj.
            String from = (msg.obj == null ? "" : msg.obj.toString());
            switch (msg.what) {
                // Posted by the "bc_when_audio_focus_change" broadcast, with the focus code in
                // arg1.
                case FOCUSCHANGE:
                    L.e(TAG, "FOCUSCHANGE:" + msg.arg1);
                    switch (msg.arg1) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://降低音量[短暂的失去焦点 可以安全的继续播放，录音] 比如QQ语音通话
                            action.mMediaPlayerHandler.sendEmptyMessage(FADEDOWN);
                            break;
                        // Restores volume only if the previous code was a duck, then resumes
                        // third-party music and TTS. Own music is resumed through TRACK_RESUME
                        // only when it was playing originally and neither
                        // MusicPlayerStatusManager's lock nor the ASR lock is set.
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (getCurrentAudioFocusChange() == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                                action.mMediaPlayerHandler.sendEmptyMessage(FADEUP);
                            }
                            MusicPlayerStatusManager.getInstance(action.mContext).resumePlayByThirdMusic();
                            MusicPlayerStatusManager.getInstance(action.mContext).resumePlayByThirdTTS();
                            if (MusicPlayerStatusManager.isOriginalPlaying()) {
                                boolean isVoiceLock = MusicPlayerStatusManager.getInstance(action.mContext).isVoiceAsrLocked();
                                L.d( TAG, "isMusicAsrLocked = " + isVoiceLock);
                                if (!MusicPlayerStatusManager.isLocked() && !isVoiceLock) {
                                    action.mMediaPlayerHandler.obtainMessage(TRACK_RESUME, "AUDIOFOCUS_GAIN").sendToTarget();
                                }
                            }
                            //恢复一下IM音频
                            if (!VoicePresenter.getPresenter().isAlive()){
                                // IM audio resumes only when no voice session is alive, so it does
                                // not talk over speech recognition.
                                IMVoicePlayer.getInstance(action.mContext).resume();
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                            MusicPlayerStatusManager.getInstance(action.mContext).resumePlayByThirdMusic();
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            action.mMediaPlayerHandler.sendEmptyMessage(FADEUP);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂停[短暂的失去焦点 可是日后会恢复播放 可以停止播放，录音] 比如手机电话
                            MusicPlayerStatusManager.getInstance(action.mContext).pausePlayByThirdMusic();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS://停止[应该完全失去焦点]
                            // The session is released after the stop is queued. The next
                            // TRACK_PLAY, TRACK_RESUME or skip creates a new one through
                            // initRemoteControl.
                            action.mMediaPlayerHandler.obtainMessage(TRACK_STOP, "AUDIOFOCUS_LOSS").sendToTarget();
                            action.releaseRemoteClient();
                            break;
                        default:
                            L.e(TAG, "Unknown audio focus change code");
                            break;
                    }
                    // Recorded for every code, including unknown ones, so the next GAIN compares
                    // against the latest focus event.
                    setCurrentAudioFocusChange(msg.arg1);
                    break;
                // Ducks on the car side first, for each stream routed there, then starts the local
                // fade. The local fade runs only while the music service reports playing.
                case FADEDOWN:
                    if (action.mPxcForcar.isPhoneIMAudioDownload2Car()) {
                            ECP_P2C_AUDIO_SET_VOLUME cmdSetVolume = new ECP_P2C_AUDIO_SET_VOLUME(MainApplication.getInstance());
                            cmdSetVolume.setVolume(0.2f);
                            cmdSetVolume.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_IM);
                            action.mPxcForcar.addSendCmdIfConnected(cmdSetVolume);
                    }
                    if (action.mPxcForcar.isPhoneMusicAudioDownload2Car()) {
                            ECP_P2C_AUDIO_SET_VOLUME cmdSetVolume = new ECP_P2C_AUDIO_SET_VOLUME(MainApplication.getInstance());
                            cmdSetVolume.setVolume(0.2f);
                            cmdSetVolume.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC);
                            action.mPxcForcar.addSendCmdIfConnected(cmdSetVolume);
                    }
                    if (MusicServiceManager.get().isPlaying()) {
                        action.reduceVolume();
                    } else {
                        L.d(TAG, "FADEDOWN: not playing");
                    }
                    break;
                // Mirror of FADEDOWN: 1.0 goes to the car for each routed stream, and the local
                // volume fades back to MAX_VOLUME.
                case FADEUP:
                    if (action.mPxcForcar.isPhoneIMAudioDownload2Car()) {
                            ECP_P2C_AUDIO_SET_VOLUME cmdSetVolume = new ECP_P2C_AUDIO_SET_VOLUME(MainApplication.getInstance());
                            cmdSetVolume.setVolume(1.0f);
                            cmdSetVolume.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_IM);
                            action.mPxcForcar.addSendCmdIfConnected(cmdSetVolume);
                    }
                    if (action.mPxcForcar.isPhoneMusicAudioDownload2Car()) {
                            ECP_P2C_AUDIO_SET_VOLUME cmdSetVolume = new ECP_P2C_AUDIO_SET_VOLUME(MainApplication.getInstance());
                            cmdSetVolume.setVolume(1.0f);
                            cmdSetVolume.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC);
                            action.mPxcForcar.addSendCmdIfConnected(cmdSetVolume);
                    }
                    if (MusicServiceManager.get().isPlaying()) {
                        action.plusVolume();
                    } else {
                        L.d(TAG, "fadedown not playing");
                    }
                    break;
                // A session is created if missing, so the skip can be reported as STATE_PLAYING.
                case TRACK_WENT_TO_NEXT:
                    if (action.mMediaSession == null) {
                        action.initRemoteControl();
                    }
                    // Passes position 0, so updatePlaybackState substitutes the last stored
                    // position (mPlayingPosition).
                    CustomAudioManager.get().updatePlaybackState(PlaybackState.STATE_PLAYING, 0);
                    // arg1 counts retries while a voice session is still alive. A broadcast
                    // message has arg1 0, so the command re-posts itself with -1 and then -2, 500
                    // ms apart. At -2 the check fails and the skip runs about one second later,
                    // even if the voice session is still alive.
                    if (arg1 > -2 && "ASR".equals(from) && VoicePresenter.getPresenter().isAlive()) {
                        Message msgNext = action.mMediaPlayerHandler.obtainMessage(msg.what, arg1 - 1, 0, from);
                        action.mMediaPlayerHandler.sendMessageDelayed(msgNext, 500);
                        L.d(TAG, "delay send play next! " + arg1);
                    } else if (null != action.mMusicPlaying) {
                        if (TextUtils.equals("qplay", action.mMusicPlaying.getCurrentMusicType())) {
                            QQMusicController.getInstance(MainApplication.getInstance()).playNext(from);
                        } else {
                            action.mMusicPlaying.playNext(from);
                        }
                    }
                    break;
                // Same retry and dispatch scheme as TRACK_WENT_TO_NEXT, but for the previous
                // track.
                case TRACK_WENT_TO_PREV:
                    if (action.mMediaSession == null) {
                        action.initRemoteControl();
                    }
                    CustomAudioManager.get().updatePlaybackState(PlaybackState.STATE_PLAYING, 0);
                    if (arg1 > -2 && "ASR".equals(from) && VoicePresenter.getPresenter().isAlive()) {
                        Message msgPrev = action.mMediaPlayerHandler.obtainMessage(msg.what, arg1 - 1, 0, from);
                        action.mMediaPlayerHandler.sendMessageDelayed(msgPrev, 500);
                        L.d(TAG, "delay send play prev! " + arg1);
                    } else if (null != action.mMusicPlaying) {
                        if (TextUtils.equals("qplay", action.mMusicPlaying.getCurrentMusicType())) {
                            QQMusicController.getInstance(MainApplication.getInstance()).playPrevious(from);
                        } else {
                            action.mMusicPlaying.playPrev(from);
                        }
                    }
                    break;
                // Posted on permanent focus loss. Only non-qplay music is paused, through
                // MusicServiceManager; qplay playback is left as it is.
                case TRACK_STOP:
                    if (!TextUtils.equals("qplay", action.mMusicPlaying.getCurrentMusicType())) {
                        MusicServiceManager.get().pause(from);
                    }
                    break;
                // An empty source tag falls back to the source of the last status change. When
                // music is already playing, only the "original playing" flag is set, so later
                // resume paths treat the playback as started on purpose.
                case TRACK_PLAY:
                    if (TextUtils.isEmpty(from)) {
                        from = MusicPlayerStatusManager.getLastChangeStatFrom();
                    }
                    if (action.mMediaSession == null) {
                        action.initRemoteControl();
                    }
                    if (null != action.mMusicPlaying) {
                        if (TextUtils.equals("qplay", action.mMusicPlaying.getCurrentMusicType())) {
                            QQMusicController.getInstance(MainApplication.getInstance()).play(from);
                        } else {
                            if (!MusicServiceManager.get().isPlaying()) {
                                action.mMusicPlaying.playResume(from);
                            } else if (!MusicPlayerStatusManager.isOriginalPlaying()) {
                                MusicPlayerStatusManager.setOriginalPlaying(true, from);
                            }
                        }
                    }
                    break;

                // A qplay pause is delayed 500 ms through pauseRunnable, so a TRACK_RESUME
                // arriving within that window can cancel it with removeCallbacks. Other players
                // pause at once and report state 2 to the car. The session is then marked paused
                // at the service's current position.
                case TRACK_PAUSE:
                    if (null != action.mMusicPlaying) {
                        if (TextUtils.equals("qplay", action.mMusicPlaying.getCurrentMusicType())) {
                            // pauseRunnable is one shared object. A second pause within the window
                            // overwrites the source, and every pending posting runs with the
                            // newest one.
                            pauseRunnable.setParameter(from);
                            action.mMediaPlayerHandler.postDelayed(pauseRunnable, 500);
                        } else {
                            action.mMusicPlaying.playPause(from);
                            action.sendMusicState(2);
                        }
                    }
                    action.updatePlaybackState(PlaybackState.STATE_PAUSED, MusicServiceManager.get().getCurrentPosition());
                    break;

                // Switches the local player to random mode; the false argument marks the change as
                // not coming from voice.
                case TRACK_RANDOM:
                    if (null != action.mMusicPlaying) {
                        action.mMusicPlaying.switchRandomPlayModel(false);
                    }
                    break;

                // Same source fallback and session creation as TRACK_PLAY.
                case TRACK_RESUME:

                    if (TextUtils.isEmpty(from)) {
                        from = MusicPlayerStatusManager.getLastChangeStatFrom();
                    }
                    if (action.mMediaSession == null) {
                        action.initRemoteControl();
                    }

                    // A null mMusicPlaying falls through to the last branch and is only logged.
                    if (null != action.mMusicPlaying && TextUtils.equals("qplay", action.mMusicPlaying.getCurrentMusicType())) {
                        L.d(TAG, "remove pause runnable");
                        // Cancels a qplay pause still waiting from TRACK_PAUSE, so a quick pause
                        // followed by a resume leaves playback running.
                        action.mMediaPlayerHandler.removeCallbacks(pauseRunnable);
                        QQMusicController.getInstance(MainApplication.getInstance()).playOrResume(from);
                    } else if (null != action.mMusicPlaying && !MusicServiceManager.get().isPlayingWithoutBuffing()) {
                            action.mMusicPlaying.playResume(from);
                    } else {
                        L.d(TAG, "skip msg by playing");
                    }
                    break;
                // No action is taken for these codes. "bc_when_speech_create" posts
                // IM_MP3PLAYER_PAUSE, and that message is only logged.
                case IM_MP3PLAYER_PAUSE:
                case IM_MP3PLAYER_RESUME:
                default:
                    break;
            }
        }

        /**
         * Deferred qplay pause, posted by TRACK_PAUSE and removed by TRACK_RESUME. It stops
         * without pausing if the manager has been collected.
         */
        private final RunnableWithParameter<String> pauseRunnable = new RunnableWithParameter<String>() {

            private String mFrom;

            @Override
            public void run() {
                L.d(TAG, "pause runnable run...");
                CustomAudioManager manager = mWeakReferenceInstance.get();
                if (null != manager) {
                    QQMusicController.getInstance(MainApplication.getInstance()).pause(mFrom);
                }
            }

            @Override
            public String getParameter() {
                return mFrom;
            }

            @Override
            public void setParameter(String parameter) {
                mFrom = parameter;
            }
        };
        /**
         * The getter and setter are called only from handleMessage on the handler thread, so the
         * field is not synchronized.
         */
        public int getCurrentAudioFocusChange() {
            L.d(TAG, "CustomAudioManagerHandler: getCurrentAudioFocusChange: " + mCurrentAudioFocusChange);
            return mCurrentAudioFocusChange;
        }

        public void setCurrentAudioFocusChange(int mCurrentAudioFocusChange) {
            this.mCurrentAudioFocusChange = mCurrentAudioFocusChange;
            L.d(TAG, "CustomAudioManagerHandler: setCurrentAudioFocusChange: " + mCurrentAudioFocusChange);
        }
    }

        /**
     *---------------------------------------
     HANDLER 的 HANDLECommand 的实现
     ---------------------------------------
     **/


    private void plusVolume() {
        // The fade length is proportional to the distance still to cover. When the volume is
        // already at MAX_VOLUME, the fade runs anyway if the last started fade has not yet
        // produced a frame. Example: right after reduceVolume starts from 1.0, delta is 0, the
        // flag is false, and the pending fade-down is replaced by a 0 ms animation to 1.0.
        float delta = MAX_VOLUME - mCurrentMusicVolumeValue;
        int duration = (int) (delta * MAX_DURATION / (MAX_VOLUME - MIN_VOLUME));
        boolean changed = !isVolumeAnimatorStarted && Math.abs(delta) < 0.0001f;
        if (delta > 0 || changed) {
            L.d(TAG, String.format("plusVolume() duration:%s, volume:%s->%s", duration, mCurrentMusicVolumeValue, MAX_VOLUME));
            mMusicVolumeAnimator.cancel();
            mMusicVolumeAnimator.setDuration(duration);
            mMusicVolumeAnimator.setFloatValues(mCurrentMusicVolumeValue, MAX_VOLUME);
            mMusicVolumeAnimator.start();
            // The flag is set to false after start(), and the update listener sets it back to true
            // on the next frame. False therefore means a fade has been started but no frame has
            // been applied yet.
            isVolumeAnimatorStarted = false;
        }
    }

    /**
     * Example: from 1.0 the delta is 0.8, so the fade lasts 300 ms; from 0.6 it lasts 150 ms. At
     * MIN_VOLUME nothing happens unless a started fade has not yet produced a frame.
     */
    private void reduceVolume() {
        float delta = mCurrentMusicVolumeValue - MIN_VOLUME;
        int duration = (int) (delta * MAX_DURATION / (MAX_VOLUME - MIN_VOLUME));
        boolean changed = !isVolumeAnimatorStarted && Math.abs(delta) < 0.0001f;
        if (delta > 0 || changed) {
            L.d(TAG, String.format("reduceVolume() duration:%s, volume:%s->%s", duration, mCurrentMusicVolumeValue, MIN_VOLUME));
            mMusicVolumeAnimator.cancel();
            mMusicVolumeAnimator.setDuration(duration);
            mMusicVolumeAnimator.setFloatValues(mCurrentMusicVolumeValue, MIN_VOLUME);
            mMusicVolumeAnimator.start();
            isVolumeAnimatorStarted = false;
        }
    }

    /**
     * Only ACTION_AUDIO_BECOMING_NOISY is registered here. The receiver is also handed to
     * MusicPlayerStatusManager, which gets it back as null in destroy().
     */
    private void initReceiver() {
        // 注册广播接收器
        mMyReceiver = new MyReceiver(mContext);
        IntentFilter mCustomAudioManagerFilter = new IntentFilter();
        mCustomAudioManagerFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        ReceiverUtils.registerReceiver(mContext, mMyReceiver, mCustomAudioManagerFilter, Context.RECEIVER_EXPORTED);
        MusicPlayerStatusManager.getInstance(mContext).setBroadcastReceiver(mMyReceiver);
    }

    /**
     * The AudioManager is fetched once and kept for the instance's lifetime.
     */
    private void initAudio() {
        if (null == mAudioManager) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Synchronized because it is reached from the handler thread, the receiver and
     * updateMediaMetadata. Callers check mMediaSession == null first, and no session is created
     * while phone music is routed to the car.
     */
    private synchronized void initRemoteControl() {
        if(mPxcForcar.isPhoneMusicAudioDownload2Car()) {
            L.d( TAG, "skip initRemoteControl by use usb music");
            return;
        }
        L.d(TAG, "initRemoteControl() Build.VERSION.SDK_INT：" + Build.VERSION.SDK_INT);

            // The session starts active and paused at position -1, with the same action set that
            // updatePlaybackState advertises later.
            mMediaSession = new MediaSession(mContext, "CustomAudioManager");
            mMediaSession.setFlags(
                    MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
            PlaybackState state = new PlaybackState.Builder()
                    .setActions(
                            PlaybackState.ACTION_PLAY
                                    |
                                    PlaybackState.ACTION_PAUSE
                                    |
                                    PlaybackState.ACTION_SKIP_TO_NEXT
                                    |
                                    PlaybackState.ACTION_SKIP_TO_PREVIOUS
                                    |
                                    PlaybackState.ACTION_PLAY_PAUSE
                                    |
                                    PlaybackState.ACTION_PLAY_FROM_MEDIA_ID
                                    |
                                    PlaybackState.ACTION_STOP
                    )
                    .setState(PlaybackState.STATE_PAUSED, -1, 1).build();
            mMediaSession.setPlaybackState(state);
            mMediaSession.setActive(true);
            // Each callback reports the button to SoundMixTrack first, then ignores it while phone
            // music is routed to the car. Callbacks run on mMediaPlayerHandler's thread, so they
            // are serialized with handleMessage.
            mMediaSession.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    L.d(TAG, "MediaSession.Callback onPlay");
                    SoundMixTrack.getInstance().onBluetoothCmdPlay("onPlay");
                    if(mPxcForcar.isPhoneMusicAudioDownload2Car()) return;
                    super.onPlay();
                    // Play and pause buttons go straight to headsetControl. Stop and skip buttons
                    // are turned into handler messages tagged "BT_MESG".
                    headsetControl(true);
                }

                @Override
                public void onPause() {
                    L.d(TAG, "MediaSession.Callback onPause");
                    SoundMixTrack.getInstance().onBluetoothCmdPause("onPause");
                    if(mPxcForcar.isPhoneMusicAudioDownload2Car()) return;
                    super.onPause();
                    headsetControl(false);
                }

                @Override
                public void onStop() {
                    SoundMixTrack.getInstance().onBluetoothCmdStop("onStop");
                    L.d(TAG, "MediaSession.Callback onStop");
                    if(mPxcForcar.isPhoneMusicAudioDownload2Car()) return;
                    super.onStop();
                    headsetStop();
                }

                @Override
                public void onSkipToNext() {
                    L.d(TAG, "MediaSession.Callback onSkipToNext");
                    SoundMixTrack.getInstance().onBluetoothCmdNext("onSkipToNext");
                    if(mPxcForcar.isPhoneMusicAudioDownload2Car()) return;
                    super.onSkipToNext();
                    mMediaPlayerHandler.obtainMessage(TRACK_WENT_TO_NEXT, "BT_MESG").sendToTarget();
                }

                @Override
                public void onSkipToPrevious() {
                    L.d(TAG, "MediaSession.Callback onSkipToPrevious");
                    SoundMixTrack.getInstance().onBluetoothCmdPrevious("onSkipToPrevious");
                    if(mPxcForcar.isPhoneMusicAudioDownload2Car()) return;
                    super.onSkipToPrevious();
                    mMediaPlayerHandler.obtainMessage(TRACK_WENT_TO_PREV, "BT_MESG").sendToTarget();
                }
            }, mMediaPlayerHandler);
    }

    /**
     * Handles play and pause buttons. While the car is connected, they are ignored during voice
     * recognition, IM speech (when music is not routed to the car) or the ASR lock. Otherwise the
     * command is carried out, and a follow-up may be posted 100 ms later to undo a button the
     * phone likely sent as a side effect.
     */
    private void headsetControl(boolean isPlay) {
        L.d(TAG, "headsetControl:" + isPlay + " pxc_last :" + mPxcForcar.isLastOriginalPlaying());
        PXCForCar pxcForCar = PXCService.getInstance(mContext).getPXCForCar();
        // Without a player there is nothing to control, so even the skip logging below is not
        // reached.
        if (null == mMusicPlaying) {
            return;
        }
        // IM speech counts only when music plays on the phone, because IM audio routed to the car
        // does not compete with it.
        boolean isSkip = ECP_P2C_VR_STATUS.getCurrentVRStatus()
                || (!pxcForCar.isPhoneMusicAudioDownload2Car() && IMVoicePlayer.getInstance(mContext).isSpeaking())
                || MusicPlayerStatusManager.getInstance(mContext).isVoiceAsrLocked();
        L.d(TAG, "vr status = " + ECP_P2C_VR_STATUS.getCurrentVRStatus() + ", music download to car = "
                + pxcForCar.isPhoneMusicAudioDownload2Car() + ", isSpeaking = "
                + IMVoicePlayer.getInstance(mContext).isSpeaking() + ", isVoiceAsrLocked = "
                + MusicPlayerStatusManager.getInstance(mContext).isVoiceAsrLocked());
        if (mPxcForcar.isConnecting() && isSkip) {
            if (isPlay) {
                L.e(TAG, "skip bluetooth play cmd");
                SoundMixTrack.getInstance().onBluetoothSkipCmdPlay("headsetControl");
            } else {
                L.e(TAG, "skip bluetooth pause cmd");
                SoundMixTrack.getInstance().onBluetoothSkipCmdPause("headsetControl");
            }
            return;
        }
        if (!isPlay) {
            // 刚发送切换蓝牙命令后收到暂停，稍后恢复播放
            if (!Config.isSdk() && mPxcForcar.isLastOriginalPlaying() && !EngineManager.isTxz()
                    && System.currentTimeMillis() - mPxcForcar.getLastSendBtA2DPCmdTime() < 1000) {
                mMediaPlayerHandler.postDelayed(() -> {
                    L.e(TAG, "try resume music because send switch bt cmd but BT send pause!");
                    SoundMixTrack.getInstance().BTFixMsg("try resume music because send switch bt cmd but BT send pause!");
                    if (TextUtils.equals("qplay", mMusicPlaying.getCurrentMusicType())) {
                        QQMusicController.getInstance(MainApplication.getInstance()).playOrResume("BT_MESG");
                    } else {
                        mMusicPlaying.playResume("BT_MESG");
                    }
                }, 100);
            }
            if (TextUtils.equals("qplay", mMusicPlaying.getCurrentMusicType())) {
                QQMusicController.getInstance(MainApplication.getInstance()).pause("BT_MESG");
            } else {
                mMusicPlaying.playPause("BT_MESG");
            }
            return;
        }
        long lastDestroyTime = VoicePresenter.getPresenter().getLastDestroyTime();
        // The voice session was destroyed less than a second ago, and the user had paused through
        // ASR or a button. The play below still happens, but a pause is posted 100 ms later if the
        // "original playing" flag is still false by then.
        if (System.currentTimeMillis() - lastDestroyTime < 1000 && !pxcForCar.isDAProduct() && !Config.isSdk()) {
            String lastChangeStatFrom = MusicPlayerStatusManager.getLastChangeStatFrom();
            boolean isPausedByUser = "ASR".equalsIgnoreCase(lastChangeStatFrom) || "BTN_CLICK".equalsIgnoreCase(lastChangeStatFrom);
            // 语音刚设置暂停后收到播放，稍后重新暂停
            if (!MusicPlayerStatusManager.isOriginalPlaying() && isPausedByUser) {
                mMediaPlayerHandler.postDelayed(() -> {
                    if (!MusicPlayerStatusManager.isOriginalPlaying()) {
                        L.e(TAG, "try pause music because asr is set pause but BT send play!");
                        SoundMixTrack.getInstance().BTFixMsg("try pause music because asr is set pause but BT send play!");
                        if (TextUtils.equals("qplay", mMusicPlaying.getCurrentMusicType())) {
                            QQMusicController.getInstance(MainApplication.getInstance()).pause("BT_MESG");
                        } else {
                            mMusicPlaying.playPause("ASR");
                        }
                    }
                }, 100);
            }
        }
        // checkCanPlay decides both whether the play below happens and whether the re-pause posted
        // next is scheduled.
        boolean checkCanPlay = MusicServiceManager.get().checkCanPlay();
        L.d(TAG, "isLastOriginalPlaying = " + mPxcForcar.isLastOriginalPlaying() + ",checkCanPlay = " + checkCanPlay
                + ",getLastSendBtA2DPCmdTime = " + mPxcForcar.getLastSendBtA2DPCmdTime());
        // 刚发送切换蓝牙命令后收到播放，稍后重新暂停
        if (!mPxcForcar.isLastOriginalPlaying() && checkCanPlay && !Config.isSdk()
                && System.currentTimeMillis() - mPxcForcar.getLastSendBtA2DPCmdTime() < 1000) {
            mMediaPlayerHandler.postDelayed(() -> {
                L.e(TAG, "try pause music because send switch bt cmd but BT send play!");
                SoundMixTrack.getInstance().BTFixMsg("try pause music because send switch bt cmd but BT send play!");
                if (TextUtils.equals("qplay", mMusicPlaying.getCurrentMusicType())) {
                    QQMusicController.getInstance(MainApplication.getInstance()).pause("BT_MESG");
                } else {
                    mMusicPlaying.playPause("BT_MESG");
                }
            }, 100);
        }
        if (checkCanPlay) {
            if (TextUtils.equals("qplay", mMusicPlaying.getCurrentMusicType())) {
                QQMusicController.getInstance(MainApplication.getInstance()).playOrResume("BT_MESG");
            } else {
                mMusicPlaying.playResume("BT_MESG");
            }
        }
    }

    /**
     * Ignored while the car is connected and voice recognition or IM speech is active. Otherwise
     * pending TRACK_RESUME messages are removed first, so a queued resume cannot undo the pause
     * that follows.
     */
    private void headsetStop() {
        PXCForCar pxcForCar = PXCService.getInstance(mContext).getPXCForCar();
        boolean isVrSpeak = ECP_P2C_VR_STATUS.getCurrentVRStatus() || (!PXCService.getInstance(mContext).getPXCForCar().isPhoneMusicAudioDownload2Car() && IMVoicePlayer.getInstance(mContext).isSpeaking());
        L.d(TAG, "headset stop vr status = " + ECP_P2C_VR_STATUS.getCurrentVRStatus());
        if (isVrSpeak && pxcForCar.isConnecting()) {
            L.d(TAG, "skip headset stop");
        } else {
            mMediaPlayerHandler.removeMessages(TRACK_RESUME);
            mMediaPlayerHandler.obtainMessage(TRACK_PAUSE, "BT_MESG").sendToTarget();
        }
    }

    /**
     * Safe to call repeatedly: after the first release the field is null and later calls only log.
     */
    private synchronized void releaseRemoteClient() {
        L.d(TAG, "releaseRemoteClient");
        if(mMediaSession != null) {
            mMediaSession.setActive(false);
            mMediaSession.release();
            mMediaSession = null;
        }
    }

    /**
     * Starts true, so the first fade call does not take the "unapplied fade" path. See plusVolume
     * for how the flag changes.
     */
    private boolean isVolumeAnimatorStarted = true;

    /**
     * Only a disconnect acts; a connect is ignored.
     */
    public void onOldEasyConnect(boolean isConnected) {
        if(!isConnected) {
            pauseAllMusic("onOldEasyConnect");
        }
    }

    /**
     * Handles the noisy-audio system broadcast and the app's own "bc_*" actions. onReceive is
     * synchronized, so two intents are never processed at the same time on this receiver.
     */
    public class MyReceiver extends BroadcastReceiver {

        public MyReceiver(Context context) {

        }

        public synchronized void onReceive(Context context, Intent intent) {
            if (null == intent || null == intent.getAction()) {
                return;
            }
            String action = intent.getAction();
            // music_action is -1 when the extra is missing, which reaches the default branch of
            // the ASR switch below.
            int music_action = intent.getIntExtra("music_action", -1);
            boolean isThirdTTS = intent.getBooleanExtra("IsThirdTTS",false);
            boolean isVoiceAction =  "music_action_from_voice".equalsIgnoreCase(intent.getStringExtra("music_action_from"));
            L.d(TAG,"onReceive->action:"+action+", IsThirdTTS: "+isThirdTTS+", music_action: "+music_action);
            switch(action) {
                // Makes sure the session exists once the app holds music focus, so buttons and
                // metadata have somewhere to go.
                case "bc_when_music_focus_gain":
                    if (mMediaSession == null) {
                        initRemoteControl();
                    }
                    break;
                // Both the qplay controller and MusicPlaying are paused, whatever the current
                // type. These three pause actions differ only in the source tag given to
                // MusicPlaying.
                case "bc_pause_music_when_usb_music_switch_bt":
                    if (null != mMusicPlaying) {
                        QQMusicController.getInstance(MainApplication.getInstance()).pause("BT_MESG");
                        mMusicPlaying.playPause("BT_MESG");
                    }
                    break;
                case "bc_pause_music_when_car_audio_focus_loss":
                    if(sInstance.canUseSystemVirtualDisplay()) {
                        sInstance.sendKeyEventBySystem(KeyEvent.KEYCODE_MEDIA_PAUSE);
                    }

                    if (null != mMusicPlaying) {
                        QQMusicController.getInstance(MainApplication.getInstance()).pause("BT_MESG");
                        mMusicPlaying.playPause("AUDIOFOCUS_LOSS");
                    }
                    break;
                case "bc_pause_music_when_car_control_cmd":
                    if (null != mMusicPlaying) {
                        QQMusicController.getInstance(MainApplication.getInstance()).pause("BT_MESG");
                        mMusicPlaying.playPause("ASR");
                    }
                    break;
                // Pending resumes are dropped, playing music is paused through the handler with an
                // empty source tag, and the speech lock is set. The handler's IM pause message is
                // only logged.
                case "bc_when_speech_create":
                    mMediaPlayerHandler.removeMessages(TRACK_RESUME);
                    L.d(TAG, "isOrigin playing = " + MusicPlayerStatusManager.isOriginalPlaying());
                    if (MusicPlayerStatusManager.isOriginalPlaying()) {
                        mMediaPlayerHandler.obtainMessage(TRACK_PAUSE).sendToTarget();
                    }
                    mMediaPlayerHandler.obtainMessage(IM_MP3PLAYER_PAUSE).sendToTarget();
                    MusicPlayerStatusManager.setMusicLockWhenSpeech(true);
                    break;
                // The lock is cleared first, because isLocked() is checked right after. Resume is
                // skipped if qplay was paused on its own or the ASR lock is held. It is delayed
                // 300 ms on the channel that isAPFUChannel reports.
                case "bc_when_speech_destroy":
                    MusicPlayerStatusManager.setMusicLockWhenSpeech(false);
                    if (MusicPlayerStatusManager.isOriginalPlaying() && !MusicPlayerStatusManager.isLocked()) {
                        if (null != mMusicPlaying && TextUtils.equals("qplay", mMusicPlaying.getCurrentMusicType())
                               && !MusicPlayerStatusManager.isQQMusicOriginalPlaying()) {
                            L.d(TAG, "skip resume qqmusic by is pause");
                        } else if (MusicPlayerStatusManager.getInstance(mContext).isVoiceAsrLocked()) {
                            L.d(TAG, "skip resume qqmusic by is locked");
                        } else {
                            Message msg = mMediaPlayerHandler.obtainMessage(TRACK_RESUME);
                            msg.obj = "bc_when_speech_destroy";
                            if (ChannelUtil.isAPFUChannel(mContext)) {
                                mMediaPlayerHandler.sendMessageDelayed(msg, 300);
                            } else {
                                mMediaPlayerHandler.sendMessage(msg);
                            }
                        }
                    } else if (null != mMusicPlaying) {
                        // When playback is not resumed, the player refreshes its paused state
                        // instead.
                        mMusicPlaying.refreshMusicPauseStatue();
                    }
                    break;
                // With an album and a track list in the extras, and no outgoing call, the playlist
                // is replaced and playback starts at "position". Otherwise music_action picks a
                // transport command. Null extras end onReceive without any further checks.
                case "bc_when_asr_play":

                    Bundle data = intent.getExtras();
                    if (null == data) {
                        return;
                    }

                    AudioAlbum tempAlbum = data.getParcelable("AudioAlbum");
                    ArrayList<AudioInfo> tempList = data.getParcelableArrayList("AudioList");
                    int musicPosition = data.getInt("position");
                    int sourceType = data.getInt("type");

                    L.d( TAG, "tempAlbum = " + tempAlbum + "tempList = " + tempList + ", isOutcoming = " + PhoneListenerUtils.getInstance(mContext).isOutcoming());
                    //如果是通话状态不处理
                    if (null != tempAlbum && null != tempList && !PhoneListenerUtils.getInstance(mContext).isOutcoming()) {
                        if (null != mMusicPlaying) {
                            // Type codes 11 and 55 select the "local" and "qplay" types; other
                            // codes keep the current type.
                            if(sourceType == 11) {
                                mMusicPlaying.checkAndSetMusicType("local");
                            } else if(sourceType == 55) {
                                mMusicPlaying.checkAndSetMusicType("qplay");
                            }
                            mMusicPlaying.setAudioAlbum(tempAlbum);
                            // The list index is set to 0, and play() then jumps to musicPosition.
                            mMusicPlaying.setAudioInfoList(tempList, 0);
                            mMusicPlaying.play(musicPosition, "ASR");
                            EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
                        } else {
                            L.e(TAG, "BC_WHEN_ASR_PLAY ,musicPlaying == null");
                        }

                    } else {

                        // Codes 1 to 4 become TRACK_PLAY, TRACK_PAUSE, TRACK_WENT_TO_NEXT and
                        // TRACK_WENT_TO_PREV with source "ASR". These retry against a live voice
                        // session as described in handleMessage.
                        switch (music_action) {
                            case 1:
                                mMediaPlayerHandler.obtainMessage(TRACK_PLAY, "ASR").sendToTarget();
                                break;
                            case 3:
                                mMediaPlayerHandler.obtainMessage(TRACK_WENT_TO_NEXT, "ASR").sendToTarget();
                                break;
                            case 4:
                                mMediaPlayerHandler.obtainMessage(TRACK_WENT_TO_PREV, "ASR").sendToTarget();
                                break;
                            case 2:
                                // Removing queued resumes first keeps a pending resume from
                                // cancelling this pause.
                                mMediaPlayerHandler.removeMessages(TRACK_RESUME);
                                mMediaPlayerHandler.obtainMessage(TRACK_PAUSE, "ASR").sendToTarget();
                                break;
                            case 13:
                                // Cases 13, 15 and 5 switch the play mode; each does nothing
                                // without mMusicPlaying.
                                if (null == mMusicPlaying) break;
                                if ("qplay".equals(mMusicPlaying.getCurrentMusicType())) {
                                    QQMusicController.getInstance(MainApplication.getInstance()).switchModel(0);
                                } else {
                                    mMusicPlaying.switchPlayModel(MusicPlaying.MusicPlayModel.Order, isVoiceAction);
                                }
                                break;
                            case 15:
                                if (null == mMusicPlaying) break;
                                if ("qplay".equals(mMusicPlaying.getCurrentMusicType())) {
                                    QQMusicController.getInstance(MainApplication.getInstance()).switchModel(1);
                                } else {
                                    mMusicPlaying.switchPlayModel(MusicPlaying.MusicPlayModel.Single, isVoiceAction);
                                }
                                break;
                            // Codes 17 and 18 are accepted without any action.
                            case 17:
                            case 18:
                                break;
                            // Code 20 starts the full local list from index 0. Code 22 passes a
                            // stored position with isFromBefore true, which resumes the current
                            // local playback.
                            case 20:
                                playLocal(0, false);
                                break;
                            case 22:
                                int position = SpMusicUtil.getInt(context, "SP_PLAYING_INFO_POSITION", 0);
                                playLocal(position, true);
                                break;
                            case 21:
                                QQMusicController.getInstance(MainApplication.getInstance()).playOrResume("ASR");
                                break;
                            // Switches to random mode and then resumes, so this code also starts
                            // playback.
                            case 5:
                                if (null != mMusicPlaying) {
                                    if ("qplay".equals(mMusicPlaying.getCurrentMusicType())) {
                                        QQMusicController.getInstance(MainApplication.getInstance()).switchModel(2);
                                    } else {
                                        mMusicPlaying.switchRandomPlayModel(isVoiceAction);
                                    }
                                    mMediaPlayerHandler.obtainMessage(TRACK_RESUME, "ASR").sendToTarget();
                                }
                                break;
                            // Any code not listed, including a missing extra, replays only if
                            // music was playing originally.
                            default:
                                if (MusicPlayerStatusManager.isOriginalPlaying()) {
                                    mMediaPlayerHandler.obtainMessage(TRACK_PLAY, "ASR").sendToTarget();
                                }
                                break;
                        }
                    }
                    break;
                // TTS routed to the car does not duck phone music, unless the broadcast marks it
                // as third-party TTS.
                case "bc_when_tts_create":
                    if (mPxcForcar.isPhoneTTSAudioDownload2Car() && !isThirdTTS) {
                        return;
                    }
                    mMediaPlayerHandler.obtainMessage(FADEDOWN).sendToTarget();
                    break;
                case "bc_when_tts_destroy":

                    // Volume comes back only when no TTS entries remain, so overlapping TTS
                    // sessions keep the music ducked until the last one ends.
                    if (TTSPresenter.getPresenter(mContext).getTTSEntrySize() == 0) {
                        if (mPxcForcar.isPhoneTTSAudioDownload2Car() && !isThirdTTS) {
                            return;
                        }
                        mMediaPlayerHandler.obtainMessage(FADEUP).sendToTarget();
                    } else {
                        L.w(TAG, "ignore this play event!!! size:" + TTSPresenter.getPresenter(mContext).getTTSEntrySize());
                    }
                    break;
                default:
                    break;

            }

            // Checked after the switch, so it applies to the system noisy intent, which the switch
            // ignores. The car is told to release Bluetooth A2DP, and playback is paused unless
            // music goes to the car without the auto-change-over-Bluetooth flag.
            if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    PXCService.getInstance(mContext).getPXCForCar().addSendCmdIfConnected(new ECP_P2C_RELEASE_BT_A2DP(mContext));
                    L.e(TAG, "ACTION_AUDIO_BECOMING_NOISY");
                    if (!mPxcForcar.getPhoneMusicAudioDownload2CarFlag() || mPxcForcar.getAutoChangeMusicOverBluetoothFlag()) {
                        QQMusicController.getInstance(MainApplication.getInstance()).pause("BT_MESG");
                        try {
                            if (null != mMusicPlaying) {
                                mMusicPlaying.playPause("BT_MESG");
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        VMBridge.getImpl().controlMusic("pause");
                    }
            }
            else if ("bc_when_audio_focus_change".equals(action)) {
                int focusChange = intent.getIntExtra("focusChange", 0);
                mMediaPlayerHandler.obtainMessage(FOCUSCHANGE, focusChange, 0).sendToTarget();
            }
        }
    }

    /**
     * Runs on the handler thread through MediaSessionRunnable. It locks the instance, as the cover
     * download callback does. Nothing is published if no session can be created, as when music is
     * routed to the car. Missing title, artist or album names fall back to the "unknown" strings.
     */
    private synchronized void updateMediaMetadata(AudioInfo info, AudioAlbum album, long length, boolean isOnStart) {
        if(info == null) return;
        if(mMediaSession == null) initRemoteControl();
        if(mMediaSession == null) return;

        if(mPxcForcar.isPhoneMusicAudioDownload2Car()) {
            L.d( TAG, "skip send audio info by use usb music");
            return;
        }

        String title = TextUtils.isEmpty(info.getTitle()) ? mContext.getResources().getString(R.string.music_unknown_song) : info.getTitle();
        String artist = TextUtils.isEmpty(info.getArtist()) ? mContext.getResources().getString(R.string.music_unknown_artist) : info.getArtist();
        String albumName = TextUtils.isEmpty(album.getName()) ? mContext.getResources().getString(R.string.music_unknown_album) : album.getName();
        String albumArtist = TextUtils.isEmpty(info.getArtist()) ? mContext.getResources().getString(R.string.music_unknown_artist) : info.getArtist();

        MediaMetadata.Builder builder = new MediaMetadata.Builder();
        // The builder's identity marks the newest update. A cover download that finishes after a
        // newer update has started is dropped.
        mLatestMetadataBuilder = builder;
        builder.putString(MediaMetadata.METADATA_KEY_TITLE, title);
        builder.putString(MediaMetadata.METADATA_KEY_ARTIST, artist);
        builder.putString(MediaMetadata.METADATA_KEY_ALBUM, albumName);
        builder.putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, albumArtist);


        // Radio and non-positive lengths get no duration key, so controllers show no progress bar.
        if (!"radio".equals(MusicPlayingManager.get().getMusicPlaying().getCurrentMusicType())) {
            if (length > 0) {
                builder.putLong(MediaMetadata.METADATA_KEY_DURATION, length);
            } else {
                L.w(TAG, "skip put negative duration value:" + length);
            }
        }

        // The car cover command is prepared only when a track starts, so position updates do not
        // resend artwork.
        ECP_P2C_NOTIFY_MUSIC_INFO_COVER cover = isOnStart ? new ECP_P2C_NOTIFY_MUSIC_INFO_COVER(MainApplication.getInstance()) : null;

        // Local tracks get their artwork from the album id. If either id is empty, the method
        // returns before any metadata is set, so the session keeps the previous track's details.
        if ("local".equalsIgnoreCase(album.getSource())) {
            if (TextUtils.isEmpty(info.getId()) || TextUtils.isEmpty(info.getAlbumId())) {
                return;
            }
            Bitmap bitmap = null;
            if (info.getId() != null && info.getAlbumId() != null) {
                bitmap = CBMusicUtils.getArtworkBitmap(
                        mContext,
                        Integer.valueOf(info.getId()),
                        Integer.valueOf(info.getAlbumId()));

            }
            builder.putBitmap(MediaMetadata.METADATA_KEY_ART, bitmap);
            builder.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, bitmap);
            try {
                mMediaSession.setMetadata(builder.build());
            } catch (Exception e) {
                L.e(TAG, "setMetadata = " + e);
            }
            // The cover command encodes the bitmap at once and may recycle it, so it takes the
            // bitmap only after setMetadata.
            if (null != cover) {
                cover.setBitmap(bitmap);
            }

            // Recycled after setMetadata and the cover command have taken the bitmap.
            if (null != bitmap) {
                bitmap.recycle();
                L.e("Bitmap", TAG + " updateMediaMetadata recycle " + bitmap);
            }
            if (cover != null) {
                SendMusicInfoManager.getInstance().send_ECP_P2C_NOTIFY_MUSIC_INFO_COVER(cover);
            }
        } else if (!"qplay".equalsIgnoreCase(album.getSource()) && (!TextUtils.isEmpty(album.getCover()) || !TextUtils.isEmpty(info.getAlbumCover()))) {
            // The track's own cover is preferred; the album cover is used when the track has none.
            String cover_info = info.getCover();
            if (TextUtils.isEmpty(cover_info)) {
                cover_info = info.getAlbumCover();
            }

            Bitmap cover_bm = coverMap.get(cover_info);
            if (cover_bm == null) {
                final String finalCover_info = cover_info;
                final MediaSession mediaSession = mMediaSession;
                // The fetch result arrives later and writes into the captured builder and session,
                // only if no newer metadata update or session has replaced them meanwhile.
                MusicUtils.getBitmapFromURL(cover_info, bm -> {
                    synchronized (CustomAudioManager.this) {
                        coverMap.put(finalCover_info, bm);
                        // Caps the cache at 10 entries by removing the first key in HashMap
                        // iteration order, which is arbitrary rather than the oldest.
                        if (coverMap.size() > 10) coverMap.remove(coverMap.keySet().iterator().next());
                        // If a newer update or a recreated session has replaced them, the bitmap
                        // stays cached but is not published.
                        if (builder != mLatestMetadataBuilder || mediaSession != mMediaSession) {
                            return;
                        }
                        builder.putBitmap(MediaMetadata.METADATA_KEY_ART, bm);
                        builder.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, bm);
                        mediaSession.setMetadata(builder.build());
                        L.d(TAG, "set after, bitmap = " + bm);
                    }
                });
            } else {
                builder.putBitmap(MediaMetadata.METADATA_KEY_ART, cover_bm);
                builder.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, cover_bm);
                mMediaSession.setMetadata(builder.build());
            }
        } else {
            // qplay albums and remote albums with no cover URL get metadata without artwork.
            mMediaSession.setMetadata(builder.build());
        }


        // Reached only after the session has been updated or a cover download has been started;
        // the early returns above skip this log.
        L.ps(TAG,
                String.format("MediaSession.updateMediaMetadata() title:%s, artist:%s, album:%s, albumArtist:%s, duration:%s",
                        title, artist, albumName, albumArtist, length));
    }

    /**
     * Downloaded covers by URL, capped at about 10 entries. Guarded by the instance lock, which
     * updateMediaMetadata and the download callback both take.
     */
    private Map<String, Bitmap> coverMap = new HashMap<>();

    /**
     * The last builder created by updateMediaMetadata. Download callbacks compare against it to
     * detect a newer update.
     */
    private MediaMetadata.Builder mLatestMetadataBuilder;

    /**
     * Must be called before broadcasts, session creation or fades run, because they need mContext.
     * The listener applies each frame to the music service and the IM player, skipping whichever
     * stream is routed to the car.
     */
    public void initContext(Context context) {
        this.mContext = context;
        initAudio();
        initReceiver();
        mMusicVolumeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                mCurrentMusicVolumeValue = (float) animation.getAnimatedValue();
                if(!mPxcForcar.isPhoneMusicAudioDownload2Car()) {
                    MusicServiceManager.get().setVolume(mCurrentMusicVolumeValue);
                }
                if(!mPxcForcar.isPhoneIMAudioDownload2Car()) {
                    IMVoicePlayer.getInstance(mContext).setVolume(mCurrentMusicVolumeValue);
                }
                // Marks that the last started fade has produced a frame; plusVolume and
                // reduceVolume read this.
                isVolumeAnimatorStarted = true;
            }
        });
    }

    /**
     * Releases the session, unregisters the receiver and stops the handler thread, then clears the
     * singleton. Messages posted to the old handler afterwards are not handled.
     */
    public void destroy() {
        releaseRemoteClient();
        if (null != mContext) {
            if (null != mMyReceiver) {
                mContext.unregisterReceiver(mMyReceiver);
                mMyReceiver = null;
            }
            MusicPlayerStatusManager.getInstance(mContext).setBroadcastReceiver(null);
        }
        if(mHanderThread != null) {
            mHanderThread.quit();
            mHanderThread = null;
        }
        manager = null;
    }

    /**
     * Does nothing until a session exists or while music is routed to the car. Example: a call
     * with position 0 after the last update stored 42000 publishes 42000; for radio, 0 is
     * published instead.
     */
    public synchronized void updatePlaybackState(int state, long position) {
        if(mMediaSession == null) {
            return;
        }

        if(mPxcForcar.isPhoneMusicAudioDownload2Car()) {
            L.d( TAG, "skip updatePlaybackState audio info by use usb music");
            return;
        }

        if (position <= 0) {
            position = mPlayingPosition;
        }

        String type = MusicPlayingManager.get().getMusicPlaying().getCurrentMusicType();
        if ("radio".equals(type)) {
            position = 0;
        }

        PlaybackState playbackState = new PlaybackState.Builder()
                .setActions(
                        PlaybackState.ACTION_PLAY
                        |
                        PlaybackState.ACTION_PAUSE
                        |
                        PlaybackState.ACTION_SKIP_TO_NEXT
                        |
                        PlaybackState.ACTION_SKIP_TO_PREVIOUS
                        |
                        PlaybackState.ACTION_PLAY_PAUSE
                        |
                        PlaybackState.ACTION_PLAY_FROM_MEDIA_ID
                        |
                        PlaybackState.ACTION_STOP
                )
                .setState(state, position, 1).build();
        mMediaSession.setPlaybackState(playbackState);
        L.d(TAG, "MediaSession.updatePlaybackState() state:" + playbackState + ", position:" + position + ", type = " + type);
    }

    /**
     * Stores the position even when it is then published through RemoteControlClient, so
     * updatePlaybackState can reuse it. The state is always STATE_PLAYING, and radio reports
     * position 0.
     */
    public synchronized void updatePlaybackPosition(long position) {
        if(mPxcForcar.isPhoneMusicAudioDownload2Car()) {
            L.v( TAG, " skip send position:" + position + " when use usb music");
            return;
        }

        if(mMediaSession == null) return;
        this.mPlayingPosition = position;
        String type = MusicPlayingManager.get().getMusicPlaying().getCurrentMusicType();
        if (mRemoteControlClient != null) {
            mRemoteControlClient.setPlaybackState(PlaybackState.STATE_PLAYING, position, 1);
        } else {
            PlaybackState playbackState = new PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY
                    |
                    PlaybackState.ACTION_PAUSE
                    |
                    PlaybackState.ACTION_SKIP_TO_NEXT
                    |
                    PlaybackState.ACTION_SKIP_TO_PREVIOUS
                    |
                    PlaybackState.ACTION_PLAY_PAUSE
                    |
                    PlaybackState.ACTION_PLAY_FROM_MEDIA_ID
                    |
                    PlaybackState.ACTION_STOP).setState(PlaybackState.STATE_PLAYING, "radio".equals(type) ? 0 : position, 1).build();
            mMediaSession.setPlaybackState(playbackState);
            L.d(TAG, "MediaSession.updatePlaybackState() state:STATE_PLAYING , position:" + position +", type = " + type);
        }
    }

    /**
     * The player used by handleMessage, headsetControl and the receiver. Until it is set, most
     * commands are ignored or only logged.
     */
    public void setMusicPlaying(MusicPlaying MusicPlaying) {
        this.mMusicPlaying = MusicPlaying;
    }

    public MusicPlaying getMusicPlaying() {
        return mMusicPlaying;
    }

    public Handler getMediaPlayerHandler() {
        return mMediaPlayerHandler;
    }

    /**
     * notificationId is passed to RemoteControlClient unchanged. For the car it becomes a play
     * status: 3 means playing, anything else paused. The car update runs on the main thread and
     * reads the current player again when it runs.
     */
    public void sendMusicState(int notificationId) {
        L.e(TAG, "send state:" + notificationId);
        if (null != mRemoteControlClient) {
            mRemoteControlClient.setPlaybackState(notificationId);
        }
        CBThreadPoolExecutor.runOnMainThread(() -> {
            MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (null != mMusicPlaying) {
                sendMusicStateByPXC(notificationId, mMusicPlaying.getMPrePlayingAudioInfo(), mMusicPlaying.getPlayingAudioAlbum(), MusicServiceManager.get().getDuration());
            }
        });
    }

    /**
     * qplay playback is not reported. Missing info or album leaves the matching fields as empty
     * strings. An album named "radio" sends length 0.
     */
    public void sendMusicStateByPXC(int notificationId, AudioInfo info, AudioAlbum album, long length) {
        if(null != mMusicPlaying && TextUtils.equals("qplay", mMusicPlaying.getCurrentMusicType())) {
            return;
        }
        if (mPxcForcar.isConnecting() && mCarSupportMusicInfo) {
            String title = "";
            String artist = "";
            String album_artist = "";
            String albumName = "";
            //获取音频相关信息
            if (null != info) {
                artist = TextUtils.isEmpty(info.getArtist()) ? mContext.getResources().getString(R.string.music_unknown_artist) : info.getArtist();
                album_artist = TextUtils.isEmpty(info.getArtist()) ? mContext.getResources().getString(R.string.music_unknown_artist) : info.getArtist();
                title = TextUtils.isEmpty(info.getTitle()) ? mContext.getResources().getString(R.string.music_unknown_song) : info.getTitle();
            }
            if (null != album) {
                albumName = TextUtils.isEmpty(album.getName()) ? mContext.getResources().getString(R.string.music_unknown_album) : album.getName();
                if("radio".equals(album.getName())) {
                    length = 0;
                }

            }
            // artist and album_artist come from the same source value, so the order of the two
            // arguments gives the same result.
            sendMusicStateByPXC(notificationId, title, artist, album_artist, albumName, length);
        }
    }

    /**
     * Builds one ECP_P2C_MUSIC_INFO per call. If the car reports the command unsupported,
     * mCarSupportMusicInfo turns false and later calls send nothing until the next disconnect.
     */
    public void sendMusicStateByPXC(int notificationId, String title, String album_artist, String artist, String album, long length) {
        if (mPxcForcar.isConnecting() && mCarSupportMusicInfo) {
            // Example: notificationId 3 gives status 1. TRACK_PAUSE's value 2, or any other value,
            // gives status 2.
            int status = notificationId == 3 ? 1 : 2;
            //1、设置音频信息
            ECP_P2C_MUSIC_INFO cmdAudio = new ECP_P2C_MUSIC_INFO(mContext) {
                @Override
                public void unsupported() {
                    mCarSupportMusicInfo = false;
                    L.d(TAG, "ECP_P2C_MUSIC_INFO unsupported");
                }
            };
            cmdAudio.setTitle(title);
            cmdAudio.setArtist(artist);
            cmdAudio.setLength(length);
            cmdAudio.setAlbum_artist(album_artist);
            cmdAudio.setAlbum(album);
            cmdAudio.setPlayStats(status);
            // Page 14 is used whenever there is no player or the type is not "xmly".
            if (null != mMusicPlaying) {
                if(TextUtils.equals("xmly", mMusicPlaying.getCurrentMusicType())) {
                    cmdAudio.setPage(11);
                } else if(TextUtils.equals("xmly", mMusicPlaying.getCurrentMusicType())) {
                    cmdAudio.setPage(13);
                } else {
                    cmdAudio.setPage(14);
                }
            } else {
                cmdAudio.setPage(14);
            }
            SendMusicInfoManager.getInstance().send_ECP_P2C_MUSIC_INFO(cmdAudio);
        }
    }

    /**
     * Plays the "play_all" local list from "position", or resumes the current player when
     * isFromBefore is true. In both cases it switches the type to "local" and posts the
     * playlist-changed event.
     */
    private void playLocal(int position, boolean isFromBefore) {
        AudioAlbum allList = new AudioAlbum();
        allList.setName("play_all");
        allList.setSource("local");
        List<AudioInfo> tempAudioInfoList = LocalMusicController.get().getAudioInfoList("play_all");

        if (null != mMusicPlaying) {
            mMusicPlaying.checkAndSetMusicType("local");
            if (isFromBefore) {
                mMusicPlaying.playResume("ASR");
            } else {
                mMusicPlaying.setAudioAlbum(allList);
                mMusicPlaying.setAudioInfoList(tempAudioInfoList, position);
                mMusicPlaying.play(position, "ASR");
            }
            EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
        }
    }

    /**
     * When a RemoteControlClient exists, metadata is written to it directly. Otherwise the update
     * is handed to the handler thread, replacing any update still queued, and updateMediaMetadata
     * derives its own labels.
     */
    public void sendPlayingAudioInfo(AudioInfo audioInfo, AudioAlbum audioAlbum, long length, boolean isOnStart) {
        L.d(TAG, "sendPlayingAudioInfo :" + audioAlbum.getName() + ",duration:" + length + " mRemoteControlClient:" + mRemoteControlClient + ", onStart:"+isOnStart);
        AudioAlbum tempAlbum = audioInfo.getAlbum();
        String artist = TextUtils.isEmpty(audioInfo.getArtist()) ? mContext.getResources().getString(R.string.music_unknown_artist) : audioInfo.getArtist();
        String album = null == tempAlbum || TextUtils.isEmpty(tempAlbum.getName()) ? mContext.getResources().getString(R.string.music_unknown_album) : tempAlbum.getName();
        String albumArtist = TextUtils.isEmpty(audioInfo.getArtist()) ? mContext.getResources().getString(R.string.music_unknown_artist) : audioInfo.getArtist();
        String title = TextUtils.isEmpty(audioInfo.getTitle()) ? mContext.getResources().getString(R.string.music_unknown_song) : audioInfo.getTitle();
        
        if (null != mRemoteControlClient) {
            try {
                RemoteControlClient.MetadataEditor mediaEditor = mRemoteControlClient.editMetadata(true);
                mediaEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, artist);
                mediaEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
                mediaEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, albumArtist);
                mediaEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title);
                mediaEditor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, length);
                mediaEditor.apply();
            } catch(Throwable throwable) {
                L.e(TAG, throwable);
            }
            return;
        }

        if(null != mMediaSessionRunnable) {
            mMediaPlayerHandler.removeCallbacks(mMediaSessionRunnable);
            L.d(TAG, "handleMediaSessionEvent: removeCallbacks mMediaSessionRunnable="+mMediaSessionRunnable.hashCode());
        }

        // The runnable captures this call's arguments. Only the last runnable posted before the
        // handler reaches the queue runs.
        mMediaSessionRunnable = new MediaSessionRunnable() {
            @Override
            public void run() {
                L.d(TAG, "MediaSessionRunnable: run: mMediaSessionRunnable="+hashCode());
                CustomAudioManager.this.updateMediaMetadata(audioInfo, audioAlbum, length, isOnStart);
            }
        };
        mMediaPlayerHandler.post(mMediaSessionRunnable);
    }

    /**
     * Named type so the pending update can be kept in a field and removed later; the anonymous
     * subclass in sendPlayingAudioInfo supplies the body.
     */
    private class MediaSessionRunnable implements Runnable {
        @Override
        public void run() {

        }
    }

    /**
     * For logging only. Unknown focus codes give "UNKNOW", and unknown message codes give
     * "unknow:" followed by the number.
     */
    private static String formatMsg(int what, int arg1) {
        switch (what) {
            case FOCUSCHANGE:
                switch (arg1) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        return "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        return "AUDIOFOCUS_LOSS_TRANSIENT";
                    case AudioManager.AUDIOFOCUS_GAIN:
                        return "AUDIOFOCUS_GAIN";
                    case AudioManager.AUDIOFOCUS_LOSS:
                        return "AUDIOFOCUS_LOSS";
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        return "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK";
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        return "AUDIOFOCUS_GAIN_TRANSIENT";
                }
                return "UNKNOW";
            case FADEDOWN:
                return "FADEDOWN";
            case FADEUP:
                return "FADEUP";
            case TRACK_WENT_TO_NEXT:
                return "TRACK_WENT_TO_NEXT";
            case TRACK_WENT_TO_PREV:
                return "TRACK_WENT_TO_PREV";
            case TRACK_STOP:
                return "TRACK_STOP";
            case TRACK_PLAY:
                return "TRACK_PLAY";
            case TRACK_PAUSE:
                return "TRACK_PAUSE";
            case TRACK_RANDOM:
                return "TRACK_RANDOM";
            case TRACK_RESUME:
                return "TRACK_RESUME";
            case IM_MP3PLAYER_PAUSE:
                return "IM_MP3PLAYER_PAUSE";
            case IM_MP3PLAYER_RESUME:
                return "IM_MP3PLAYER_RESUME";
        }
        return "unknow:"+what;
    }

    /**
     * Acts only while the music service reports playing. The player receives the source tag
     * "PXC_DISCONNECT" whatever the reason, and the reason is only logged.
     */
    public void pauseAllMusic(String reason) {
        if(MusicServiceManager.get().isPlaying()) {
            MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (null != mMusicPlaying) {
                L.d(TAG, "pauseAllMusic reason = " + reason);
                if (TextUtils.equals("qplay", mMusicPlaying.getCurrentMusicType())) {
                    QQMusicController.getInstance(MainApplication.getInstance()).pause("PXC_DISCONNECT");
                } else {
                    mMusicPlaying.playPause("PXC_DISCONNECT");
                }
            }
        }
    }
}
