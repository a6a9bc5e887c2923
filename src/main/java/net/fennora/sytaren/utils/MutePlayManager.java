/*
 * Keeps a silent audio stream playing on the music stream while the car link is connected,
 * navigation is enabled and active, Bluetooth A2DP is connected and phone TTS audio is not sent to
 * the car. A single static background thread does the work. The singleton's projection and PXC
 * callbacks start that thread, and onDestroy stops it. The thread and those callbacks share one
 * lock object: the thread's waits on it recheck conditions at least once a second, and notifyAll
 * wakes them early.
 */
package net.fennora.sytaren.utils;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

public class MutePlayManager {
    private static final String TAG = "MutePlayManager";
    /**
     * One thread serves the whole process. A Java Thread can be started only once, so
     * startMutePlayThread guards the start with isAlive and the playing flag.
     */
    protected static final MutePlayManager.MutePlayThread mMutePlayThread = new MutePlayManager.MutePlayThread();
    private static MutePlayManager instance = null;
    /**
     * Monitor shared by the thread's timed waits and by the notifyAll calls in onDestroy and
     * onPxcStateChanged.
     */
    private static final String MUTE_PLAY_LOCK = "MUTE_PLAY_LOCK";

    private static class MutePlayThread extends Thread {
        /**
         * Condition of every loop in run. startMutePlayThread sets it to true after start, and
         * release sets it to false.
         */
        private final AtomicBoolean playing = new AtomicBoolean(false);

        public MutePlayThread() {
            super("muteplayer");
        }

        /**
         * Blocks for up to 1000 ms, or until a notifyAll on the lock, so the callers' conditions
         * are rechecked at least once a second. An interrupt is only logged.
         */
        private void waitSecond() {
            try {
                synchronized (MUTE_PLAY_LOCK) {
                    MUTE_PLAY_LOCK.wait(1000);
                }
            } catch (InterruptedException e) {
                L.e(TAG, "waitSecond " + e);
            }
        }

        public AtomicBoolean isRunning() {
            return this.playing;
        }

        public void release() {
            this.playing.set(false);
        }

        @Override
        public void run() {
            // The buffer stays all zeros. In 16-bit mono PCM, 2048 bytes are 1024 silent samples,
            // which is 128 ms at 8000 Hz. The same size is used as the track's buffer size.
            int packetsize = 2048;
            byte[] buffer = new byte[packetsize];
            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    8000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, packetsize,
                    AudioTrack.MODE_STREAM);
            final PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            while (this.playing.get()) {

                // Idles here until the car link connects or the flag is cleared.
                while (this.playing.get() && !pxcForCar.isConnecting()) {
                    waitSecond();
                }
                L.d(TAG, "MutePlayThread start new audioTrack");
                try {
                    boolean can_open = NaviBridge.getImpl().enableNavi()&&NaviDataManager.isOnNavigation()&& BluetoothUtil.isBlueToothA2DPConnected()&&!pxcForCar.isPhoneTTSAudioDownload2Car();
                    if (can_open) {

                        // A track released at the end of an earlier pass is no longer initialized.
                        // This branch therefore builds a fresh one, and continue re-runs the outer
                        // loop, which plays the new track on its next pass.
                        if (audioTrack.getState() == AudioRecord.STATE_INITIALIZED) {
                            L.d(TAG, "MutePlayThread audioTrack start");
                            audioTrack.play();
                        } else {
                            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                                    8000, AudioFormat.CHANNEL_OUT_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT, packetsize,
                                    AudioTrack.MODE_STREAM);
                            L.e(TAG, "Error: Cannot init AudioRecord!");
                            continue;
                        }
                    }
                } catch (IllegalStateException e) {
                    L.e(TAG, e);
                }

                try {
                    // Writes silence while connected. In stream mode each write blocks until the
                    // track has room, which paces this loop. If the conditions hold but the track
                    // is not playing, for example because they were false at the first check,
                    // break releases the track and the outer loop rebuilds and starts it.
                    while (this.playing.get() && pxcForCar.isConnecting()) {
                        boolean can_open = NaviBridge.getImpl().enableNavi()&&NaviDataManager.isOnNavigation()&&BluetoothUtil.isBlueToothA2DPConnected()&&!pxcForCar.isPhoneTTSAudioDownload2Car();
                        if (can_open) {
                            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                                break;
                            }
                            audioTrack.write(buffer, 0, packetsize);
                        } else {
                            waitSecond();
                        }
                    }
                } finally {
                    try {
                        // Runs on every exit from the inner loop, whether the link dropped, the
                        // flag was cleared or break fired.
                        audioTrack.release();
                        L.d(TAG, "MutePlayThread audioTrack.release");
                    } catch (IllegalStateException e) {
                        L.e(TAG, e);
                    }
                }
            }
            L.d(TAG, "MutePlayThread quit");
        }
    }

    private void startMutePlayThread() {
        Application context = MainApplication.getInstance();
        // Starts the thread only when TTS audio is not routed to the car, the thread is not alive,
        // isDAProduct is false and the flag is clear.
        if(!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isPhoneTTSAudioDownload2Car()) {
            if (!mMutePlayThread.isAlive() && !PXCService.getInstance(context).getPXCForCar().isDAProduct() && !mMutePlayThread.isRunning().get()) {
                try {
                    mMutePlayThread.start();
                    mMutePlayThread.isRunning().set(true);
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }
        }
    }

    /**
     * Lazily creates the single instance by checking, locking and checking again.
     */
    public static MutePlayManager get() {
        if (instance == null) {
            synchronized (MutePlayManager.class) {
                if (instance == null) {
                    instance = new MutePlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing the flag and waking any timed wait lets run leave its loops, release the track and
     * end.
     */
    public void onDestroy() {
        synchronized (MUTE_PLAY_LOCK) {
            mMutePlayThread.release();
            MUTE_PLAY_LOCK.notifyAll();
        }
    }

    public void onProjectionStateChange(boolean isProjected) {
        if(isProjected) {
            startMutePlayThread();
        }
    }

    public void onPxcStateChanged(boolean isPxcRunning) {
        // Wakes the thread first, so a wait for the connection rechecks isConnecting at once
        // rather than after up to a second.
        synchronized (MUTE_PLAY_LOCK) {
            MUTE_PLAY_LOCK.notifyAll();
        }
        if(isPxcRunning) {
            startMutePlayThread();
        }
    }
}
