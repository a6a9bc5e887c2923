package net.fennora.sytaren.music.speech;

import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;

import java.util.List;

/**
 * Tips spoken / shown when a voice music command can't apply to what is playing; an empty string
 * means the command applies.
 */
public final class MusicTipsForSpeechUtils {
    /** bizType of the voice play-mode commands: single loop, order, random. */
    public static final int BIZ_SINGLE_LOOP = 22;
    public static final int BIZ_ORDER = 23;
    public static final int BIZ_RANDOM = 25;

    private MusicTipsForSpeechUtils() {
    }

    private static List<AudioInfo> playingList() {
        // No player yet counts the same as an empty list.
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        return musicPlaying == null ? null : musicPlaying.getAudioInfoList();
    }

    /** Previous / next don't apply to an empty list or a list of one song. */
    public static String isSingleSong() {
        List<AudioInfo> list = playingList();
        if (list == null || list.isEmpty()) {
            return "\u5f53\u524d\u6ca1\u6709\u53ef\u64ad\u653e\u7684\u6b4c\u66f2"; // no song to play
        }
        if (list.size() == 1) {
            return "\u5f53\u524d\u53ea\u6709\u4e00\u9996\u6b4c\u66f2"; // only one song
        }
        // An empty string means the command may run.
        return "";
    }

    /**
     * A play-mode command: radio has no play modes, an empty list has nothing to loop, and with one
     * song order / random are the same as single loop.
     */
    public static String getLoopString(int bizType, String text) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // Radio is checked before the list, so radio gets its own tip even when its list is empty.
        if (musicPlaying != null && "radio".equals(musicPlaying.getCurrentMusicType())) {
            return "\u7535\u53f0\u4e0d\u652f\u6301\u5207\u6362\u64ad\u653e\u6a21\u5f0f"; // radio can't switch mode
        }
        List<AudioInfo> list = playingList();
        if (list == null || list.isEmpty()) {
            return "\u5f53\u524d\u6ca1\u6709\u53ef\u64ad\u653e\u7684\u6b4c\u66f2";
        }
        // With one song only single loop passes, since order and random would play that same song.
        if (list.size() == 1 && bizType != BIZ_SINGLE_LOOP) {
            return "\u5f53\u524d\u53ea\u6709\u4e00\u9996\u6b4c\u66f2";
        }
        return "";
    }
}
