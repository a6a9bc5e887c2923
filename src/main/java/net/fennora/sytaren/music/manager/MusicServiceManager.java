/*
 * Singleton front for one MusicService that screens playback requests before passing them on. play
 * and resume first run checkCanPlay, which checks the player status manager, voice recognition, IM
 * speech and phone calls. On refusal they show a toast only for user-driven sources, using the
 * mirror toast in split-screen mode. The other methods forward to musicService behind a null check
 * and fall back to false, 0 or null. unBindService destroys the service and clears the singleton,
 * so the next get() builds a fresh manager and MusicService. bindService only initialises the
 * playing, local and QPlay controllers.
 */
package net.fennora.sytaren.music.manager;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.MusicService;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.local.LocalMusicController;
import net.fennora.sytaren.music.data.source.local.QPlayController;
import net.fennora.sytaren.music.player.PlayerEvents;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;

public class MusicServiceManager {
    public static final String TAG = "MusicServiceManager";
    private MusicService musicService;

    /**
     * Cleared by unBindService, which lets get() create a new instance afterwards.
     */
    private static MusicServiceManager controller;
    
    /**
     * Builds the status manager from the application context and creates the MusicService object
     * directly rather than binding to it.
     */
    private MusicServiceManager() {
        musicPlayerStatusManager = MusicPlayerStatusManager.getInstance(MainApplication.getInstance());
        musicService = new MusicService();
    }
    private final MusicPlayerStatusManager musicPlayerStatusManager;

    /**
     * Double-checked creation: the lock is taken only while no instance exists.
     */
    public static MusicServiceManager get() {
        if (controller == null) {
            synchronized (MusicServiceManager.class) {
                if (controller == null) {
                    controller = new MusicServiceManager();
                }
            }
        }
        return controller;
    }

    /**
     * Despite its name, this does not touch musicService; it initialises the three controller
     * singletons with the given context.
     */
    public void bindService(Context context) {
        L.d(TAG, "bindService");
        MusicPlayingManager.get().init(context);
        LocalMusicController.get().init(context);
        QPlayController.get().init(context);
    }

    /**
     * Time of the last state log. printState writes at most once per 2000 ms, so isPlaying polled
     * every 100 ms logs about once every 20 calls.
     */
    private long time = 0L;
    private void printState(){
        if ((System.currentTimeMillis() - time) > 2000){
            if(musicService == null || musicService.getStates() == null){
                L.e(TAG,  "music service null origin palying = " + MusicPlayerStatusManager.isOriginalPlaying());
            } else {
                L.d(TAG,  "play state = " + musicService.getStates());
            }
            time = System.currentTimeMillis();
        }
    }


    private final IMVoicePlayer imVoicePlayer = IMVoicePlayer.getInstance(MainApplication.getInstance());
    private final VoicePresenter voicePresenter = VoicePresenter.getPresenter();

    /**
     * Checks run in order and the first one that fails returns false: status manager, live voice
     * session, IM speech, then an incoming or outgoing call.
     */
    public boolean checkCanPlay(){
        if(!musicPlayerStatusManager.canPlay()){
            L.e(TAG, "cannot play ！");
            return false;
        } 
        if(voicePresenter != null && voicePresenter.isAlive()) {
            L.e(TAG, "cannot play when VRing！");
            return false;
        } 
        if(imVoicePlayer != null && imVoicePlayer.isSpeaking()){
            L.e(TAG, "cannot play when im speaking!");
            return false;
        }
        PhoneListenerUtils listenerUtils = PhoneListenerUtils.getInstance(MainApplication.getInstance());
        boolean incoming = listenerUtils.isIncoming();
        boolean outcoming = listenerUtils.isOutcoming();
        if(incoming || outcoming) {
            L.e(TAG, "cannot play when phoning incoming: " + incoming + " outcoming: " + outcoming);
            return false;
        }
        return true;
    }

    public void setPlayEvents(PlayerEvents playerEvents) {
        // playerEvents must not be null, because its toString is called for the log before
        // musicService is checked.
        L.i(TAG,"---------setPlayEvents----------"+ playerEvents.toString());
        if(musicService != null)
            musicService.setEventsListener(playerEvents);
    }

