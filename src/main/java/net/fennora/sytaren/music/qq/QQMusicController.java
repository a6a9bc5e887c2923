/*
 * Drives QQ Music through one shared QQMusicApi connection: playback commands, keyword search,
 * play-mode changes and login checks are forwarded to it. Several play calls also post a
 * list-change notice on EventBus. The controller registers as the API's connect listener, so work
 * asked for while disconnected can be parked as one pending action and run after the next connect.
 * readyToPlay marks the current source as "qplay" and asks the car side for the Bluetooth A2DP
 * channel, and isPlaying reports true only once that mark is set.
 */
package net.fennora.sytaren.music.qq;

import android.text.TextUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.tencent.qqmusic.third.api.contract.Data;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;

import org.greenrobot.eventbus.EventBus;

public class QQMusicController implements QQMusicApi.OnConnectListener {

    public static final String QQ_PCK = "com.tencent.qqmusic";
    private static final String TAG = "QQMusicController";
    private static QQMusicController mInstance;
    private final QQMusicApi mQQMusicApi;
    private final WeakReference<Context> mContextReference;
    /**
     * At most one deferred action: a second setConnectedAction before connecting replaces the
     * first, and onConnect clears it after running it once.
     */
    private IConnectedAction iConnectedAction;

    private QQMusicController(Context context) {
        mContextReference = new WeakReference<>(context);
        mQQMusicApi = QQMusicApi.getInstance(context);
        mQQMusicApi.addConnectListener(this);
    }

