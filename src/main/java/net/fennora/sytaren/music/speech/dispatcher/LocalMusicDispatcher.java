/*
 * Turns recognized voice commands into local-music playback decisions: each dispatch method checks
 * the audio-read permission, whether local music exists and whether the local source holds focus,
 * then writes an action into the MusicSpeechModel and a result code and TTS string into the
 * SlaverMusicResult. A single lazily created instance registers itself for permission callbacks.
 * init builds an in-memory list of MusicSpeechItem entries with pinyin match units on a pool
 * thread. search hands that list and the mLocalMusicInited flag to SpeechMusicUtils.queryLocal, so
 * a search issued before init finishes sees an empty or older list.
 */
package net.fennora.sytaren.music.speech.dispatcher;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ChinesePinYinUtils.PinyinMatchUnit;
import net.fennora.sytaren.RunnableWithName;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.local.LocalMusicController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.speech.MusicSpeechItem;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.speech.SpeechMusicUtils;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DynamicPermissionManager;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;

public class LocalMusicDispatcher extends BaseMusicDispatcher implements DynamicPermissionManager.OnPermissionGrantCallBackListener {

    private static final String TAG = "LocalMusicDispatcher";
    private static LocalMusicDispatcher sInstance;
    /**
     * Replaced whole by init rather than edited in place; volatile so a search thread sees the
     * newly assigned list.
     */
    private volatile List<MusicSpeechItem> allMusicItems;
    /**
     * Set true once any init run ends, including an empty library or an exception; nothing shown
     * resets it to false.
     */
    private boolean mLocalMusicInited = false;

    /**
     * Private and reached only through getInstance, so the permission listener is registered once
     * per process.
     */
    private LocalMusicDispatcher(Context context) {
        super(context);
        allMusicItems = new ArrayList<>();
        DynamicPermissionManager.getManager().addPermissionCallBackListener(this);
    }

