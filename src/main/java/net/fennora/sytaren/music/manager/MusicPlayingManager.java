package net.fennora.sytaren.music.manager;

import android.content.Context;

import java.util.List;

import net.fennora.sytaren.music.data.model.AudioInfo;

/**
 * Holds the single MusicPlaying (the player state of local, QQ Music, XMLY and radio) and the
 * size of the mirror container the music pages are laid out in.
 */
public class MusicPlayingManager {
    /**
     * volatile so the double-checked lock in get() never hands out a half-built manager.
     */
    private static volatile MusicPlayingManager sInstance;

    /**
     * Final and created with the manager, so getMusicPlaying() never returns null.
     */
    private final MusicPlaying musicPlaying = new MusicPlaying();
    /**
     * volatile so a new size is seen by every reading thread. Width and height are set separately,
     * so a reader can see one new value and one old.
     */
    private volatile int mirrorContainWidth;
    private volatile int mirrorContainHeight;

    private MusicPlayingManager() {
    }

    public static MusicPlayingManager get() {
        if (sInstance == null) {
            synchronized (MusicPlayingManager.class) {
                if (sInstance == null) {
                    sInstance = new MusicPlayingManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Hooks the player up (events, audio focus); called once when the music service is bound.
     */
    public void init(Context context) {
        musicPlaying.init();
    }

    public MusicPlaying getMusicPlaying() {
        return musicPlaying;
    }

    /**
     * The current source's playing list, restored from the saved list when it is empty.
     */
    public List<AudioInfo> getPlayingAudioInfoList() {
        return musicPlaying.getAudioInfoList();
    }

    public int getMirrorContainWidth() {
        return mirrorContainWidth;
    }

    /**
     * Set by the page hosting the mirror container once it is laid out; 0 when it goes away.
     */
    public void setMirrorContainWidth(int width) {
        mirrorContainWidth = width;
    }

    public int getMirrorContainHeight() {
        return mirrorContainHeight;
    }

    public void setMirrorContainHeight(int height) {
        mirrorContainHeight = height;
    }

    /**
     * Whether the music pages show the play bar as a side panel ("mini bar"): only when the
     * mirror container is known and wider than it is high.
     */
    public boolean isShowMiniBar() {
        // Example: 1280 x 720 gives true; 720 x 1280, a square, or a side still 0 gives false.
        return mirrorContainWidth > 0 && mirrorContainHeight > 0 && mirrorContainWidth > mirrorContainHeight;
    }

    /**
     * Told when the music source changes ("local", "qplay", "xmly", "radio").
     */
    public interface MusicSourceListener {
        void sourceChanged(String type);
    }
}
