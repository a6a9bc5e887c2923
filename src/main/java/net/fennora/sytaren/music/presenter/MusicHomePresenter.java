/*
 * Connects a music home view to the shared player and relays player events back to it. init keeps
 * the view, registerCallBack subscribes this presenter to the current MusicPlaying from
 * MusicPlayingManager, and destroy removes that subscription and detaches the presenter from the
 * listener singleton that bindSuccess attached it to. Play buttons first check that the player's
 * list is non-empty, then forward the request to the player; when the list is empty they switch to
 * fragment 1 or do nothing. Most playback callbacks go to the view only while it is set.
 * bindSuccess also fills an idle player with the local tracks when permission and type allow it.
 */
package net.fennora.sytaren.music.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.local.LocalMusicController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.qplay.QQMusicListener;
import net.fennora.sytaren.music.view.ClickPlayStatusListener;
import net.fennora.sytaren.music.view.IMusicHome;
import net.fennora.sytaren.music.view.IMusicHomePresenter;
import net.fennora.sytaren.music.view.IQPlay;
import net.fennora.sytaren.music.view.PlayingCallBack;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;

public class MusicHomePresenter implements IMusicHomePresenter,PlayingCallBack ,IQPlay {
    private IMusicHome musicHome;
    /**
     * Last persistent flag from playingPause; playingLastProgress passes the same value back to
     * the view when it restores a saved position.
     */
    private boolean mIsSuspend = false;
    /**
     * Set through setType; checkInitLocalAudioList fills the player only when this is null or
     * equals "local", ignoring case.
     */
    private String mType;
    static String TAG = "MusicHomePresenter";
    /**
     * One-shot listener: playingBegin notifies it once and then clears it, so each
     * setClickStatusListener call covers only the next track start.
     */
    private ClickPlayStatusListener listener;

    @Override
    public void init(IMusicHome musicHome, Context context) {
        // Only the view is stored; the context argument is not kept, and the view hears
        // initSuccess at once.
        this.musicHome  = musicHome;
        this.musicHome.initSuccess();
    }

    @Override
    public void requestAlbum(String albumId) {

    }

