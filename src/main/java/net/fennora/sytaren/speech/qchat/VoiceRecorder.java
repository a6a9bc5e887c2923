package net.fennora.sytaren.speech.qchat;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import net.fennora.sytaren.common.RecordCallBack;
import net.fennora.sytaren.common.voice.record.Recorder;
import net.fennora.sytaren.utils.L;

/**
 * Records a talkie message: 8 kHz mono PCM from the microphone, encoded to AMR-NB 12.2 kbit/s
 * frames (32 bytes, 20 ms each) that are handed over in chunks while the user speaks. With
 * autoStopSpeak the recording ends by itself after a pause in the speech, or at the length limit.
 */
public class VoiceRecorder {

    private static final String TAG = "VoiceRecorder";
    public static final int SAMPLE_RATE = 8000;
    public static final int CHANNELS = 1;
    /**
     * AMR-NB at 12.2 kbit/s: 12200 × 0.020 s = 244 bits = 31 bytes, plus a 1-byte header = 32.
     */
    private static final int FRAME_BYTES = 32;
    /**
     * At 8 kHz one frame covers 8000 × 0.020 = 160 samples.
     */
    private static final int FRAME_MS = 20;
    /**
     * Volume (dB) below which a frame counts as silence.
     */
    private static final float SILENCE_DB = 45f;
    /**
     * Silence only ends the recording after speech was heard.
     */
    private static final long SILENCE_STOP_MS = 3000;
    /**
     * Upper bound on a recording with autoStopSpeak, counted from the PCM length, not wall time.
     */
    private static final long MAX_RECORD_MS = 60_000;

    private ChunkedListener listener;
    private MediaCodec encoder;
    private final ByteArrayOutputStream frames = new ByteArrayOutputStream();
    /**
     * Frames in the current chunk; chunkFrames 10 or 30 means 320 or 960 bytes per chunk.
     */
    private int framesInChunk;
    private int chunkFrames;
    /**
     * Sum and count of per-buffer dB since the last chunk; averaged over recorder buffers, not
     * frames.
     */
    private double volumeSum;
    private int volumeCount;
    private long recordedMs;
    private long silentMs;
    /**
     * Until the first buffer at or above SILENCE_DB, silence does not stop the recording; only
     * MAX_RECORD_MS does.
     */
    private boolean heardSpeech;
    private boolean recording;

    /**
     * Told of the recorded audio. autoStopSpeak makes the recorder stop by itself.
     */
    public abstract static class ChunkedListener {
        final boolean autoStopSpeak;

        public ChunkedListener(boolean autoStopSpeak) {
            this.autoStopSpeak = autoStopSpeak;
        }

        /**
         * @param data            AMR frames
         * @param averageVolume   mean volume of the chunk, in dB
         * @param audioLength     seconds of audio in the chunk
         * @param audioSourceType sample rate of the audio
         * @param audioFrameSize  channel count
         */
        public abstract void chunkedFile(byte[] data, float averageVolume, float audioLength, int audioSourceType, int audioFrameSize);

        public abstract void onStart();

        public abstract void onVolumeChange(float volume);

        /**
         * The recorder stopped by itself (pause in the speech or length limit).
         */
        public abstract void onAutoStopSpeak();

        public abstract void recordEnd();

        public abstract void recordError(int error);
    }

    /**
     * @param highFrequencyRecord hand the audio over every 200 ms instead of every 600 ms
     */
    public synchronized void startRecord(Context context, boolean highFrequencyRecord, ChunkedListener listener) {
        // A recording still running gets its last chunk but no recordEnd, because the old listener
        // is replaced only afterwards.
        stop(false);
        this.listener = listener;
        chunkFrames = highFrequencyRecord ? 10 : 30;
        frames.reset();
        framesInChunk = 0;
        volumeSum = 0;
        volumeCount = 0;
        recordedMs = 0;
        silentMs = 0;
        heardSpeech = false;
        // May be null when no AMR encoder exists; volume and auto stop then still work but no
        // chunk is ever handed over.
        encoder = createEncoder();
        // Set before the recorder starts, or onPcm would drop the first buffers.
        recording = true;
        // The callback is set before starting so no early buffer goes to an old callback.
        Recorder.getRecorder().setIMCallBack(callBack);
        Recorder.getRecorder().startIMRecorder(SAMPLE_RATE);
    }

    /**
     * Ends the recording; what is left is handed over first.
     */
    public void stopIMRecorder(Context context) {
        stop(true);
    }

    private synchronized void stop(boolean notify) {
        // Makes stop idempotent, so recordEnd is sent at most once per recording.
        if (!recording) {
            return;
        }
        recording = false;
        // The recorder stops before the flush so no new buffer arrives while the last chunk is
        // sent.
        Recorder.getRecorder().stopIMRecorder();
        flushChunk();
        releaseEncoder();
        if (notify && listener != null) {
            listener.recordEnd();
        }
    }

    private final RecordCallBack callBack = new RecordCallBack() {
        @Override
        public void recordStart(int sampleRate, int channel) {
            ChunkedListener l = listener;
            if (l != null) {
                l.onStart();
            }
        }

        @Override
        public boolean isReadShort() {
            return true;
        }

        @Override
        public void recordBuffer(byte[] buffer, int length, int sampleRate, int channel) {
            // Little-endian 16-bit samples: bytes 0x34, 0x12 give 0x1234; an odd trailing byte is
            // dropped.
            short[] samples = new short[length / 2];
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            }
            onPcm(samples, samples.length);
        }

        @Override
        public void recordBuffer(short[] buffer, int length, int sampleRate, int channel) {
            onPcm(buffer, length);
        }

