package net.fennora.sytaren.common;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;

/**
 * The sound-mix log of the debug screens: what the phone did with music and the car's audio
 * routes (Bluetooth media keys, A2DP requests, pauses and resumes, car key events). Entries are
 * kept only while logging is on (off at start), at most MAX_ENTRIES of them; the listener gets
 * the whole log after each entry.
 */
public class SoundMixTrack {
    private static final String TAG = "SoundMixTrack";
    private static final int MAX_ENTRIES = 300;
    private static final SoundMixTrack sInstance = new SoundMixTrack();

    private final ArrayDeque<String> mEntries = new ArrayDeque<>();
    /**
     * SimpleDateFormat is not thread-safe, so it is only used inside the mEntries lock.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
    /**
     * Volatile because the flag and the listener are set and read from different threads.
     */
    private volatile boolean mEnableLog;
    private volatile OnLogChangedListener mListener;

    public interface OnLogChangedListener {
        void onLogChanged(String allLog);
    }

    private SoundMixTrack() {
    }

    public static SoundMixTrack getInstance() {
        return sInstance;
    }

    public boolean isEnableLog() {
        return mEnableLog;
    }

    public void enableLog(boolean enable) {
        mEnableLog = enable;
    }

    public void setListener(OnLogChangedListener listener) {
        mListener = listener;
    }

    public String getAllLog() {
        // The lock keeps add from trimming the deque while the copy is built.
        synchronized (mEntries) {
            StringBuilder sb = new StringBuilder();
            for (String entry : mEntries) {
                sb.append(entry).append('\n');
            }
            return sb.toString();
        }
    }

    public void reset() {
        synchronized (mEntries) {
            mEntries.clear();
        }
    }

    /**
     * Whether the phone's music goes to the car over the PXC link.
     */
    public boolean getMusicFlag() {
        // Read from PXC live on every call; these flags never enter the log.
        return pxcForCar().getPhoneMusicAudioDownload2CarFlag();
    }

    /**
     * Whether the phone's speech goes to the car over the PXC link.
     */
    public boolean getTTsFlag() {
        return pxcForCar().isPhoneTTSAudioDownload2Car();
    }

    public boolean getAutoChangeMusicOverBluetoothFlag() {
        return pxcForCar().getAutoChangeMusicOverBluetoothFlag();
    }

    public void sendAcquireBtA2DP(String where) {
        add("acquire BT A2DP: " + where);
    }

    public void BTFixMsg(String msg) {
        add("BT fix: " + msg);
    }

    public void onBluetoothCmdPlay(String from) {
        add("BT cmd play: " + from);
    }

    public void onBluetoothCmdPause(String from) {
        add("BT cmd pause: " + from);
    }

    public void onBluetoothCmdStop(String from) {
        add("BT cmd stop: " + from);
    }

    public void onBluetoothCmdNext(String from) {
        add("BT cmd next: " + from);
    }

    public void onBluetoothCmdPrevious(String from) {
        add("BT cmd previous: " + from);
    }

    public void onBluetoothSkipCmdPlay(String from) {
        add("BT cmd play skipped: " + from);
    }

    public void onBluetoothSkipCmdPause(String from) {
        add("BT cmd pause skipped: " + from);
    }

    public void pauseMusicReallyBy(String from) {
        add("pause music: " + from);
    }

    public void tryReallyResume(String from) {
        add("resume music: " + from);
    }

    public void setOriginalPlaying(boolean originalPlaying, String from) {
        add("original playing=" + originalPlaying + ": " + from);
    }

    public void addEcpKeyEventLog(String eventLog) {
        add("car key: " + eventLog);
    }

    private void add(String msg) {
        // With logging off, the message does not reach Logcat either, not only the kept entries.
        if (!mEnableLog) {
            return;
        }
        L.d(TAG, msg);
        synchronized (mEntries) {
            mEntries.addLast(mTimeFormat.format(new Date()) + " " + msg);
            // The oldest entries are dropped first, so at most 300 lines stay.
            while (mEntries.size() > MAX_ENTRIES) {
                mEntries.removeFirst();
            }
        }
        // The listener is read once into a local, so a concurrent setListener(null) cannot clear
        // it between the check and the call.
        OnLogChangedListener listener = mListener;
        if (listener != null) {
            // This runs outside the lock, on the thread that logged, and rebuilds the whole log
            // (up to 300 lines) for every entry.
            listener.onLogChanged(getAllLog());
        }
    }

    private static PXCForCar pxcForCar() {
        return PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
    }
}
