package net.fennora.sytaren.sdk_communication;

import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.sytaren.utils.L;

/**
 * Spreads the car's C2P AUDIO_PLAY_END (the car finished playing a stream the phone sent) to
 * whoever waits for it, e.g. the voice presenter and the talkie hint player.
 */
public class CarAudioPlayEndDispatcher {
    private static final String TAG = "CarAudioPlayEndDispatcher";
    private static final CarAudioPlayEndDispatcher sInstance = new CarAudioPlayEndDispatcher();

    /**
     * A copy-on-write list lets listeners add or remove themselves during dispatch. Each dispatch
     * walks the list as it stood when the loop began.
     */
    private final CopyOnWriteArrayList<ICarAudioPlayEndListener> mListeners = new CopyOnWriteArrayList<>();

    public interface ICarAudioPlayEndListener {
        void onCarAudioPlayEnd(ECP_AUDIO_TYPE audioType);
    }

    private CarAudioPlayEndDispatcher() {
    }

    public static CarAudioPlayEndDispatcher get() {
        return sInstance;
    }

    public void addListener(ICarAudioPlayEndListener listener) {
        if (listener != null) {
            // Null is ignored, and addIfAbsent keeps one listener from being called twice per
            // event.
            mListeners.addIfAbsent(listener);
        }
    }

    public void removeListener(ICarAudioPlayEndListener listener) {
        mListeners.remove(listener);
    }

    public void dispatch(ECP_AUDIO_TYPE audioType) {
        for (ICarAudioPlayEndListener listener : mListeners) {
            try {
                listener.onCarAudioPlayEnd(audioType);
            } catch (Throwable e) {
                L.e(TAG, e);
            }
        }
    }
}