        @Override
        public void recordBufferByCar(byte[] buffer, int length, int sampleRate, int channel) {
            recordBuffer(buffer, length, sampleRate, channel);
        }

        @Override
        public void recordEnd() {
            L.d(TAG, "recordEnd");
        }

        @Override
        public void OnRecordError(int errorCode) {
            // Read before stop so the error goes to the listener of this recording; stop(false)
            // sends no recordEnd.
            ChunkedListener l = listener;
            stop(false);
            if (l != null) {
                l.recordError(errorCode);
            }
        }

        @Override
        public void onVolumeChange(int volume) {
            ChunkedListener l = listener;
            if (l != null) {
                l.onVolumeChange(volume);
            }
        }
    };

    private void onPcm(short[] pcm, int length) {
        boolean autoStop = false;
        // State changes under the lock; onAutoStopSpeak is called after it is released.
        synchronized (this) {
            if (!recording) {
                return;
            }
            float db = volumeDb(pcm, length);
            volumeSum += db;
            volumeCount++;
            // E.g. 1600 samples × 1000 / 8000 = 200 ms.
            long ms = length * 1000L / SAMPLE_RATE;
            recordedMs += ms;
            // A loud buffer restarts the silence count; quiet ones add their length.
            if (db >= SILENCE_DB) {
                heardSpeech = true;
                silentMs = 0;
            } else {
                silentMs += ms;
            }
            encode(pcm, length);
            if (listener != null && listener.autoStopSpeak
                    && ((heardSpeech && silentMs >= SILENCE_STOP_MS) || recordedMs >= MAX_RECORD_MS)) {
                autoStop = true;
            }
        }
        // stop(true) hands over the last chunk and sends recordEnd before onAutoStopSpeak.
        if (autoStop) {
            ChunkedListener l = listener;
            stop(true);
            if (l != null) {
                l.onAutoStopSpeak();
            }
        }
    }

    /**
     * RMS in dB of full scale 16-bit units: rms 1000 gives 60 dB, 32767 about 90.3 dB.
     */
    private static float volumeDb(short[] pcm, int length) {
        if (length <= 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (double) pcm[i] * pcm[i];
        }
        double rms = Math.sqrt(sum / length);
        // rms ≤ 1 returns 0 so log10 never gets zero and the result is never negative.
        return rms <= 1 ? 0f : (float) (20 * Math.log10(rms));
    }

    private MediaCodec createEncoder() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, SAMPLE_RATE, CHANNELS);
            // 12200 bit/s is the mode whose frames are FRAME_BYTES long.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
            MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            return codec;
        } catch (Exception | LinkageError e) {
            L.e(TAG, "no AMR encoder: " + e);
            return null;
        }
    }

    private void encode(short[] pcm, int length) {
        if (encoder == null) {
            return;
        }
        try {
            // Waits at most 10 ms for an input buffer; if none is free this block is not encoded,
            // though its volume and length still count.
            int in = encoder.dequeueInputBuffer(10_000);
            if (in >= 0) {
                ByteBuffer input = encoder.getInputBuffer(in);
                input.clear();
                // At most as many samples as the input buffer holds, two bytes each, low byte
                // first.
                int n = Math.min(length, input.remaining() / 2);
                for (int i = 0; i < n; i++) {
                    input.put((byte) pcm[i]);
                    input.put((byte) (pcm[i] >> 8));
                }
                // MediaCodec wants microseconds: 200 ms becomes 200000.
                encoder.queueInputBuffer(in, 0, n * 2, recordedMs * 1000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out;
            // Takes every output ready now without waiting; a format change is skipped and polling
            // goes on, and any other negative code ends the loop.
            while ((out = encoder.dequeueOutputBuffer(info, 0)) >= 0 || out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (out < 0) {
                    continue;
                }
                ByteBuffer output = encoder.getOutputBuffer(out);
                byte[] data = new byte[info.size];
                output.position(info.offset);
                output.get(data);
                encoder.releaseOutputBuffer(out, false);
                // Codec config buffers carry no audio frames.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    addFrames(data);
                }
            }
        } catch (Exception e) {
            L.e(TAG, "encode " + e);
        }
    }

    private void addFrames(byte[] data) {
        // Only whole 32-byte frames are kept: 100 bytes give 3 frames and 4 bytes are dropped.
        for (int off = 0; off + FRAME_BYTES <= data.length; off += FRAME_BYTES) {
            frames.write(data, off, FRAME_BYTES);
            framesInChunk++;
            // Checked per frame, so one output buffer can complete a chunk and start the next.
            if (framesInChunk >= chunkFrames) {
                flushChunk();
            }
        }
    }

    private void flushChunk() {
        // With no listener the frames stay buffered for a later flush.
        if (framesInChunk == 0 || listener == null) {
            return;
        }
        byte[] data = frames.toByteArray();
        float average = volumeCount == 0 ? 0f : (float) (volumeSum / volumeCount);
        // E.g. 30 frames × 20 ms = 0.6 s.
        float seconds = framesInChunk * FRAME_MS / 1000f;
        // Reset before the callback, so the next chunk starts clean whatever the listener does.
        frames.reset();
        framesInChunk = 0;
        volumeSum = 0;
        volumeCount = 0;
        listener.chunkedFile(data, average, seconds, SAMPLE_RATE, CHANNELS);
    }

    private void releaseEncoder() {
        if (encoder != null) {
            try {
                // stop may throw on a codec that already stopped or failed; release runs anyway.
                encoder.stop();
            } catch (Exception ignored) {
                // already stopped
            }
            encoder.release();
            encoder = null;
        }
    }
}
