/*
 * EcpEventBridge is a lazily created singleton that forwards every EcpEventListener call to a
 * delegate loaded by reflection. The delegate's class name is this class's fully qualified name
 * with "Impl" appended. Callers reach it only through getImpl(). If the delegate cannot be loaded,
 * the failure is logged once and every forwarded call quietly does nothing.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.common.base.EcpEventListener;
import net.fennora.sytaren.common.base.MusicControlEventCallback;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.utils.L;

public class EcpEventBridge implements EcpEventListener {

    private static final String TAG = "ActivityBridge";
    /**
     * Set once by getImpl and then reused for the life of the process; it holds this bridge, typed
     * as the listener interface.
     */
    private static EcpEventListener sInstance;
    /**
     * Delegate created in the constructor; it stays null when the Impl class cannot be found, cast
     * or instantiated, and that turns every override below into a no-op.
     */
    private EcpEventListener mImpl;

    private EcpEventBridge() {
        // For this class the result is net.fennora.sytaren.bridge.EcpEventBridgeImpl, which must
        // have an accessible no-arg constructor for newInstance to succeed.
        String className = String.format("%sImpl", getClass().getName());

        try {
            // Any Exception raised by the lookup, the instantiation or the cast lands in the catch
            // below and is only logged, so construction itself never fails.
            mImpl = (EcpEventListener) Class.forName(className).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", className));
        }
    }

    /**
     * Double-checked lazy creation: the second null test inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static EcpEventListener getImpl() {
        if (null == sInstance) {
            synchronized (ActivityBridge.class) {
                if (null == sInstance) {
                    sInstance = new EcpEventBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void musicPlayPause(String fromPlace) {
        // Every override repeats this guard, so events are dropped silently whenever no delegate
        // was loaded.
        if (null != mImpl) {
            mImpl.musicPlayPause(fromPlace);
        }
    }

    @Override
    public void onBackEvent() {
        if (null != mImpl) {
            mImpl.onBackEvent();
        }
    }

    @Override
    public void onModeEvent() {
        if (null != mImpl) {
            mImpl.onModeEvent();
        }
    }

    @Override
    public void onMusicNextEvent(String fromPlace) {
        if (null != mImpl) {
            mImpl.onMusicNextEvent(fromPlace);
        }
    }

    @Override
    public void onMusicPauseEvent() {
        if (null != mImpl) {
            mImpl.onMusicPauseEvent();
        }
    }

    @Override
    public void onMusicPlayPauseEvent(String fromPlace) {
        if (null != mImpl) {
            mImpl.onMusicPlayPauseEvent(fromPlace);
        }
    }

    @Override
    public void onMusicPrevEvent(String fromPlace) {
        if (null != mImpl) {
            mImpl.onMusicPrevEvent(fromPlace);
        }
    }

    @Override
    public void onNavigationEvent() {
        if (null != mImpl) {
            mImpl.onNavigationEvent();
        }
    }

    @Override
    public void onPlayingEvent() {
        if (null != mImpl) {
            mImpl.onPlayingEvent();
        }
    }

    @Override
    public void onSpeechEvent() {
        if (null != mImpl) {
            mImpl.onSpeechEvent();
        }
    }

    @Override
    public void onTakieCancelMuteEvent() {
        if (null != mImpl) {
            mImpl.onTakieCancelMuteEvent();
        }
    }

    @Override
    public void onTakieEvent() {
        if (null != mImpl) {
            mImpl.onTakieEvent();
        }
    }

    @Override
    public void onTakieMuteEvent() {
        if (null != mImpl) {
            mImpl.onTakieMuteEvent();
        }
    }

    @Override
    public void onTakieSwitchMuteEvent() {
        if (null != mImpl) {
            mImpl.onTakieSwitchMuteEvent();
        }
    }

    @Override
    public void onVolumeDownEvent() {
        if (null != mImpl) {
            mImpl.onVolumeDownEvent();
        }
    }

    @Override
    public void onVolumeUpEvent() {
        if (null != mImpl) {
            mImpl.onVolumeUpEvent();
        }
    }

    @Override
    public void onVrSpeakEnd(ECP_AUDIO_TYPE type) {
        if (null != mImpl) {
            mImpl.onVrSpeakEnd(type);
        }
    }

    @Override
    public void setMusicControlEventCallback(MusicControlEventCallback musicControlCallback) {
        if (null != mImpl) {
            mImpl.setMusicControlEventCallback(musicControlCallback);
        }
    }
}
