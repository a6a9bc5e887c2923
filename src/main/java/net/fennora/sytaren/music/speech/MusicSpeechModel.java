package net.fennora.sytaren.music.speech;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.List;

import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;

/**
 * What a music voice command asked for and what was found for it: the action, the sources to
 * search (bits of sourceAction), the keyword, and the songs, audios or album found.
 */
public class MusicSpeechModel {

    /**
     * The action of a music command.
     */
    public enum MUSICACTION {
        DEFAULT,
        PLAY,
        PLAY_ALL,
        PAUSE,
        CLOSE,
        PREV,
        NEXT,
        QUERY,
        SINGLE,
        SEQUENTIAL,
        RANDOM,
        FAVOR_MUSIC,
        UNFAVOR_MUSIC,
        SDCARD_PERMISSION,
        LOCATION_PERMISSION
    }

    /**
     * Starts as DEFAULT rather than null. The setter still accepts null, which
     * DefaultMusicDispatcher.play checks for.
     */
    private MUSICACTION musicaction = MUSICACTION.DEFAULT;
    /**
     * A bit set of sources; several can be set at once with addSourceAction.
     */
    private int sourceAction;
    private String keyWord;
    private int type;
    private List<Data.Song> songList;
    private List<AudioInfo> audioInfoList;
    private AudioAlbum audioAlbum;
    private int playingPosition;
    /**
     * Set only by setSearchTimeout and cleared only by reset.
     */
    private boolean searchTimeOut;

    public MUSICACTION getMusicaction() {
        return musicaction;
    }

    public void setMusicaction(MUSICACTION musicaction) {
        this.musicaction = musicaction;
    }

    /**
     * The sources to search, as bits.
     */
    public int getSourceAction() {
        return sourceAction;
    }

    public void setSourceAction(int sourceAction) {
        this.sourceAction = sourceAction;
    }

    public void addSourceAction(int action) {
        // OR-ing in a bit already set changes nothing, so adding a source twice is harmless.
        this.sourceAction |= action;
    }

    /**
     * Whether every bit of action is set.
     */
    public boolean containAction(int action) {
        // Zero is refused, because (x & 0) == 0 would hold for any x. Example: with 0b101 set,
        // containAction(0b100) is true and containAction(0b110) is false.
        return action != 0 && (sourceAction & action) == action;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Data.Song> getSongList() {
        return songList;
    }

    public void setSongList(List<Data.Song> songList) {
        this.songList = songList;
    }

    public List<AudioInfo> getAudioInfoList() {
        return audioInfoList;
    }

    public void setAudioInfoList(List<AudioInfo> audioInfoList) {
        this.audioInfoList = audioInfoList;
    }

    public AudioAlbum getAudioAlbum() {
        return audioAlbum;
    }

    public void setAudioAlbum(AudioAlbum audioAlbum) {
        this.audioAlbum = audioAlbum;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public boolean isSearchTimeOut() {
        return searchTimeOut;
    }

    /**
     * The search ran out of time.
     */
    public void setSearchTimeout() {
        this.searchTimeOut = true;
    }

    /**
     * Forgets the command and its results.
     */
    public void reset() {
        // Every field goes back to its initial value, so a reused model carries nothing from the
        // last command.
        musicaction = MUSICACTION.DEFAULT;
        sourceAction = 0;
        keyWord = null;
        type = 0;
        songList = null;
        audioInfoList = null;
        audioAlbum = null;
        playingPosition = 0;
        searchTimeOut = false;
    }
}
