/*
 * Keeps one current MusicInfo record that says what is playing and from which source: the phone's
 * own player (SOURCE_EC) or an app in the VM. It then routes playback commands and car updates by
 * that source. The record is written by setCurrentMusicInfo from VM play and pause callbacks, from
 * the local player's PlayingCallBack, and from app-stop, uninstall and twin-space events.
 * getCurrentMusicInfo may also replace it with a local record. prev, next and playOrPause drive
 * the local MusicPlaying queue for SOURCE_EC and send text commands through VMBridge otherwise.
 * destroy undoes the registrations that init makes, and initMusicInfo scans and loads local audio
 * on a pool thread, then finishes on the main thread.
 */
package net.fennora.sytaren.ec.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.EcpEventBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.SendMusicInfoManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MusicControlEventCallback;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.vm.VmAppListStatusCallback;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.local.LocalMusicController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.utils.CBMusicUtils;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.utils.ScanUtils;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_MUSIC_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_NOTIFY_MUSIC_INFO_COVER;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class MusicControlManager implements IMusicControlManager {
    /**
     * Registered with VmMirrorAppHelper in init and removed in destroy; its one override only
     * forwards to the base class.
     */
    private VmAppListStatusCallback vmAppListCallback = new VmAppListStatusCallback() {
        @Override
        public void onVmPowerOn(List<VMBridge.InstallAppInfo> appInfos) {
            super.onVmPowerOn(appInfos);
        }
    };

    /**
     * Receives VM music state changes and posts both play and pause to the main thread, so these
     * writes to musicInfo happen there.
     */
    private final VMBridge.VmMusicInfoStatusCallback vmMusicInfoCallback = new VMBridge.VmMusicInfoStatusCallback() {
        @Override
        public void onAudioFocusAbandon(String packageName) {
            L.d("MusicControlManager", "onAudioFocusAbandon: " + packageName);
        }

        @Override
        public void onPause(VMBridge.VmMusicInfo info) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                // A VM pause is ignored while the local player service is playing, so the record
                // stays with the local source instead of switching to the paused VM app.
                if (MusicServiceManager.get().isPlaying()) {
                   return;
                }
                setCurrentMusicInfo(fromVmMusicInfo(info), "onPause");
            });
        }

        @Override
        public void onPlay(VMBridge.VmMusicInfo info) {
            // A VM play always takes over the current record, whatever the local player is doing.
            CBThreadPoolExecutor.runOnMainThread(() -> setCurrentMusicInfo(fromVmMusicInfo(info), "onPlay"));
        }
    };
    /**
     * Handed to EcpEventBridge only while a MusicInfoStatusCallback is set (see
     * setMusicInfoCallback). Each event goes to the source of the current record and is dropped
     * when there is no record yet.
     */
    private final MusicControlEventCallback eventCallback = new MusicControlEventCallback() {
        @Override
        public void onNextEvent() {
            MusicInfo mMusicInfo = getCurrentMusicInfo();
            L.d("MusicControlManager", "onNextEvent() mMusicInfo:" + mMusicInfo);
            if (mMusicInfo != null) {
                next(mMusicInfo.getSources());
            }
        }

        @Override
        public void onPlayPauseEvent() {
            MusicInfo mMusicInfo = getCurrentMusicInfo();
            L.d("MusicControlManager", "onPlayPauseEvent() mMusicInfo:" + mMusicInfo);
            if (mMusicInfo != null) {
                playOrPause(mMusicInfo.getSources());
            }
        }

        @Override
        public void onPrevEvent() {
            MusicInfo mMusicInfo = getCurrentMusicInfo();
            L.d("MusicControlManager", "onPrevEvent() mMusicInfo:" + mMusicInfo);
            if (mMusicInfo != null) {
                prev(mMusicInfo.getSources());
            }
        }
    };
    /**
     * When null, refreshLocalMusicInfo sends no notifications and an empty queue is not reported
     * by prev, next or playOrPause.
     */
    private MusicInfoStatusCallback infoStatusCallback;

    /**
     * Null until the first VM event or local refresh sets it. Its sources value decides whether
     * commands go to the local player or to the VM.
     */
    private MusicInfo musicInfo;
    /**
     * Non-null from a registration in init until destroy; the null check in init keeps a repeated
     * init from registering a second callback.
     */
    private PlayingCallBack playingCallback;

    @Override
    public void initMusicInfo() {
        Context mContext = MainApplication.getInstance();

        // Clearing the local list and starting the scan run on a pool thread; the loading work is
        // posted back to the main thread.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            LocalMusicController.get().clearLocal();

            // The flag key includes the app version code, so the scan runs once per installed
            // version: version code 120 gives key MediaScanner120, and a later version finds no
            // flag under its own key and scans again.
            String scanner = "MediaScanner" + AppUtil.getAppVersionCode();
            boolean isScan = SpUtil.getBoolean(MainApplication.getInstance(), scanner, false);
            if (isScan) {
                L.d("MusicControlManager", "isScan: " + AppUtil.getAppVersionCode());
            } else {
                // The flag is stored before the scan starts, so the scan is not started again for
                // this version even if it does not reach its listener.
                SpUtil.put(MainApplication.getInstance(), scanner, Boolean.TRUE);
                // When the scan reports back, reloadLocalMusic runs on the main thread to rebuild
                // the album list from the new index.
                ScanUtils.get().setListener(() -> CBThreadPoolExecutor.runOnMainThread(this::reloadLocalMusic));
                ScanUtils.get().init(mContext, false);
            }
            // Runs on every call, whether or not a scan was started, so the existing index loads
            // at once; a started scan reloads again through its listener.
            CBThreadPoolExecutor.runOnMainThread(this::loadLocalMusic);
        });
    }

    /**
     * Differs from loadLocalMusic only in calling againGetAudioAlbumList, which is used after a
     * fresh scan; both end by refreshing the current record.
     */
    private void reloadLocalMusic() {
        LocalMusicController.get().againGetAudioAlbumList();
        LocalMusicController.get().getAudioInfoList("play_all");
        MusicUtils.checkInitLocalAudioList();
        refreshMusicInfo();
    }

    private void loadLocalMusic() {
        LocalMusicController.get().getAudioAlbumList();
        LocalMusicController.get().getAudioInfoList("play_all");
        MusicUtils.checkInitLocalAudioList();
        refreshMusicInfo();
    }

    @Override
    public void init() {
        // SendMusicInfoManager asks this supplier for the active source; with no current record it
        // reports SOURCE_EC.
        SendMusicInfoManager.getInstance().setCallback(() -> {
            MusicInfo currentMusicInfo = getCurrentMusicInfo();
            String musicSource = currentMusicInfo != null ? currentMusicInfo.getSources() : MusicInfo.SOURCE_EC;
            L.d("MusicControlManager", "SendMusicInfoManager setCallback: musicSource=" + musicSource);
            return musicSource;
        });

        MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (mMusicPlaying != null && playingCallback == null) {
            playingCallback = new PlayingCallBack();
            mMusicPlaying.registerPlayingCallBackOnly(playingCallback);
            // Pulls the local player's current track right after registering, so the record
            // reflects a track already loaded before this callback existed.
            refreshLocalMusicInfo("initLocalMusic");
        }

        VmMirrorAppHelper.getInstance().registerVmAppListStatusCallback(vmAppListCallback);
        VMBridge.getImpl().registerMusicInfoStatusCallback(vmMusicInfoCallback);
    }

    @Override
    public void destroy() {
        // The player callback is removed only if one was registered, and the field is cleared so a
        // later init can register again.
        MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (mMusicPlaying != null) {
            if (playingCallback != null) {
                mMusicPlaying.unRegisterPlayingCallBack(playingCallback);
                playingCallback = null;
            }
        }
        VmMirrorAppHelper.getInstance().unregisterVmAppListStatusCallback(vmAppListCallback);
        VMBridge.getImpl().unregisterMusicInfoStatusCallback(vmMusicInfoCallback);
    }

    @Override
    public void refreshMusicInfo() {
        // Local state is refreshed first. The VM is asked to refresh only while the car link is
        // connecting and the current record, which may have just been set from the local player,
        // names a non-local source.
        refreshLocalMusicInfo("refreshMusicInfo");
        PXCService pxcService = PXCService.getInstance(MainApplication.getInstance());
        if (pxcService.getPXCForCar().isConnecting()) {
            MusicInfo mMusicInfo;
            if ((mMusicInfo = getCurrentMusicInfo()) != null) {
                if (!mMusicInfo.getSources().equals(MusicInfo.SOURCE_EC)) {
                    VMBridge.getImpl().refreshMusicInfo();
                }
            }
        } else {
            L.e("MusicControlManager", "refreshVmMusicInfo() return because PXC disconnected");
        }
    }

    @Override
    public void sendMusicInfo2Car() {
        MusicInfo mMusicInfo;
        if ((mMusicInfo = getCurrentMusicInfo()) != null) {
            if (!mMusicInfo.getSources().equals(MusicInfo.SOURCE_EC)) {
                VMBridge.getImpl().syncMusicInfo2Car();
                return;
            }
        }
        pushMusicInfoToCar();
    }

    /**
     * Acts only when the stopped package is the current source; the record is then moved back to
     * the local player's track and that track is sent to the car.
     */
    public void onVmAppStoped(String packageName) {
        MusicInfo mMusicInfo;
        if ((mMusicInfo = getCurrentMusicInfo()) != null) {
            if (TextUtils.equals(mMusicInfo.getSources(), packageName)) {
                L.d("MusicControlManager", "onVmAppStoped: " + packageName);
                // refreshLocalMusicInfo alone would keep the record, because it still names the VM
                // app, so changeMusicLocalSources overwrites it whenever a local track exists.
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    refreshLocalMusicInfo("onVmAppStoped");
                    changeMusicLocalSources("onVmAppStoped");
                    pushMusicInfoToCar();
                });
            }
        }
    }

    public void onUnInstallAppState(String source, int state) {
        MusicInfo mMusicInfo;
        if ((mMusicInfo = getCurrentMusicInfo()) != null) {
            if (TextUtils.equals(mMusicInfo.getSources(), source)) {
                L.d("MusicControlManager", "onUnInstallAppState: " + source + ", state is " + state);
                // Only state 2 triggers the switch back; other states are only logged.
                if (state == 2) {
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        refreshLocalMusicInfo("onUnInstallAppState");
                        changeMusicLocalSources("onUnInstallAppState");
                        pushMusicInfoToCar();
                    });
                }
            }
        }
    }

    /**
     * Switches to the local track whatever the current source is, then pushes it to the car.
     */
    public void onTwinSpaceDelete() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            refreshLocalMusicInfo("onTwinSpaceDelete");
            changeMusicLocalSources("onTwinSpaceDelete");
            pushMusicInfoToCar();
        });
    }

    /**
     * Returns true only on the VM path while the VM is running. The local path returns false even
     * after playPrev succeeds, and also when MusicPlaying is absent or throws.
     */
    @Override
    public boolean prev(String source) {
        if (MusicInfo.SOURCE_EC.equals(source)) {
            MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (mMusicPlaying != null) {
                try {
                    List<AudioInfo> infoList = mMusicPlaying.getAudioInfoList();
                    // An empty queue is reported to the listener instead of being passed to the
                    // player.
                    if (infoList.size() > 0) {
                        mMusicPlaying.playPrev("BTN_CLICK");
                    } else {
                        if (infoStatusCallback != null) {
                            infoStatusCallback.onPlayListEmpty();
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        } else {
            // Any non-local source is treated as a VM app, and the command string goes to VMBridge
            // without checking which app is playing.
            if (VMBridge.getImpl().isRunning()) {
                VMBridge.getImpl().controlMusic("previous");
                return true;
            }
        }
        return false;
    }

    /**
     * Same structure and return rules as prev, with playNext on the local path and the next
     * command on the VM path.
     */
    @Override
    public boolean next(String source) {
        if (MusicInfo.SOURCE_EC.equals(source)) {
            MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (mMusicPlaying != null) {
                try {
                    List<AudioInfo> infoList = mMusicPlaying.getAudioInfoList();
                    if (infoList.size() > 0) {
                        mMusicPlaying.playNext("BTN_CLICK");
                    } else {
                        if (infoStatusCallback != null) {
                            infoStatusCallback.onPlayListEmpty();
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        } else {
            if (VMBridge.getImpl().isRunning()) {
                VMBridge.getImpl().controlMusic("next");
                return true;
            }
        }
        return false;
    }

    /**
     * The local path toggles through playPauseOrResume. The VM path picks play or pause from
     * VMBridge's own playing flag, not from the current record.
     */
    @Override
    public boolean playOrPause(String source) {
        L.d("MusicControlManager", "playOrPause: " + source + ", " + MusicPlayerStatusManager.isOriginalPlaying());
        if (MusicInfo.SOURCE_EC.equals(source)) {
            MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (mMusicPlaying != null) {
                try {
                    List<AudioInfo> infoList = mMusicPlaying.getAudioInfoList();
                    if (infoList.size() > 0) {
                        mMusicPlaying.playPauseOrResume("BTN_CLICK");
                    } else {
                        if (infoStatusCallback != null) {
                            infoStatusCallback.onPlayListEmpty();
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        } else {
            if (VMBridge.getImpl().isRunning()) {
                if (!VMBridge.getImpl().isVmMusicPlaying()) {
                    VMBridge.getImpl().controlMusic("play");
                } else {
                    VMBridge.getImpl().controlMusic("pause");
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public Bitmap getSourceBitmap(String source) {
        Bitmap bitmap = null;
        if (MusicInfo.SOURCE_EC.equals(source)) {
            bitmap = BitmapFactory.decodeResource(MainApplication.getInstance().getResources(),
                    R.drawable.icon_neutral_home_music_local);
        } else {
            bitmap = AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(MainApplication.getInstance(),
                    source, true, null);
        }
        return bitmap;
    }

    /**
     * Setting a listener also connects eventCallback to EcpEventBridge, and clearing it
     * disconnects it, so ECP music events are handled only while a listener is set.
     */
    @Override
    public void setMusicInfoCallback(MusicInfoStatusCallback callback) {
        this.infoStatusCallback = callback;
        if (callback != null) {
            EcpEventBridge.getImpl().setMusicControlEventCallback(eventCallback);
        } else {
            EcpEventBridge.getImpl().setMusicControlEventCallback(null);
        }
    }

    /**
     * Bridges the local player's callbacks into this manager. Only pause, resume, info and begin
     * act here; the other overrides have empty bodies.
     */
    private class PlayingCallBack implements net.fennora.sytaren.music.view.PlayingCallBack {
        @Override
        public void clearAllPlayingStatus() {

        }

        @Override
        public void playingLastLength(long length) {

        }

        @Override
        public void onHlsException() {

        }

        @Override
        public void playingLastProgress(long progress, int bufferProgress) {

        }

        @Override
        public void playingLength(long length) {

        }

        @Override
        public void playingProgress(long progress, int bufferProgress) {

        }

        @Override
        public void playingBufferProgress(int progress) {

        }

        @Override
        public void onlyRefreshList(List<AudioInfo> audioInfoList) {

        }

        @Override
        public void requestAlbum(String albumId) {

        }

        @Override
        public void playingModel(MusicPlaying.MusicPlayModel model, String tag) {

        }

        @Override
        public void playingPause(boolean isBuffering) {
            refreshLocalMusicInfo("playingPause");
        }

        @Override
        public void playingResume() {
            L.d("MusicControlManager", "playingResume() ->>>");
            refreshLocalMusicInfo("playingResume");
        }

        @Override
        public void playingInfo() {
            L.d("MusicControlManager", "playingInfo() ->>>");
            refreshLocalMusicInfo("playingInfo");
            // playingInfo is the only local event that also pushes the track to the car.
            pushMusicInfoToCar();
        }

        @Override
        public void playingBegin(AudioAlbum album, AudioInfo info) {
            L.d("MusicControlManager", "playingBegin() ->>> isPlaying:" + MusicServiceManager.get().isPlaying());
            refreshLocalMusicInfo("playingBegin");
            // When a local track begins, the record is forced to the local source even if it named
            // a VM app.
            changeMusicLocalSources("playingBegin");
        }

        @Override
        public void playingPosition(int position) {

        }
    }

    /**
     * Does two independent things. It tells the listener the local track's play or pause state,
     * and it updates the current record only when that record is empty or already local, so a VM
     * source is not displaced here.
     */
    private void refreshLocalMusicInfo(String from) {
        L.d("MusicControlManager", "refreshLocalMusicInfo: from=" + from);
        // MusicInfoStatusCallback
        if (infoStatusCallback != null) {
            MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (mMusicPlaying != null) {
                AudioInfo playingAudioInfo = mMusicPlaying.getPlayingAudioInfo();
                if (playingAudioInfo != null) {
                    MusicInfo newMusicInfo = MusicControlManager.fromAudioInfo(playingAudioInfo);
                    L.d("MusicControlManager", "refreshPhoneMusicInfo: " + newMusicInfo);
                    // The listener gets onPlay or onPause from the player service's state, not
                    // from the current record's source.
                    if (MusicServiceManager.get().isPlaying()) {
                        infoStatusCallback.onPlay(newMusicInfo);
                    } else {
                        infoStatusCallback.onPause(newMusicInfo);
                    }
                }
            }
        }

        // Current music info, switched back to the local player when no other source is active
        MusicInfo mMusicInfo = getCurrentMusicInfo();
        if (mMusicInfo == null || mMusicInfo.getSources().equals(MusicInfo.SOURCE_EC)) {
            MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (mMusicPlaying != null) {
                AudioInfo playingAudioInfo = mMusicPlaying.getPlayingAudioInfo();
                if (playingAudioInfo != null) {
                    MusicInfo newMusicInfo = MusicControlManager.fromAudioInfo(playingAudioInfo);
                    setCurrentMusicInfo(newMusicInfo, "refreshLocalMusicInfo");
                    L.d("MusicControlManager", "refreshLocalMusicInfo: " + musicInfo.getTitle());
                }
            }
        }
    }

    /**
     * Copies the VM fields and sets the type to vm. songId and albumId stay 0, so for a record
     * whose sources differs from SOURCE_EC, getCoverBitmap uses coverPath.
     */
    static MusicInfo fromVmMusicInfo(VMBridge.VmMusicInfo info) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setSources(info.sources);
        musicInfo.setType("vm");
        musicInfo.setTitle(info.title);
        musicInfo.setSinger(info.singer);
        musicInfo.setCoverPath(info.coverPath);
        return musicInfo;
    }

    /**
     * Always marks the record as local. A null or non-numeric id falls back to 0: id "42" gives
     * songId 42, while "abc" prints a stack trace and gives 0, and albumId is parsed the same way.
     */
    private static MusicInfo fromAudioInfo(AudioInfo info) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setSources(MusicInfo.SOURCE_EC);
        musicInfo.setType(info.getType());
        int songId = 0;
        String id = info.getId();
        if (id != null) {
            try {
                songId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        musicInfo.setSongId(songId);
        String albumId = info.getAlbumId();
        int albumIdLong = 0;
        if (albumId != null) {
            try {
                albumIdLong = Integer.parseInt(albumId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        musicInfo.setAlbumId(albumIdLong);
        musicInfo.setTitle(info.getTitle());
        musicInfo.setSinger(info.getArtist());
        return musicInfo;
    }

    /**
     * If the record names a VM app while the local player reports type qplay and is playing, the
     * record is replaced by a bare local record that holds only source and type, so later commands
     * go to the local player. Otherwise the stored record, which may be null, is returned
     * unchanged.
     */
    private MusicInfo getCurrentMusicInfo() {
        if (musicInfo != null && !TextUtils.equals(musicInfo.getSources(), MusicInfo.SOURCE_EC)) {
            MusicInfo newMusicInfo = null;

            MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (mMusicPlaying != null) {
                String currentMusicType = mMusicPlaying.getCurrentMusicType();
                if (TextUtils.equals("qplay", currentMusicType)) {
                    if (MusicServiceManager.get().isPlaying()) {
                        MusicInfo newInfo = new MusicInfo();
                        newInfo.setSources(MusicInfo.SOURCE_EC);
                        newInfo.setType(currentMusicType);
                        newMusicInfo = newInfo;
                    }
                }
            }

            L.d("MusicControlManager", "getMusicInfo: mMusicInfo=" + musicInfo + " ,newMusicInfo=" + newMusicInfo);
            if (newMusicInfo != null) {
                musicInfo = newMusicInfo;
            }
        }
        return musicInfo;
    }

    private void changeMusicLocalSources(String from) {
        L.d("MusicControlManager", "changeMusicLocalSources: from=" + from);
        MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (mMusicPlaying != null) {
            AudioInfo playingAudioInfo = mMusicPlaying.getPlayingAudioInfo();
            if (playingAudioInfo != null) {
                MusicInfo newMusicInfo = MusicControlManager.fromAudioInfo(playingAudioInfo);
                setCurrentMusicInfo(newMusicInfo, "changeMusicLocalSources");
                L.d("MusicControlManager", "changeMusicSources: " + musicInfo);
            }
        }
    }

    /**
     * Single write point for musicInfo; from and both records are only logged.
     */
    private void setCurrentMusicInfo(MusicInfo newMusicInfo, String from) {
        L.d("MusicControlManager", "setCurrentMusicInfo: from=" + from + " ,lastMusicInfo=" + musicInfo + " ,newMusicInfo=" + newMusicInfo);
        musicInfo = newMusicInfo;
    }

    /**
     * Sends nothing while MusicPlaying is unavailable. With a track it sends title, artist, and a
     * play state of 1 while the service plays or 2 otherwise. With no track it sends state 2
     * followed by a cover command with a null bitmap.
     */
    private void pushMusicInfoToCar() {
        MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (mMusicPlaying != null) {
            AudioInfo playingAudioInfo = mMusicPlaying.getPlayingAudioInfo();
            ECP_P2C_MUSIC_INFO cmd = new ECP_P2C_MUSIC_INFO(MainApplication.getInstance());
            Bitmap cover = null;
            if (playingAudioInfo != null) {
                cmd.setTitle(playingAudioInfo.getTitle());
                cmd.setArtist(playingAudioInfo.getArtist());
                cmd.setPlayStats(MusicServiceManager.get().isPlaying() ? 1 : 2);
                cmd.setPage(0x0E);
                PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(cmd);
                // Tracks whose type is not local stop after the info command, so no cover command
                // is sent for them.
                if (!"local".equalsIgnoreCase(playingAudioInfo.getType())) {
                    return;
                }
                String id = playingAudioInfo.getId();
                String albumId = playingAudioInfo.getAlbumId();
                // If either id is missing or fails to parse, the cover command is still sent, with
                // a null bitmap.
                if (id != null && albumId != null) {
                    try {
                        int sid = Integer.parseInt(id);
                        int alId = Integer.parseInt(albumId);
                        cover = CBMusicUtils.getArtworkBitmap(MainApplication.getInstance(), sid, alId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                ECP_P2C_NOTIFY_MUSIC_INFO_COVER cmd2 = new ECP_P2C_NOTIFY_MUSIC_INFO_COVER(MainApplication.getInstance());
                cmd2.setBitmap(cover);
                PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(cmd2);
            } else {
                cmd.setPlayStats(2);
                cmd.setPage(0x0E);
                PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(cmd);
                ECP_P2C_NOTIFY_MUSIC_INFO_COVER cmd2 = new ECP_P2C_NOTIFY_MUSIC_INFO_COVER(MainApplication.getInstance());
                cmd2.setBitmap(cover);
                PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(cmd2);
            }
        }
    }

    @Override
    public void toMusicPage(Activity activity) {
        L.d("MusicControlManager", "toMusicPage() activity:" + activity);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.EC_PAGE");
        intent.putExtra("KEY_EC_PAGE", 3);
        ComponentName component = CheckFrontAppUtils.getHomeActivityComponent(activity);
        intent.setComponent(component);
        activity.startActivity(intent);
    }
}