    public void play(AudioInfo audioInfo, String from) {
        // Local audio needs the read-media-audio permission. Without it, the method shows a hint,
        // closes whichever loading UI matches the screen mode and stops.
        if ("local".equalsIgnoreCase(audioInfo.type) && !PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
            if (MediaProjectService.getInstance().isSplitScreenMode()) {
                MToast.show(R.string.please_grant_read_external_storage_permission);
                MirrorLoadingUtils.dismiss();
            } else {
                CToast.show(R.string.please_grant_read_external_storage_permission);
                SytarenDialogUtil.dismiss();
            }
            return;
        }

        // A locked status skips checkCanPlay entirely. Otherwise a refusal clears the
        // original-playing flag, and only BTN_CLICK, ECP_EVENT and BT_MESG sources get a toast.
        if(!MusicPlayerStatusManager.isLocked() && !checkCanPlay()) {
            L.d(TAG, "skip play when status not locked and can't play.");
            MusicPlayerStatusManager.setOriginalPlaying(false, from);
            if ("BTN_CLICK".equalsIgnoreCase(from) || "ECP_EVENT".equalsIgnoreCase(from) || "BT_MESG".equalsIgnoreCase(from)) {
                if (MediaProjectService.getInstance().isSplitScreenMode()) {
                    MToast.show(R.string.music_error_play_toast);
                    MirrorLoadingUtils.dismiss();
                } else {
                    CToast.show(R.string.music_error_play_toast);
                    SytarenDialogUtil.dismiss();
                }
            }
            return;
        }

        if (musicService != null) {
            L.d(TAG, "play() audioInfo: " + audioInfo);
            // checkCanPlay is evaluated again here, so on the locked path the service may receive
            // false and learn that playback is not currently allowed.
            musicService.play(audioInfo, from, checkCanPlay());
        } else {
            L.e(TAG, "musicService == null");
        }
    }

    /**
     * Unlike play, there is no lock bypass and no loading dismissal. It returns false when the
     * service is missing or checkCanPlay refuses.
     */
    public boolean resume(AudioInfo audioInfo, String from, String type) {
        if(musicService == null || !checkCanPlay()) {
            if("BTN_CLICK".equalsIgnoreCase(from) || "ECP_EVENT".equalsIgnoreCase(from) || "BT_MESG".equalsIgnoreCase(from)) {
                if (MediaProjectService.getInstance().isSplitScreenMode()) {
                    MToast.show(R.string.music_error_play_toast);
                } else {
                    CToast.show(R.string.music_error_play_toast);
                }
            }
            return false;
        }
        L.d(TAG, "resume() -> from: " + from + " type: " + type);
        return musicService.resume(audioInfo, from, type);
    }

    public void pause(String from) {
        if (musicService != null) {
            L.d(TAG, "pause() -> from: " + from);
            musicService.pause(from);
        }
    }

    public void stop(String type) {
        if (musicService != null) {
            musicService.stop(type);
        }
    }

    public AudioInfo getCurrentAudioInfo(String type) {
        if (musicService != null) {
            return musicService.getCurrentAudioInfo(type);
        }
        return null;
    }

    /**
     * True only when the service exists and holds a current item for the given type.
     */
    public boolean isContainInfo(String from) {
        return musicService != null && null != musicService.getCurrentAudioInfo(from);
    }

    public void seek(int seek) {
        if (musicService != null) {
            musicService.seek(seek);
        }
    }

    public long getCurrentPosition() {
        if (musicService != null) {
            return musicService.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (musicService != null) {
            return musicService.getDuration();
        }
        return 0;
    }

    /**
     * An active QQ Music controller counts first. Buffering also counts as playing, and printState
     * is throttled by the 2 s timer.
     */
    public boolean isPlaying() {
        if (QQMusicController.getInstance(MainApplication.getInstance()).isPlaying()) {
            return true;
        }
        printState();

        return musicService != null && musicService.getStates() != null &&
                (musicService.getStates().isPlaying() || musicService.getStates().isBuffering());
    }

    /**
     * "qplay" asks the QQ Music API. Any other type matches only when it equals the current
     * MusicPlaying type and the service is playing or buffering.
     */
    public boolean isPlaying(String type) {
        if(TextUtils.equals(type, "qplay")) {
            return QQMusicApi.getInstance(MainApplication.getInstance()).isPlaying();
        }
        if(musicService != null && musicService.getStates() != null) {
            MusicPlaying currentPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (currentPlaying != null && TextUtils.equals(type, currentPlaying.getCurrentMusicType()))
                return musicService.getStates().isPlaying() || musicService.getStates().isBuffering();
        }
        return false;
    }

    public boolean isReadyChangeItem() {
        if (musicService != null) {
            return musicService.isReadyChangeItem();
        }
        return false;
    }

    /**
     * Same as isPlaying(), but buffering does not count and nothing is logged.
     */
    public boolean isPlayingWithoutBuffing() {
        if (QQMusicController.getInstance(MainApplication.getInstance()).isPlaying()) {
            return true;
        }
        return musicService != null && musicService.getStates() != null &&
                musicService.getStates().isPlaying();
    }

    public void setVolume(float volume) {
        if (musicService != null) {
            musicService.setVolume(volume);
        }
    }

    public void setVolumeChangeRate(float changeRate) {
        if (musicService != null) {
            musicService.setVolumeChangeRate(changeRate);
        }
    }

    public void seekTo(long seek) {
        if (musicService != null) {
            musicService.seekTo(seek);
        }
    }

    /**
     * Runs only while a service exists. It destroys the service, then drops both references so a
     * later get() starts over.
     */
    public synchronized void unBindService() {
        if (musicService != null) {
            musicService.onDestroy();
            musicService = null;
            controller = null;
        }
    }
}
