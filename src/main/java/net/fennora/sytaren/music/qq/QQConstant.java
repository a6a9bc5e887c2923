/*
 * Shared constants and global state for talking to QQ Music: the package and service action used
 * to reach its API, the method names sent to it, bundle keys and play-mode values. PLAY_LIST and
 * CURRENT_PLAY_SONG are mutable statics read and written by other classes. setCurrentPlaySong is
 * the path that also notifies EventBus subscribers, while getCurrentPlayPosition locates the
 * current song in the list by id.
 */
package net.fennora.sytaren.music.qq;

import android.text.TextUtils;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.utils.L;

import org.greenrobot.eventbus.EventBus;

public class QQConstant {

    public static final String VERIFY_ACTION = "callback_verify_notify";

    public static final String QQ_PCK = "com.tencent.qqmusic";
    public static final String QQ_ACTION = "com.tencent.qqmusic.third.api.QQMusicApiService";

    public static final String URL_HI = "hi";
    public static final String URL_GET_USER_FOLDER_LIST = "getUserFolderList";
    public static final String URL_GET_USER_SONG_LIST = "getUserSongList";
    public static final String URL_GET_PLAY_LIST = "getPlayList";
    public static final String URL_GET_LOGIN_STATE = "getLoginState";
    public static final String URL_REQUEST_AUTH = "requestAuth";


    public static final String URL_PLAY = "playMusic";
    public static final String URL_PAUSE = "pauseMusic";
    public static final String URL_STOP = "stopMusic";
    public static final String URL_RESUME = "resumeMusic";
    public static final String URL_NEXT = "skipToNext";
    public static final String URL_PREVIOUS = "skipToPrevious";
    public static final String URL_IS_FAVOURITE = "isFavouriteMid";

    public static final String URL_ADD_FAVOURITE = "addToFavourite";
    public static final String URL_REMOVE_FAVOURITE = "removeFromFavourite";
    public static final String URL_GET_SONG = "getCurrentSong";
    public static final String URL_TOTAL_TIME = "getTotalTime";
    public static final String URL_CURRENT_TIME = "getCurrTime";
    public static final String URL_GET_LYRIC = "getLyricWithId";
    public static final String URL_GET_FOLDER_LIST = "getFolderList";
    public static final String URL_GET_SONG_LIST = "getSongList";
    public static final String URL_GET_MODE = "getPlayMode";
    public static final String URL_SET_MODE = "setPlayMode";

    public static final String URL_GET_PLAY_STATE = "getPlaybackState";

    public static final String URL_PLAY_MID_INDEX = "playSongMidAtIndex";
    public static final String URL_PLAY_ID_INDEX = "playSongIdAtIndex";


    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";

    public static final String URL_SEARCH = "search";

    public static final int MODE_ORDER = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_RANDOM = 2;

    /**
     * The reference is final but the list itself is mutable and shared by every user of the class.
     */
    public static final List<Data.Song> PLAY_LIST = new ArrayList<>();

    public static final String SP_KEY_SONG = "aidl_play_song";
    /**
     * Public and writable; assigning it directly instead of through setCurrentPlaySong posts no
     * change event.
     */
    public static Data.Song CURRENT_PLAY_SONG;

    private static Map<Long, String> lyric;

    /**
     * Compares by id, so the first entry whose id equals the current song's wins. Example: ids [a,
     * b, c] with current b gives 1. With no current song or no match the result is 0, the same as
     * a real match at the first position.
     */
    public static int getCurrentPlayPosition() {
        if (null != PLAY_LIST && null != CURRENT_PLAY_SONG) {
            for (int i = 0; i < PLAY_LIST.size(); i++) {
                if (TextUtils.equals(PLAY_LIST.get(i).getId(), CURRENT_PLAY_SONG.getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static void setCurrentPlaySong(Data.Song song) {
        L.ps("QQConstant", "setCurrentPlaySong() song: " + song);
        CURRENT_PLAY_SONG = song;
        // Subscribers get only this event string, not the song, and must read CURRENT_PLAY_SONG;
        // the field is set before posting so they see the new value.
        EventBus.getDefault().post("event_qq_play_song_changed");
    }
}
