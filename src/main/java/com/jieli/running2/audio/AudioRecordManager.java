package com.jieli.running2.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.jieli.running2.util.Dbug;

/**
 * Records the phone's microphone for talk-back to the dashcam: 8 kHz mono 16-bit PCM, read on its
 * own thread and handed to the RecorderListener chunk by chunk.
 */
public final class AudioRecordManager {

    private static final String TAG = "AudioRecordManager";
    private static final int SAMPLE_RATE = 8000;

    /**
     * A single shared manager. release() drops it so the next getInstance builds a fresh one.
     */
    private static AudioRecordManager instance;

    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * volatile so the read thread sees stopRecord's false and leaves its loop.
     */
    private volatile boolean recording;
    private RecorderListener listener;

    private AudioRecordManager() {
    }

    public static synchronized AudioRecordManager getInstance() {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    public void setRecordListener(RecorderListener listener) {
        this.listener = listener;
    }

    /** Starts recording; 1 when it runs (or already ran), 0 when the microphone could not be opened. */
    @SuppressLint("MissingPermission")
    public synchronized int startRecord() {
        // Starting again while running does nothing and still reports success.
        if (recording) {
            return 1;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize gives a negative error code for an unsupported format. The fallback is
        // 0.1 s of audio: 8000 samples × 2 bytes / 10 = 1600 bytes.
        if (bufferSize <= 0) {
            bufferSize = SAMPLE_RATE * 2 / 10;
        }
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // When the microphone cannot be had, the record comes back uninitialized. It is
            // released at once so it holds nothing.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
                return 0;
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            Dbug.e(TAG, "startRecord: " + e);
            audioRecord = null;
            return 0;
        }
        recording = true;
        // Local copies keep the thread on this record even after the fields are cleared.
        final AudioRecord record = audioRecord;
        final int size = bufferSize;
        recordThread = new Thread(() -> {
            byte[] buffer = new byte[size];
            while (recording) {
                int read = record.read(buffer, 0, buffer.length);
                // The listener is read once, so clearing it in release between the check and the
                // call does no harm.
                RecorderListener l = listener;
                if (read > 0 && l != null) {
                    // Each chunk is a fresh copy, so the listener may keep it while the buffer is
                    // reused.
                    byte[] chunk = new byte[read];
                    System.arraycopy(buffer, 0, chunk, 0, read);
                    l.onRecord(chunk, read);
                }
            }
        }, TAG);
        recordThread.start();
        return 1;
    }

    public synchronized void stopRecord() {
        recording = false;
        if (recordThread != null) {
            try {
                // Waits at most 500 ms for the loop to end before the record is stopped and
                // released.
                recordThread.join(500);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        if (audioRecord != null) {
            try {
                // stop throws when the record is not recording. release must still run, so that
                // error is dropped.
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    public synchronized void release() {
        stopRecord();
        listener = null;
        // The shared instance is cleared only when it is this one.
        if (instance == this) {
            instance = null;
        }
    }

    /** Gets each recorded chunk. */
    public interface RecorderListener {
        void onRecord(byte[] data, int length);
    }
}
