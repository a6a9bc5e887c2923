package net.fennora.sytaren.music.qq;

import android.content.Context;

import com.google.gson.JsonArray;
import com.tencent.qqmusic.third.api.contract.Data;

import net.fennora.sytaren.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A voice search queued until QQ Music is connected: searches the keyword, plays the first song
 * found (as "ASR") and reports the songs (empty when nothing was found) to the listener.
 */
public class SearchMusicAction implements IConnectedAction {
    private final Context context;
    private final String keyword;
    private final OnResultListener listener;

    public SearchMusicAction(Context context, String keyword, OnResultListener listener) {
        this.context = context;
        this.keyword = keyword;
        this.listener = listener;
    }

    @Override
    public void doAction() {
        QQMusicController controller = QQMusicController.getInstance(context);
        // The callback runs when results arrive. If the data gives no JSON array, the song list
        // stays empty.
        controller.searchSongByKeyword(keyword, (isSongFolder, data) -> {
            List<Data.Song> songList = new ArrayList<>();
            JsonArray songs = GsonUtils.parseStringAsJsonArray(data);
            if (songs != null) {
                for (int index = 0; index < songs.size(); index++) {
                    songList.add(GsonUtils.fromJson(songs.get(index), Data.Song.class));
                }
            }
            // Only the first result is played, and only when there is one. The whole list is still
            // reported.
            if (!songList.isEmpty()) {
                controller.playSongAtIndex("ASR", songList, 0, null);
            }
            // The listener is optional. It is told even when nothing was found, with an empty
            // list.
            if (listener != null) {
                listener.onResult(songList);
            }
        });
    }

    public interface OnResultListener {
        void onResult(List<Data.Song> songs);
    }
}
