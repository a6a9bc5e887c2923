package net.fennora.sytaren.utils;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;

/**
 * Which player the music cards show and control: an app playing in the twin space (VM) on the car,
 * or one of the phone's own music sources (QQ music, Ximalaya, radio, local). A VM app that starts
 * playing takes over; a local source the rider picks takes it back. Listeners hear every change
 * on the main thread.
 */
public class MediaSourceHelper {

    /** Told when the media source changed. */
    public interface MediaSourceChangeListener {
        void onMediaSourceChange();
    }

    /**
     * Holds its listener weakly, so a registered view that is gone without unregistering is not
     * kept alive.
     */
    public static class DefMediaSourceChangeListener implements MediaSourceChangeListener {
        private final WeakReference<MediaSourceChangeListener> target;

        public DefMediaSourceChangeListener(MediaSourceChangeListener listener) {
            this.target = new WeakReference<>(listener);
        }

        @Override
        public void onMediaSourceChange() {
            MediaSourceChangeListener listener = target.get();
            if (listener != null) {
                listener.onMediaSourceChange();
            }
        }
    }

    private static volatile MediaSourceHelper instance;

    /**
     * Copy-on-write, so listeners may add or remove themselves while notifyChange iterates.
     */
    private final CopyOnWriteArrayList<MediaSourceChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Written from the VM callback and by UI code and read by the music cards, hence volatile.
     */
    private volatile boolean vmMediaSource;
    private volatile String vmSourcePackName;
    private volatile String localSource;

    private final VMBridge.VmMusicInfoStatusCallback vmMusicCallback = new VMBridge.VmMusicInfoStatusCallback() {
        @Override
        public void onAudioFocusAbandon(String abandonPackageName) {
        }

        @Override
        public void onPlay(VMBridge.VmMusicInfo vmMusicInfo) {
            if (vmMusicInfo != null) {
                // sources is taken as the package name of the app that is playing.
                setVmSource(vmMusicInfo.sources);
            }
        }

        @Override
        public void onPause(VMBridge.VmMusicInfo vmMusicInfo) {
        }
    };

    private MediaSourceHelper() {
        // Registered once for the singleton's lifetime and not unregistered here.
        VMBridge.getImpl().registerMusicInfoStatusCallback(vmMusicCallback);
    }

    public static MediaSourceHelper getInstance() {
        if (instance == null) {
            synchronized (MediaSourceHelper.class) {
                if (instance == null) {
                    instance = new MediaSourceHelper();
                }
            }
        }
        return instance;
    }

    /** True while a twin-space app is the music source. */
    public boolean isVMMediaSource() {
        return vmMediaSource;
    }

    /** Package of the twin-space app playing, or null. */
    public String getVMSourcePackName() {
        return vmSourcePackName;
    }

    /** The phone's music source last chosen (music type), or null. */
    public String getLocalSource() {
        return localSource;
    }

    /** A twin-space app started playing: it becomes the source. */
    public void setVmSource(String packageName) {
        // Notifies only on a switch from local to VM or to another VM package; the same app
        // playing again does not.
        boolean changed = !vmMediaSource || !TextUtils.equals(vmSourcePackName, packageName);
        // localSource is kept, so getLocalSource still reports the last phone source while a VM
        // app plays.
        vmMediaSource = true;
        vmSourcePackName = packageName;
        if (changed) {
            notifyChange();
        }
    }

    /** The rider plays a phone source: it replaces whatever played before, a VM app included. */
    public void forceReplace(String musicType) {
        // Leaving VM always notifies; otherwise only a different music type does.
        boolean changed = vmMediaSource || !TextUtils.equals(localSource, musicType);
        vmMediaSource = false;
        // Cleared so that getVMSourcePackName is null while a phone source plays.
        vmSourcePackName = null;
        localSource = musicType;
        if (changed) {
            notifyChange();
        }
    }

    public void addListener(MediaSourceChangeListener listener) {
        if (listener != null) {
            // addIfAbsent keeps each listener once, so it hears each change once.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(MediaSourceChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyChange() {
        // Posted to the main thread so listeners may touch views; the state may have changed again
        // by the time they run.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            for (MediaSourceChangeListener listener : listeners) {
                listener.onMediaSourceChange();
            }
        });
    }
}