    /**
     * The Context matters only on the first call, when the shared QQMusicApi is obtained with it;
     * later arguments are ignored.
     */
    public static QQMusicController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new QQMusicController(context);
        }
        return mInstance;
    }


    /**
     * Null when no launchable QQ Music package is installed, which is exactly what isAppInstalled
     * tests.
     */
    public static Intent getQQMusicLaunchIntent() {
        return MainApplication.getInstance().getPackageManager().getLaunchIntentForPackage(QQ_PCK);
    }

    public static boolean isAppInstalled() {
        return getQQMusicLaunchIntent() != null;
    }

    @Override
    public void onConnect() {
        // The pending action runs on the main thread 500 ms after the connect event and is then
        // cleared, so a later reconnect does not replay it; with none set the event does nothing.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (iConnectedAction != null) {
                iConnectedAction.doAction();
                iConnectedAction = null;
            }
        }, 500);
    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnectFailed() {

    }

    /**
     * Sends the A2DP request, then blocks the calling thread so the whole call lasts about
     * periodUI. Example: if sending takes 300 ms, needSleep is 1000 - 300 = 700 and the thread
     * sleeps 700 ms; if it takes 995 ms, needSleep is 5, not above 10, so there is no sleep.
     */
    public static void sendAcquireBtCmd() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        long start = System.currentTimeMillis();
        pxcForCar.sendAcquireBtA2dpCommand("play aidl music", MusicPlayerStatusManager.isOriginalPlaying());
        long periodUI = 1000L;
        long needSleep;
        // The sleep is also skipped when neither A2DP nor a headset is connected over Bluetooth,
        // and an interrupt just ends the wait early.
        if ((needSleep = periodUI - (System.currentTimeMillis() - start)) > 10) {
            try {
                // 如果是倪工程不需要sleep了
                if (!pxcForCar.isNiProduct() && BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
                    L.d(TAG, "needSleep " + needSleep);
                    Thread.sleep(needSleep);
                } else {
                    L.d(TAG, "Ni project or bluetooth not connect skip sleeping");
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void stopPlay() {

    }

    private static void setMusicSource() {
        // isPlaying depends on this "qplay" mark; if no playing record exists yet, nothing is
        // marked.
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            musicPlaying.setCurrentMusicType("qplay");
        }
    }

    public boolean isConnected() {
        return mQQMusicApi.isConnected();
    }

    public boolean isPlaying() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // A missing playing record gives false, as does any source type other than "qplay" even
        // while the API reports playing.
        return musicPlaying != null && mQQMusicApi.isPlaying() && "qplay".equals(musicPlaying.getCurrentMusicType());
    }

    private int getPromptFrom() {
        // Prompt origin sent with most commands: 2 in split-screen mode, otherwise 1; pause and
        // playSongAtIndex pass 0 instead.
        return MediaProjectService.getInstance().isSplitScreenMode() ? 2 : 1;
    }

    public static void readyToPlay() {
        setMusicSource();
        sendAcquireBtCmd();
    }

    public void pause(String name) {
        mQQMusicApi.doPlayAction("pauseMusic", name, 0);
    }

    public void play(String name) {
        mQQMusicApi.doPlayAction("playMusic", name, getPromptFrom());
        EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
    }

    public void playNext(String name) {
        mQQMusicApi.doPlayAction("skipToNext", name, getPromptFrom());
    }

    public void playOrPause(String name) {
        mQQMusicApi.playOrPause(name, getPromptFrom());
    }

    public void playOrResume(String name) {
        L.d(TAG, "playOrResume  " + name);
        mQQMusicApi.playOrResume(name, getPromptFrom());
        EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
    }

    public void playPrevious(String name) {
        mQQMusicApi.doPlayAction("skipToPrevious", name, getPromptFrom());
    }

    public void playSongAtIndex(String name, List<Data.Song> songs, int index, QQMusicApi.SongPlayListener listener) {
        mQQMusicApi.playSongAtIndex(name, songs, index, listener, 0);
        EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
    }

    public void resume(String name) {
        mQQMusicApi.doPlayAction("resumeMusic", name, getPromptFrom());
    }

    public void searchSongByKeyword(String keyword, QQMusicApi.DataReceiveListener listener) {
        mQQMusicApi.searchByKeyword(keyword, true, listener, getPromptFrom(), false);
    }

    private void doSearchAndPlay(final String value) {
        searchSongByKeyword(value, new QQMusicApi.DataReceiveListener() {
            @Override
            public void onReceive(boolean success, String data) {
                // The success flag is not consulted; the data is read as a JSON array of songs,
                // and only a non-empty list starts playback of its first song under the name
                // "ASR".
                JsonArray songs = GsonUtils.parseStringAsJsonArray(data);
                ArrayList<Data.Song> songList = new ArrayList<>();
                for (int index = 0; index < songs.size(); index++) {
                    songList.add(GsonUtils.fromJson(songs.get(index), Data.Song.class));
                }
                if (!songList.isEmpty()) {
                    playSongAtIndex("ASR", songList, 0, null);
                }
            }
        });
    }

    public void searchKeywordAndPlay(String value) {
        // When disconnected, the search is parked as the pending action and syncData starts
        // connecting, so it runs from onConnect about 500 ms after the connection comes up.
        if (isConnected()) {
            doSearchAndPlay(value);
        } else {
            setConnectedAction(new IConnectedAction() {
                @Override
                public void doAction() {
                    doSearchAndPlay(value);
                }
            });
            syncData();
        }
    }

    /** Whether QQ Music has authorised this app (an OpenID token is held). */
    public static boolean isLogin() {
        QQMusicApi api = QQMusicApi.getInstance(MainApplication.getInstance());
        return !TextUtils.isEmpty(api.getmOpenId()) && !TextUtils.isEmpty(api.getmOpenToken());
    }

    /** Answer of QQMusicApi.getMusicToken. */
    public interface GetTokenCallback {
        void onResponse(boolean success, String jsonMessage);
    }

    public void setConnectedAction(IConnectedAction iConnectedAction) {
        this.iConnectedAction = iConnectedAction;
    }

    public void switchModel(int model) {
        Bundle b = new Bundle();
        b.putInt("playMode", model);
        mQQMusicApi.executeSync("setPlayMode", b, null, getPromptFrom());
    }

    public void syncData() {
        // Brings this app's own activity forward first. An existing service binding only needs
        // sayHi(false); otherwise a bind is tried, and a failed bind is left to the reconnect
        // timer.
        ActivityBridge.getImpl().showOwnActivityIfHidden();
        L.i(TAG, "syncData");
        if (mQQMusicApi.isServiceConnected()) {
            mQQMusicApi.sayHi(false);
        } else {
            if (!mQQMusicApi.bindService()) {
                L.w(TAG, "bind service failed");
                mQQMusicApi.startReconnectTimer();
            } else {
                L.i(TAG, "bind service success");
            }
        }
    }
}