    /**
     * Synchronized so concurrent first callers cannot create two instances and register two
     * permission listeners.
     */
    public synchronized static LocalMusicDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new LocalMusicDispatcher(MainApplication.getInstance());
        }
        return sInstance;
    }

    @Override
    public void dispatchPlay(SlaverNewMusic.SlaverMusicResult ret, SRData data, MusicSpeechModel model) {
        // Order of checks is permission, then presence of local music, then focus; a missing
        // permission returns before pauseCarResumeIfNeed runs.
        if (disPatchPermissionException(ret, model)) {
            return;
        }
        if (SpeechMusicUtils.isHaveLocalMusic()) {
            if (matchFocus()) {
                // With local focus, dispatchPlayException returns true when the focused track's
                // file is gone, leaving Exit and the not-available text in ret.
                if (dispatchPlayException(ret, data, model)) {
                    return;
                }
                model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
                ret.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                ret.ttsString = getExecutableString();
            } else {
                // 目前播放的是在线音乐源, 需要切换到播放本地音乐源
                if (isPlayedLocalMusic()) {
                    // The last saved track still exists on disk, so PLAY is requested together
                    // with source action 256 instead of PLAY_ALL.
                    model.addSourceAction(256);
                    model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
                    ret.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    ret.ttsString = getExecutableString();
                } else {
                    // No playable saved track, so the whole local library is played.
                    model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY_ALL);
                    ret.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    ret.ttsString = getExecutableString();
                }
            }
        } else {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            ret.resultCode = VoiceSlaver.ProcessResultCode.Exit;
            ret.ttsString = mContext.getString(R.string.speech_understand_music_no_music);
        }
        // Runs for every outcome that did not return early, including the no-music Exit case,
        // except on the two channels tested here.
        if (!ChannelUtil.isJSBD28Channel() && !ChannelUtil.isJSBD30Channel()) {
            pauseCarResumeIfNeed(model);
        }
    }

    @Override
    public void dispatchPlayByMvW(SlaverNewMusic.SlaverMusicResult ret, String voice, MusicSpeechModel model) {
        // A missing permission and an empty library both fall into the else branch, which
        // overwrites the SDCARD_PERMISSION action and prompt set by disPatchPermissionException
        // with DEFAULT and the no-music text.
        if (!disPatchPermissionException(ret, model) && SpeechMusicUtils.isHaveLocalMusic()) {
            if (matchFocus()) {
                if (dispatchMvwPlayMusicException(ret, voice, model)) {
                    return;
                }
                model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
                ret.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                ret.ttsString = getMvwPlayWords();
            } else {
                // Unlike dispatchPlay, the saved-track check is not made here; without focus
                // PLAY_ALL is always chosen.
                model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY_ALL);
                ret.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                ret.ttsString = getMvwPlayWords();
            }
        } else {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            ret.resultCode = VoiceSlaver.ProcessResultCode.TTS;
            ret.ttsString = mContext.getString(R.string.speech_understand_music_no_music);
        }
    }

    @Override
    public void dispatchPlayContinueByMvW(SlaverNewMusic.SlaverMusicResult ret, String voice, MusicSpeechModel model) {
        // Here the focus and file check runs before the permission check, the reverse of
        // dispatchPlayNextOrPreByMvW.
        if (dispatchMvwException(ret, voice, model)) {
            return;
        }
        if (disPatchPermissionException(ret, model)) {
            return;
        }
        // Succeed is reported even when the action ends up DEFAULT.
        ret.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
        if (SpeechMusicUtils.isHaveLocalMusic() && matchFocus()) {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
        } else {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
        }
    }

    @Override
    public void dispatchPlayNextOrPreByMvW(SlaverNewMusic.SlaverMusicResult ret, int action, MusicSpeechModel model) {
        if (disPatchPermissionException(ret, model)) {
            return;
        }
        // The data argument is not read by dispatchMvwException, so an empty string is enough.
        if (dispatchMvwException(ret, "", model)) {
            return;
        }
        ret.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
        if (SpeechMusicUtils.isHaveLocalMusic()) {
            // Only 2 and 1 map to an action; any other value leaves the model's action unchanged
            // while the result is still Succeed.
            if (action == 2) {
                model.setMusicaction(MusicSpeechModel.MUSICACTION.NEXT);
            } else if (action == 1) {
                model.setMusicaction(MusicSpeechModel.MUSICACTION.PREV);
            }
        } else {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
        }
    }

    @Override
    public String getMusicType() {
        return "local";
    }

    @Override
    public boolean hasFocusMusic() {
        // True only when local focus matches, a MusicPlaying exists, its AudioInfo has a non-null
        // play url and a file exists at that path.
        if (matchFocus()) {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying == null) {
                return false;
            }
            AudioInfo audioInfo = musicPlaying.getPlayingAudioInfo();
            if (audioInfo == null || audioInfo.getPlay_url() == null) {
                L.e(TAG, "localMusic audioInfo  == null");
                return false;
            }
            String path = audioInfo.getPlay_url();
            // The play url is treated as a local filesystem path.
            File file = new File(path);
            boolean exist = file.exists();
            if (!exist) {
                L.e(TAG, " file not exit " + " path = " + path);
            }
            return exist;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchPlayException(SlaverNewMusic.SlaverMusicResult ret, SRData data, MusicSpeechModel model) {
        // Outcome is Exit with the not-available text; dispatchMvwException gives TTS with empty
        // text, and dispatchMvwPlayMusicException gives TTS with the not-available text.
        if (!hasFocusMusic()) {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            ret.resultCode = VoiceSlaver.ProcessResultCode.Exit;
            ret.ttsString = mContext.getString(R.string.exception_music_not_available);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchMvwException(SlaverNewMusic.SlaverMusicResult result, String data, MusicSpeechModel model) {
        if (!hasFocusMusic()) {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            result.resultCode = VoiceSlaver.ProcessResultCode.TTS;
            result.ttsString = "";
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchMvwPlayMusicException(SlaverNewMusic.SlaverMusicResult result, String data, MusicSpeechModel model) {
        if (!hasFocusMusic()) {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            result.resultCode = VoiceSlaver.ProcessResultCode.TTS;
            result.ttsString = mContext.getString(R.string.exception_music_not_available);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void init() {
        // Scanning runs on the shared pool, so init returns at once and callers cannot assume
        // allMusicItems is filled yet.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(
                new RunnableWithName(TAG) {

                    private boolean running = false;

                    @Override
                    public void run() {
                        try {
                            if (running) return;
                            running = true;
                            // 初始化本地音乐
                            LocalMusicController.get().init(MainApplication.getInstance());
                            // The album list is reloaded before reading the play_all list so the
                            // scan sees current storage contents.
                            LocalMusicController.get().againGetAudioAlbumList();
                            List<AudioInfo> audioInfos = LocalMusicController.get().getAudioInfoList("play_all");
                            // An empty library keeps whatever list was assigned before; the return
                            // still passes through the finally block.
                            if (audioInfos == null || audioInfos.isEmpty()) {
                                mLocalMusicInited = true;
                                return;
                            }
                            long startTime = System.currentTimeMillis();
                            // A new list is filled and then swapped in whole, so a re-run after the
                            // storage permission is granted does not duplicate entries, and a search
                            // during the scan reads the previous list, never one being filled.
                            List<MusicSpeechItem> items = new ArrayList<>();
                            for (AudioInfo audioInfo : audioInfos) {
                                MusicSpeechItem speechItem = new MusicSpeechItem();
                                String name = audioInfo.getTitle();
                                String singer = audioInfo.getArtist();
                                // Tracks with a blank title or artist are still added with their
                                // AudioInfo, just without that name and match unit.
                                if (!TextUtils.isEmpty(name)) {
                                    speechItem.setName(name);
                                    // Match units are computed during the scan, so the logged cost
                                    // includes the pinyin work for every title and artist.
                                    speechItem.setNameUnit(new PinyinMatchUnit(name));
                                }
                                if (!TextUtils.isEmpty(singer)) {
                                    speechItem.setSinger(singer);
                                    speechItem.setSingerUnit(new PinyinMatchUnit(singer));
                                }
                                speechItem.setInfo(audioInfo);
                                items.add(speechItem);
                            }
                            allMusicItems = items;
                            long currentTime = System.currentTimeMillis();
                            L.d(TAG, "init local music cost:" + (currentTime - startTime));
                        } catch (Exception e) {
                            // Exceptions are logged and swallowed; allMusicItems keeps its earlier
                            // value.
                            L.e(TAG, e.getMessage());
                        } finally {
                            // Set on every exit path, including an exception, so queryLocal is
                            // told indexing has finished even when allMusicItems stayed empty or
                            // was not replaced.
                            mLocalMusicInited = true;
                            running = false;
                        }
                    }
                });

    }

    /**
     * 本地音乐搜索
     */
    @Override
    public boolean search(String srType, String topic, String format, MusicSpeechModel musicSpeechModel, SlaverNewMusic.SlaverMusicResult srDataResult) {
        // Returning true marks the request as handled, with the permission prompt already in
        // srDataResult.
        if (disPatchPermissionException(srDataResult, musicSpeechModel)) {
            return true;
        }

        // A plain local-music request with a playable saved track resumes it without querying the
        // index, setting type 11.
        if ("本地音乐".equals(topic) && isPlayedLocalMusic()) {
            // 继续播放，本地音乐
            musicSpeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
            musicSpeechModel.addSourceAction(256);
            musicSpeechModel.setType(11);
            srDataResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            srDataResult.ttsString = getSearchSuccessString();
            return true;
        }

        // 进行本地音乐查询
        MusicSpeechModel model = SpeechMusicUtils.queryLocal(srType, topic, format, mLocalMusicInited, allMusicItems);
        if (model != null) {
            // Only these five fields are copied from the query result; other fields of the
            // caller's model stay as they were.
            musicSpeechModel.setAudioAlbum(model.getAudioAlbum());
            musicSpeechModel.setAudioInfoList(model.getAudioInfoList());
            musicSpeechModel.setPlayingPosition(model.getPlayingPosition());
            musicSpeechModel.setMusicaction(model.getMusicaction());
            musicSpeechModel.setType(model.getType());

            // Any action other than DEFAULT counts as a hit and returns true.
            if (musicSpeechModel.getMusicaction() != MusicSpeechModel.MUSICACTION.DEFAULT) {
                srDataResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                srDataResult.ttsString = getSearchSuccessString();
                return true;
            } else if ("本地音乐".equalsIgnoreCase(topic)) {  // 如果是“播放本地音乐”，但没有搜索到歌曲，直接给提示
                srDataResult.resultCode = VoiceSlaver.ProcessResultCode.Exit;
                srDataResult.ttsString = MainApplication.getInstance().getString(R.string.speech_understand_music_no_music);
                return true;
            }

        } else {
            // A null query result still returns false, but with Exit, DEFAULT and the no-result
            // text already written.
            srDataResult.resultCode = VoiceSlaver.ProcessResultCode.Exit;
            musicSpeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
            srDataResult.ttsString = mContext.getString(R.string.no_music_result_found);
        }
        // Also reached when queryLocal returned DEFAULT for a topic other than local music,
        // leaving srDataResult unchanged.
        return false;
    }

    private boolean isPlayedLocalMusic() {
        // The empty default means no saved track, which yields false without parsing.
        String info = SpMusicUtil.getString(MainApplication.getInstance(), "SP_PLAYING_INFO", "");

        if (!TextUtils.isEmpty(info)) {
            try {
                // Parse failures, and a null AudioInfo raising on getPlay_url, are caught, logged
                // and yield false.
                AudioInfo audioInfo = GsonUtils.fromJson(info, AudioInfo.class);
                String path = audioInfo.getPlay_url();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        return true;
                    } else {
                        L.d(TAG, "play file not exist");
                    }
                } else {
                    L.d(TAG, "url null");
                }

            } catch (Exception e) {
                L.d(TAG, "e = " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * 存储权限管控
     */
    public boolean disPatchPermissionException(SlaverNewMusic.SlaverMusicResult result, MusicSpeechModel model) {
        // All permissions returned for the read-media-audio group must be granted; otherwise the
        // prompt path is taken.
        if (!PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
            model.setMusicaction(MusicSpeechModel.MUSICACTION.SDCARD_PERMISSION);
            // Succeed with the SDCARD_PERMISSION action tells the caller to speak the prompt
            // rather than exit.
            result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            // Picks one of four prompts by isPhone and whether the device runs Android 13
            // (TIRAMISU) or later; for example isPhone true on API 34 selects
            // please_open_rw_storage_permission_13.
            result.ttsString = mContext.getString(isPhone() ?
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? R.string.please_open_rw_storage_permission_13 : R.string.please_open_rw_storage_permission)
                    : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? R.string.please_open_rw_storage_permission_on_phone_13 : R.string.please_open_rw_storage_permission_on_phone));
            return true;
        }
        return false;
    }

    @Override
    public void callbackPermissionGrant(int type) {
        // Type 16 reruns init, whose new list replaces the old one instead of appending to it.
        if (type == 16) {
            init();
        }
    }

    public boolean isPhone() {
        Application mApp = MainApplication.getInstance();
        // Example: with no virtual map and Config.isLHU false, the result is true only when
        // projection is disconnected and PXC is not connecting.
        if (PXCService.getInstance(mApp).getPXCForCar().isVirtualMap()) return true;
        return Config.isLHU() ||
                (!MediaProjectService.getInstance().isProjectionConnected()
                        && !PXCService.getInstance(mApp).getPXCForCar().isConnecting());
    }

}
