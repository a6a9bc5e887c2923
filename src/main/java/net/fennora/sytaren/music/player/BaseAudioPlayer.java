/*
 * Defines the contract shared by audio players: playback control, position and duration queries,
 * volume and an event listener, plus a periodic progress tick. Each instance owns an
 * UpdateHandler. Once a subclass sends MSG_PLAY_UPDATE, the handler calls the subclass's
 * updateEvents about once per second.
 */
package net.fennora.sytaren.music.player;

import android.os.Message;

import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

/**
 *  音频播放
 */
public abstract class BaseAudioPlayer {

    private static final String TAG = "BaseAudioPlayer";
    /**
     * Created in the base constructor, so it exists before any subclass code runs. Subclasses also
     * post their player work to it.
     */
    protected UpdateHandler updateHandler;

    protected BaseAudioPlayer() {
        updateHandler = new UpdateHandler(this);
    }

    public abstract PlayerStates getStates();

    public boolean isReadyChangeItem() {
        return true;
    }


    public abstract void prepare(AudioInfo audioInfo);

    public abstract void play(AudioInfo audioInfo);

    public abstract void pause();

    /**
     * The default does nothing; subclasses that scale volume override it.
     */
    public void setVolumeChangeRate(float rate) {
    }

    public abstract void resume();

    public abstract void seekTo(long duration);

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract void setEventsListener(PlayerEvents events);

    public abstract void setVolume(float volume);

    public abstract void release();

    public abstract void seek(int percent);

    public abstract void stop();

    public abstract void reset();

    /**
     * Called by the update tick on the handler's thread; implementations report progress from
     * there.
     */
    protected abstract void updateEvents();

    public static final int BASE_MSG = 128 * 1024;

    public static final int MSG_PLAY_DELAY_TIME = 1000;
    public static final int MSG_PLAY_UPDATE = 65543;

    /**
     * Holds the player weakly, so a queued tick does not keep a dropped player reachable.
     */
    protected static class UpdateHandler extends WeakReferenceHandler<BaseAudioPlayer> {

        UpdateHandler(BaseAudioPlayer baseAudioPlayer) {
            super(baseAudioPlayer);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_UPDATE:
                    // Clearing pending copies first keeps at most one tick queued, even when
                    // several senders fire.
                    removeMessages(MSG_PLAY_UPDATE);
                    BaseAudioPlayer player = mWeakReferenceInstance.get();
                    if (player != null) {
                        // Any Throwable from updateEvents is only logged, so one failing tick does
                        // not end the loop.
                        try {
                            player.updateEvents();
                        } catch (Throwable e) {
                            L.e(TAG, e);
                        }
                    }
                    // The next tick is scheduled whether or not the player is still reachable.
                    sendEmptyMessageDelayed(MSG_PLAY_UPDATE, 1000);
                    break;
                default:
                    break;
            }
        }
    }
}
