/*
 * Routes music playback commands to one of three ExoAudioPlayer instances, for local files, xmly
 * and radio, and keeps mMediaPlayer pointing at whichever one the last play or resume call
 * selected by track type. play, resume, pause and stop also record the playing state in
 * MusicPlayerStatusManager. When that manager reports a lock, play only prepares the track and
 * resume reports a pause instead of playing. resume can first push a short silent AudioTrack and
 * the current track info to a connected car. It then runs the shared runnable on a pool thread to
 * resume the player, and losing audio focus removes that pending runnable.
 */
package net.fennora.sytaren.music;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.RunnableWithParameter;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.CustomAudioManager;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.player.BaseAudioPlayer;
import net.fennora.sytaren.music.player.ExoAudioPlayer;
import net.fennora.sytaren.music.player.PlayerEvents;
import net.fennora.sytaren.music.player.PlayerStates;
import net.fennora.sytaren.music.utils.MusicStatUtils;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.tts.IFlytekTTS;
import net.fennora.sytaren.utils.L;

public class MusicService implements MusicPlayerStatusManager.OnMusicFocusLossListener {
    public static final String TAG = "MusicService";
    /**
     * Points at one of the three players below, never at a separate instance; the seek, volume and
     * position methods do nothing while it is null.
     */
    private BaseAudioPlayer mMediaPlayer = null;
    private ExoAudioPlayer mExoAudioPlayer = null;
    private ExoAudioPlayer mXmlyAudioPlayer = null;
    private ExoAudioPlayer mRadioAudioPlayer = null;
    private PlayerEvents mPlayerEvents;
    private Context mContext;
    /**
     * Last AudioInfo handed to play for each track type, keyed by the type string exactly as
     * given; it is filled even when the track was only prepared, and cleared in onDestroy.
     */
    private final Map<String, AudioInfo> mAudioInfoMap = new HashMap<>();

    /**
     * -1 means no play start time is recorded; setStartTime() fills it together with the matching
     * albumId.
     */
    private long playStartTime = -1L;
    private String albumId = "";
    /**
     * One shared instance: each resume call overwrites its player and flag before submitting it,
     * and onMusicAudioFocusLoss removes it from the pool, so the fields read when it runs are
     * those of the latest resume.
     */
    private final RunnableWithParameter<Pair<BaseAudioPlayer, Boolean>> runnable = new RunnableWithParameter<Pair<BaseAudioPlayer, Boolean>>() {
        private BaseAudioPlayer audioPlayer;
        private boolean sendA2dp;

        @Override
        public void setParameter(Pair < BaseAudioPlayer, Boolean > parameter) {
            this.audioPlayer = parameter.first;
            this.sendA2dp = parameter.second;
        }

        @Override
        public Pair < BaseAudioPlayer, Boolean > getParameter() {
            return new Pair<>(audioPlayer, sendA2dp);
        }

        @Override
        public void run() {
            L.d(TAG, "sendA2dp = " + sendA2dp);
            // The A2DP request goes out before the player resumes, and only when resume has
            // already sent the silent clip and track info to the car.
            if(sendA2dp) {
                PXCForCar pxc = PXCService.getInstance(mContext).getPXCForCar();
                pxc.sendAcquireBtA2dpCommand("resume play music", MusicPlayerStatusManager.isOriginalPlaying());
            }
            if(audioPlayer != null) {
                audioPlayer.resume();
            }
        }
    };

    public MusicService() {
        mContext = MainApplication.getInstance();
        initMediaPlayer();
        // Registration is undone in onDestroy.
        MusicPlayerStatusManager.getInstance(mContext).addOnMusicFocusLossListener(this);
    }

    /**
     * Creates each player only when it is missing or released, so a repeated call keeps live
     * players, then picks the active one from the saved type. Any Throwable is logged so
     * construction still finishes, possibly with null players.
     */
    private void initMediaPlayer() {
        try {
            if (mExoAudioPlayer == null || mExoAudioPlayer.getStates().isReleased())
                mExoAudioPlayer = new ExoAudioPlayer(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC, "local");
            if(mXmlyAudioPlayer == null || mXmlyAudioPlayer.getStates().isReleased())
                mXmlyAudioPlayer = new ExoAudioPlayer(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC, "xmly");
            if(mRadioAudioPlayer == null || mRadioAudioPlayer.getStates().isReleased())
                mRadioAudioPlayer = new ExoAudioPlayer(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC, "radio");
            final String type = SpMusicUtil.getString(mContext, "SP_MUSIC_PLAYED_TYPE", "");
            setMediaPlayer(type);
        }catch (Throwable e){
            L.e(TAG, "initMediaPlayer = " + e);
        }
    }

