/*
 * Reports the current QQ Music state and song to the car through CustomAudioManager. A plain state
 * update chains two API calls, getTotalTime and then getCurrentSong, each answered in
 * onExecuteSuccess, and only the second reply sends the info. With withUpdate set, both calls are
 * skipped and the cached current song goes out with the last stored total time.
 */
package net.fennora.sytaren.music.qq;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqmusic.third.api.contract.Data;

import net.fennora.sytaren.music.manager.CustomAudioManager;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;

public class QQMusicWithCar implements QQMusicApi.ExecuteListener {

    private static final String TAG = "QQMusicWithCar";
    private final QQMusicApi mQQMusicApi;
    /**
     * Last state given to sendMusicState and last duration from getTotalTime; both are read when
     * the info is sent.
     */
    private int mState;
    private long mTotalTime;

    public QQMusicWithCar(QQMusicApi qqMusicApi) {
        mQQMusicApi = qqMusicApi;
    }

    @Override
    public void onExecuteSuccess(String cmdId, Bundle request, Bundle resp) {
        if (TextUtils.equals(cmdId, "getTotalTime")) {
            mTotalTime = resp.getLong("data");
            mQQMusicApi.executeSync("getCurrentSong", null, this, 0);
        } else if (TextUtils.equals(cmdId, "getCurrentSong")) {
            Data.Song song;
            String data = resp.getString("data");
            try {
                song = GsonUtils.fromJson(data, Data.Song.class);
                sendSongInfo(song);
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
    }

    @Override
    public void onExecuteError(String cmdId, int errorCode) {
    }

    public void sendMusicState(int state) {
        sendMusicState(state, false);
    }

    public void sendMusicState(int state, boolean withUpdate) {
        mState = state;
        if (withUpdate) {
            sendSongInfo(QQConstant.CURRENT_PLAY_SONG);
        } else {
            mQQMusicApi.executeSync("getTotalTime", null, this, 0);
        }
    }

    private void sendSongInfo(Data.Song song) {
        if (song == null) return;
        String title = song.getTitle();
        // A missing album or singer is sent as an empty string, and the singer title fills two
        // arguments of the call.
        String albumTitle = "";
        if (song.getAlbum() != null) {
            albumTitle = song.getAlbum().getTitle();
        }
        String singer = "";
        if (song.getSinger() != null) {
            singer = song.getSinger().getTitle();
        }
        L.i(TAG, "sendMusicStateByPXC->" + title + "," + albumTitle + "," + singer + "," + mTotalTime + "," + mState);
        CustomAudioManager.get().sendMusicStateByPXC(mState, title, singer,singer, albumTitle, mTotalTime);
    }

}
