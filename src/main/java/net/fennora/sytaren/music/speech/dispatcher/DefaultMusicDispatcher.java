package net.fennora.sytaren.music.speech.dispatcher;

import android.content.Context;

import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.speech.model.SRData;

import org.greenrobot.eventbus.EventBus;

/**
 * Voice music commands that name no source ("play", "next", ...): they go to whatever source is
 * current. It never searches.
 */
public class DefaultMusicDispatcher extends BaseMusicDispatcher {

    public DefaultMusicDispatcher(Context context) {
        super(context);
    }

    /** The current source's type; "local" before anything was played. */
    @Override
    public String getMusicType() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        String type = musicPlaying == null ? null : musicPlaying.getCurrentMusicType();
        // An empty type is treated like null, so the "local" fallback covers both.
        return type == null || type.isEmpty() ? "local" : type;
    }

    @Override
    public boolean dispatchMvwException(SlaverNewMusic.SlaverMusicResult result, String rawText, MusicSpeechModel model) {
        // Returns false because none of these exception cases is handled by this dispatcher.
        return false;
    }

    @Override
    public boolean dispatchMvwPlayMusicException(SlaverNewMusic.SlaverMusicResult result, String rawText, MusicSpeechModel model) {
        return false;
    }

    @Override
    public boolean dispatchPlayException(SlaverNewMusic.SlaverMusicResult result, SRData data, MusicSpeechModel model) {
        return false;
    }

    @Override
    public boolean search(String rawText, String extract, String extract1, MusicSpeechModel model, SlaverNewMusic.SlaverMusicResult result) {
        // Never searches, whatever the keyword.
        return false;
    }

    /** Runs the action the dispatch chose on the current source. */
    @Override
    public void play(MusicSpeechModel model) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // With no player, no model or a null action, nothing happens and no event is posted.
        if (musicPlaying == null || model == null || model.getMusicaction() == null) {
            return;
        }
        switch (model.getMusicaction()) {
            case PLAY:
                musicPlaying.playResume("ASR");
                break;
            case NEXT:
                musicPlaying.playNext("ASR");
                break;
            case PREV:
                musicPlaying.playPrev("ASR");
                break;
            // Every other action, the play-mode ones included, is ignored and posts no event.
            default:
                return;
        }
        // Posted only after PLAY, NEXT or PREV ran, so listeners hear of a list change only when
        // one was asked for.
        EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
    }
}
