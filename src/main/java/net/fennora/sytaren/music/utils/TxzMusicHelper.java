/*
 * Singleton that keeps a target ITmpIMediaPlayer, set by setGoalPlayer and cleared by reset, and
 * fills a speech search result from a MusicSpeechModel. parseResult turns at most one hit into an
 * ITmpDataMediaItem by serializing it to JSON; with both model lists null or empty the result is
 * left unchanged.
 */
package net.fennora.sytaren.music.utils;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.List;

import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItem;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaSearchResult;
import net.fennora.sytaren.speech.txz.tmp.ITmpIMediaPlayer;
import net.fennora.sytaren.utils.GsonUtils;

public class TxzMusicHelper {

    private static TxzMusicHelper instance;

    private ITmpIMediaPlayer goalPlayer=null;

    private TxzMusicHelper() {
    }

    public static TxzMusicHelper getInstance() {
        if (instance == null) {
            synchronized (TxzMusicHelper.class) {
                if (instance == null) {
                    instance = new TxzMusicHelper();
                }
            }
        }
        return instance;
    }

    public ITmpIMediaPlayer getGoalPlayer() {
        return goalPlayer;
    }

    public void parseResult(ITmpDataMediaSearchResult result, MusicSpeechModel searchModel) {
        List<Data.Song> musicList = searchModel.getSongList();
        List<AudioInfo> audioList = searchModel.getAudioInfoList();
        ITmpDataMediaItem item;

        // The song list takes priority: its first entry is used, and the AudioInfo list is
        // consulted only when the song list is null or empty.
        if(musicList!=null && musicList.size()>0){
            String s = GsonUtils.toJson(musicList.get(0));
            item = new ITmpDataMediaItem(s);
            result.addItem(item);
        } else if(audioList!=null && audioList.size()>0) {
            String s = GsonUtils.toJson(audioList.get(0));
            item = new ITmpDataMediaItem(s);
            result.addItem(item);
        }

    }

    public void reset() {
        goalPlayer = null;
    }

    public void setGoalPlayer(ITmpIMediaPlayer player) {
        goalPlayer = player;
    }
}