    /**
     * Case-insensitive match; any other value, including the empty default from initMediaPlayer,
     * selects the xmly player.
     */
    private void setMediaPlayer(String type) {
        if("local".equalsIgnoreCase(type)){
            mMediaPlayer = mExoAudioPlayer;
        }else if("radio".equalsIgnoreCase(type)){
            mMediaPlayer = mRadioAudioPlayer;
        }else{
            mMediaPlayer = mXmlyAudioPlayer;
        }
    }

    /**
     * The same listener is set on all three players and kept here for the onPause and onError
     * calls this class makes itself.
     */
    public void setEventsListener(PlayerEvents listener) {
        if (mExoAudioPlayer != null) {
            mExoAudioPlayer.setEventsListener(listener);
        }

        if (mXmlyAudioPlayer != null) {
            mXmlyAudioPlayer.setEventsListener(listener);
        }

        if (mRadioAudioPlayer != null) {
            mRadioAudioPlayer.setEventsListener(listener);
        }

        mPlayerEvents = listener;

    }

    /**
     * Returns null when no player is selected, for example after onDestroy.
     */
    public PlayerStates getStates() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getStates();
        }
        return null;
    }

    /**
     * 播放一段静音音频，用于触发蓝牙音乐播放事件
     */
    public static void acquireMusicPlayEventForBlueTooth(){

        // 100 zero bytes of 16-bit mono PCM are 50 samples, about 6.25 ms of silence at 8000 Hz;
        // the same 100 is passed as the track's buffer size.
        int bytes = 100;
        byte[] buffer = new byte[bytes];
        // A new track is created on every call and is stopped and released in the finally block,
        // also when play or write throws IllegalStateException.
        AudioTrack mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 100, AudioTrack.MODE_STREAM);
        try {
            mAudioTrack.play();
            mAudioTrack.write(buffer, 0, bytes);
            IFlytekTTS.blockUntilCompletion(mAudioTrack, 50, null);
            L.d(TAG, "MutePlay start new audioTrack");
        } catch (IllegalStateException e) {
            L.e(TAG, e);
        } finally {
            mAudioTrack.stop();
            mAudioTrack.release();
        }
    }

    /**
     * isFromEcp names the source of the request; startPlay false prepares the track without
     * playing it. Returns before touching the status manager for a null track, for an
     * AUDIOFOCUS_GAIN request while the current player is already playing, and for a local track
     * whose file is missing.
     */
    public void play(AudioInfo audioInfo, String isFromEcp, boolean startPlay) {
        L.e(TAG, "play from ==========" + isFromEcp + "===========startPlay:" + startPlay);
        if (audioInfo == null) {
            L.e(TAG, ",audioInfo is null");
            return;
        }
        // Avoids restarting a track that is already playing when focus comes back.
        if ("AUDIOFOCUS_GAIN".equalsIgnoreCase(isFromEcp) && mMediaPlayer != null && mMediaPlayer.getStates().isPlaying()) {
            L.d(TAG, isFromEcp + " ,return");
            return;
        }
        // Only the player matching the track type is reset; the others keep their current item.
        if (mExoAudioPlayer != null && "local".equalsIgnoreCase(audioInfo.getType())) {
            mExoAudioPlayer.reset();
        }
        if(mXmlyAudioPlayer != null && "xmly".equalsIgnoreCase(audioInfo.getType())){
            mXmlyAudioPlayer.reset();
        }
        if(mRadioAudioPlayer != null && "radio".equalsIgnoreCase(audioInfo.getType())){
            mRadioAudioPlayer.reset();
        }

        // name is the label sent to MusicStatUtils; it stays null for an unrecognised type, which
        // also leaves mMediaPlayer on the previously selected player.
        String name = null;
        if ("local".equalsIgnoreCase(audioInfo.getType())) {
            if (!isLocalFileExist(audioInfo.getPlay_url()))
                return;
            mMediaPlayer = mExoAudioPlayer;
            L.d(TAG, "Player:MediaPlayer,url:" + audioInfo.getPlay_url());
            name = "本地音乐";
        }else if("radio".equalsIgnoreCase(audioInfo.getType())){
            mMediaPlayer = mRadioAudioPlayer;
            L.d(TAG, "Player:Radio,ID:" + audioInfo.getId());
            name = "网络电台";
        } else if("xmly".equalsIgnoreCase(audioInfo.getType())) {
            mMediaPlayer = mXmlyAudioPlayer;
            L.d(TAG, "Player:Xmly,url:" + audioInfo.getPlay_url());
            name = "喜马拉雅";
        }
        // Marks the original player as playing for this source; the returned value decides at the
        // end whether the start time is recorded.
        boolean isLocked = MusicPlayerStatusManager.setOriginalPlaying(true, isFromEcp);
        L.d(TAG, "MusicService->play->isLocked:" + MusicPlayerStatusManager.isLocked() + ",dump:" + MusicPlayerStatusManager.dump());
        if (mMediaPlayer != null) {
            // When the status manager is locked or startPlay is false, the track is only prepared
            // and listeners are told it is paused. A button press also gets a toast, shown through
            // MToast in split-screen mode.
            if (MusicPlayerStatusManager.isLocked() || !startPlay) {
                mMediaPlayer.prepare(audioInfo);//这种情况下不播放，只做prepare
                if (mPlayerEvents != null) {
                    mPlayerEvents.onPause(audioInfo.getType());
                }
                if ("BTN_CLICK".equalsIgnoreCase(isFromEcp)) {
                    if(MediaProjectService.getInstance().isSplitScreenMode())
                        MToast.show(R.string.music_error_play_toast);
                    else
                        CToast.show(R.string.music_error_play_toast);
                }
            } else {
                mMediaPlayer.play(audioInfo);
                MusicStatUtils.onEvent(MainApplication.getInstance(),name);
            }
        } else {
            L.e(TAG, "mMediaPlayer is null");
        }
        // Stored even when the track was only prepared or no player was available.
        mAudioInfoMap.put(audioInfo.getType(), audioInfo);      //put当前音乐
        if (isLocked) {
            setStartTime(audioInfo);
        }
    }

    /**
     * @param audioInfo
     * @param isFromEcp
     * @param audioType 当前播放的类型
     */
    public boolean resume(AudioInfo audioInfo, String isFromEcp, String audioType) {
        // Returns false when a local file is missing, or when the manager is locked and a listener
        // was told of the pause; otherwise true, even when no player is selected. audioInfo must
        // be non-null for local tracks and for the car branch below.
        if("local".equalsIgnoreCase(audioType)){
            //如果本地文件不存在，就取消后续操作。
            if(!isLocalFileExist(audioInfo.getPlay_url())){
                return false;
            }
        }
        // Unlike play, an unknown audioType selects the xmly player here.
        setMediaPlayer(audioType);
        boolean isLocked = MusicPlayerStatusManager.setOriginalPlaying(true,isFromEcp);
        if (mMediaPlayer != null){
            boolean isPlay = false;
            if (!MusicPlayerStatusManager.isLocked()) {
                PXCService pxcService = PXCService.getInstance(mContext);
                PXCForCar pxc = pxcService.getPXCForCar();
                // The silent clip and track info go out only when the car link reports connecting,
                // phone music is not already routed to the car, and the request came from one of
                // the listed sources.
                if (pxc.isConnecting() && !pxc.isPhoneMusicAudioDownload2Car() &&
                        ("BTN_CLICK".equalsIgnoreCase(isFromEcp) || "ASR".equalsIgnoreCase(isFromEcp) ||
                                "WRC_CLICK".equalsIgnoreCase(isFromEcp) || "ECP_EVENT".equalsIgnoreCase(isFromEcp) ||
                                "bc_when_speech_destroy".equalsIgnoreCase(isFromEcp) || "AUTO_PLAYING".equalsIgnoreCase(isFromEcp))) {
                    long start = System.currentTimeMillis();
                    // Runs on the calling thread; its cost is included in the time logged below.
                    acquireMusicPlayEventForBlueTooth();
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if(musicPlaying != null) {
                        AudioAlbum albumInfo = musicPlaying.getPlayingAudioAlbum();
                        if (albumInfo != null) {
                            // Track info is sent only when the playing manager also has an album.
                            CustomAudioManager.get().sendPlayingAudioInfo(audioInfo, albumInfo, audioInfo.duration, false);
                        }
                    }
                    L.d(TAG, "resume cost:" + (System.currentTimeMillis() - start));
                    isPlay = true;
                }

                // isPlay here tells the runnable whether to send the A2DP request; it is then set
                // to true, because a resume was scheduled either way.
                runnable.setParameter(new Pair<>(mMediaPlayer, isPlay));
                {
                    CBThreadPoolExecutor.getThreadPoolExecutor().execute(runnable);
                }
                isPlay = true;
            } else {
                // While locked, the player is not resumed: with a listener the pause is reported
                // and false returned, without one true is returned.
                if (mPlayerEvents != null) {
                    L.d(TAG, MusicPlayerStatusManager.dump());
                    mPlayerEvents.onPause(audioType);
                } else {
                    isPlay = true;
                }
            }
            if (isLocked) {
                // Passing null keeps an already recorded start time.
                setStartTime(null);
            }
            return isPlay;
        }
        return true;
    }

    /**
     * Reports onError(-1) to the listener before returning false, so callers only need to stop.
     */
    private boolean isLocalFileExist(String local_url) {
        File file = new File(local_url);
        if(!file.exists()){
            if(mPlayerEvents != null){
                mPlayerEvents.onError(-1);
            }
            L.d(TAG,"local file is not exist");
            return false;
        }
        return true;
    }

    public void pause(String from) {
        // The status manager is updated before the player pauses, and even when no player is
        // selected.
        MusicPlayerStatusManager.setOriginalPlaying(false, from);
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public boolean isReadyChangeItem(){
        if (mMediaPlayer != null) {
            return mMediaPlayer.isReadyChangeItem();
        }
        return false;
    }

    public void stop(String from) {
        // Here the player stops first and the status manager is updated afterwards, also when no
        // player is selected.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        MusicPlayerStatusManager.setOriginalPlaying(false, from);
    }

    public void seek(int seekTime){
        if (mMediaPlayer != null) {
            mMediaPlayer.seek(seekTime);
        }
    }

    public void seekTo(long time){
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(time);
        }
    }

    public void setVolumeChangeRate(float changeRate){
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolumeChangeRate(changeRate);
        }
    }

    public void setVolume(float volume){
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume);
        }
    }

    /**
     * 获取当前播放的位置
     * @return 当前播放位置信息
     */
    public long getCurrentPosition(){
        if(mMediaPlayer != null)
            return mMediaPlayer.getCurrentPosition();
        return 0;
    }

    public long getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * Releases and drops all three players; afterwards getStates returns null, the control methods
     * do nothing and the focus listener is removed.
     */
    public void onDestroy() {
        mAudioInfoMap.clear();
        if (mExoAudioPlayer != null) {
            mExoAudioPlayer.release();
            mExoAudioPlayer = null;
        }
        if (mXmlyAudioPlayer != null) {
            mXmlyAudioPlayer.release();
            mXmlyAudioPlayer = null;
        }
        if (mRadioAudioPlayer != null) {
            mRadioAudioPlayer.release();
            mRadioAudioPlayer = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer = null;
        }
        MusicPlayerStatusManager.getInstance(mContext).removeOnMusicFocusLossListener(this);
        L.d(TAG, "onDestroy");
    }

    /**
     * With a null track an existing start time is kept; in every other case setStartTime() records
     * a new time and album id.
     */
    private void setStartTime(AudioInfo audioInfo) {
        try {
            if (audioInfo == null) {
                if (playStartTime != -1L) {
                    return;
                }
            } else if (playStartTime != -1L) {
                TextUtils.isEmpty(albumId);
            }
            setStartTime();
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        }
    }


    private void clearStartTime() {
        playStartTime = -1L;
        albumId = "";
    }

    /**
     * The time is set even when no MusicPlaying exists, and then albumId keeps its previous value.
     * Local albums and a missing album both map to LOCAL_MUSIC, qplay albums to qplay, and all
     * others to their own id.
     */
    private void setStartTime() {
        L.d(TAG, "setStartTime");
        playStartTime = System.currentTimeMillis();
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if(musicPlaying == null)
            return;
        AudioAlbum album = musicPlaying.getPlayingAudioAlbum();
        if (album != null) {
            if ("local".equals(album.getSource())) {
                albumId = "LOCAL_MUSIC";
            } else if ("qplay".equals(album.getSource())){
                albumId = "qplay";
            } else {
                albumId = album.getId();
            }
        } else {
            albumId = "LOCAL_MUSIC";
        }
    }

    /**
     * Null for a type never played, or after onDestroy.
     */
    public AudioInfo getCurrentAudioInfo(String audioType) {
        return mAudioInfoMap.get(audioType);
    }

    /**
     * Removes the shared resume runnable from the pool so a queued resume does not follow the
     * focus loss; always returns false.
     */
    @Override
    public boolean onMusicAudioFocusLoss() {
        L.d(TAG, "onMusicAudioFocusLoss remove resume");
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(runnable);
        return false;
    }
}