    @Override
    public void registerCallBack() {
        // With no player nothing is registered; destroy later removes this same instance, so the
        // two calls should be paired.
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null)
            musicPlaying.registerPlayingCallBack(this);
    }

    private void unRegisterCallBack() {

        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null)
            musicPlaying.unRegisterPlayingCallBack(this);
    }

    public void bindSuccess() {
        // Registers this presenter as the IQPlay target, which onConnected, onDiscovered and
        // onDisconnected serve; destroy removes it again.
        QQMusicListener.getInstance(MainApplication.getInstance()).setQplay(this);
        L.d(TAG, "mType " + mType);
        // The local list is filled only if the read-media-audio permission is already granted; no
        // permission is requested here.
        if (PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
            checkInitLocalAudioList();
        }
    }

    @Override
    public void destroy() {
        // Undoes both registrations, the playback callback and the IQPlay target.
        unRegisterCallBack();
        QQMusicListener.getInstance(MainApplication.getInstance()).removeQplay(this);
    }

    @Override
    public void homeClick() {
        // Home click, the BLE home click and the long click all switch to the same fragment index,
        // 1.
        if (musicHome != null)
            musicHome.skipFragment(1);
    }

    @Override
    public void homeBLEClick() {
        if (musicHome != null) {
            musicHome.skipFragment(1);
        }
    }

    @Override
    public void homeLongClick() {
        if (musicHome != null) {
            musicHome.skipFragment(1);
        }
    }

    @Override
    public void playOrPause(String type) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            // An empty list opens fragment 1 instead of playing, and any exception while reading
            // the list, a null list included, silently drops the action.
            try {
                musicPlaying.getAudioInfoList();
                if (musicPlaying.getAudioInfoList().size() == 0) {
                    if (musicHome!=null){
                        musicHome.skipFragment(1);
                    }
                    L.d(TAG,"no music");
                    return;
                }
            } catch (Exception e) {
                return;
            }
            // Reached only with a non-empty list; the type string is passed on unchanged.
            musicPlaying.playPauseOrResume(type);
        }
    }

    @Override
    public void playNext(String type) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            // The same empty-list guard as playOrPause, without the log line.
            try {
                musicPlaying.getAudioInfoList();
                if (musicPlaying.getAudioInfoList().size() == 0) {
                    if (musicHome!=null)
                        musicHome.skipFragment(1);

                    return;
                }
            } catch (Exception e) {

                return;
            }
            musicPlaying.playNext(type);
        }
    }

    @Override
    public void blePlay(String type) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
                // Unlike the on-screen buttons, an empty or unreadable list is ignored without
                // switching fragments.
                try {
                    musicPlaying.getAudioInfoList();
                    if (musicPlaying.getAudioInfoList().size() == 0) {
                        return;
                    }
                } catch (Exception e) {

                    return;
                }

            // One button serves two actions: while the service reports playing it skips to the
            // next track, otherwise it resumes the current one.
            if (MusicServiceManager.get().isPlaying()) {
                musicPlaying.playNext(type);
                return;
            }
            musicPlaying.playResume(type);
        }
    }

    @Override
    public void playPrev(String type) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            // The same empty-list guard as playOrPause, without the log line.
            try {
                musicPlaying.getAudioInfoList();
                if (musicPlaying.getAudioInfoList().size() == 0) {
                    if (musicHome!=null)
                        musicHome.skipFragment(1);

                    return;
                }
            } catch (Exception e) {

                return;
            }
            musicPlaying.playPrev(type);
        }
    }

    @Override
    public void blePlayPre(String type) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();

        if (musicPlaying != null) {
            try {
                musicPlaying.getAudioInfoList();
                if (musicPlaying.getAudioInfoList().size() == 0) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            // Mirror of blePlay: previous track while the service is playing, resume otherwise.
            if (MusicServiceManager.get().isPlaying()) {
                musicPlaying.playPrev(type);
                return;
            }
            musicPlaying.playResume(type);
        }
    }

    @Override
    public void playingBegin(AudioAlbum mCurrentAlbum, AudioInfo audioInfo) {
        // audioInfo is used for the log before any check, so callers must pass a non-null track.
        L.d(TAG, audioInfo.getTitle());

        if (musicHome != null)
            musicHome.playingInfo(mCurrentAlbum,audioInfo);
        // Notifies the listener given to setClickStatusListener, then clears it so it fires for
        // this start only.
        if (listener!=null) {
            listener.clickPlaySuccess(mCurrentAlbum, audioInfo);
            listener = null;
        }

    }

    @Override
    public void playingPause(boolean persistent) {
        L.d(TAG, "playingPause");
        // Kept so that playingLastProgress can show the same pause state later.
        this.mIsSuspend = persistent;
        L.d(TAG, "musicHome is null : " + (musicHome == null));
        if (musicHome != null) {
            L.d(TAG, "playingPause2");

            musicHome.playingPause(persistent);
        }

    }

    @Override
    public void playingModel(MusicPlaying.MusicPlayModel model,String type) {

    }

    @Override
    public void playingResume() {
        if (musicHome != null) {
            musicHome.playingPlay();
        } else {
            L.e(TAG, "musicHome is null");
        }
    }


    @Override
    public void playingProgress(long total, int progress) {
        if (musicHome != null) {
            // A progress of 0 is sent as 1, so this callback never passes 0 to the view.
            if (progress == 0) {
                musicHome.playingProgress(1);
            } else {
                musicHome.playingProgress(progress);
            }
            // Each progress tick also syncs the play/pause state with the service; when it is not
            // playing, the pause flag comes from MusicPlayerStatusManager.isOriginalPlaying() and
            // also overwrites mIsSuspend.
            if (MusicServiceManager.get().isPlaying()) {
                playingResume();
            } else {
                playingPause(MusicPlayerStatusManager.isOriginalPlaying());
            }
        }

    }

    @Override
    public void playingLength(long max) {

    }

    @Override
    public void playingLastProgress(long max, int progress) {
        if (musicHome != null) {
            // Shows the restored position as paused, using the flag from the most recent
            // playingPause.
            musicHome.playingPause(mIsSuspend);
            musicHome.playingProgress(progress);
        }
    }

    @Override
    public void playingLastLength(long max) {

    }

    @Override
    public void playingBufferProgress(int buffer) {

    }

    @Override
    public void playingPosition(int position) {

    }

    public void checkInitLocalAudioList() {
        // The checks run in order: presenter type, player present, player type local or empty, and
        // no album yet; the player is filled only when all of them pass.
        if (mType == null || "local".equalsIgnoreCase(mType)) {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                String type = musicPlaying.getCurrentMusicType();
                // An empty player type counts as local and is set to "local" once the list has
                // been filled.
                if (type.equals("local") || TextUtils.isEmpty(type)) {
                    if (musicPlaying.getPlayingAudioAlbum() == null) {
                        List<AudioAlbum> audioAlbumList = LocalMusicController.get().getAudioAlbumList();
                        // Nothing is filled when there are no local albums.
                        if (audioAlbumList != null && audioAlbumList.size() != 0) {
                            // A built album named "play_all" with source "local" stands for all
                            // local tracks, and its name is the key passed to LocalMusicController
                            // for the track list.
                            AudioAlbum item = new AudioAlbum();
                            item.setName("play_all");
                            item.setSource("local");
                            musicPlaying.setAudioAlbum(item);
                            musicPlaying.setAudioInfoList(LocalMusicController.get().getAudioInfoList(item.getName()), -1);
                            if (TextUtils.isEmpty(type)) {
                                musicPlaying.setCurrentMusicType("local");
                            }
                        }
                    } else {
                        // When an album is already set, the current track is only logged.
                        AudioInfo playingAudioInfo = musicPlaying.getPlayingAudioInfo();
                        L.d(TAG, "playingAduioInfo: " + playingAudioInfo);
                    }
                }
            }

        }
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public void clearAllPlayingStatus() {
        if (musicHome!=null)
            musicHome.clearAllStatus();

    }


    @Override
    public void onConnected() {
       if(musicHome!=null){
            musicHome.playingQQConncected();
        }
    }

    @Override
    public void onDiscovered() {
        if(musicHome!=null){
            // The discovered event reaches the view only while the playing album's source is
            // "qplay".
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if(musicPlaying!=null){
                AudioAlbum audioAlbum = musicPlaying.getPlayingAudioAlbum();
                if(audioAlbum!=null){
                    if("qplay".equals(audioAlbum.getSource())){
                        musicHome.playingQQDiscovered();
                    }
                }
            }
        }
    }

    @Override
    public void onDisconnected() {
        if(musicHome!=null){
            musicHome.playingQQDisconnected();
        }
    }

    @Override
    public void onHlsException() {
        if(musicHome!=null){
            musicHome.onHlsException();
        }
    }

    @Override
    public void onlyRefreshList(List<AudioInfo> audioInfoList) {
        if(musicHome!=null){
            musicHome.onlyRefreshList(audioInfoList);
        }
    }

    @Override
    public void setClickStatusListener(ClickPlayStatusListener listener){
        // Used up by the next playingBegin.
        this.listener = listener;
    }
}
