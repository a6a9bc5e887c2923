// Stand-in for the AMR-NB decoder library (io.kvh.media.amr, JNI): the calls the app makes,
// decoding through the platform's AMR-NB decoder (MediaCodec "audio/3gpp", 8 kHz mono).
package io.kvh.media.amr;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AmrDecoder {

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, MediaCodec> CODECS = new ConcurrentHashMap<>();
    private static final long TIMEOUT_US = 10_000;

    /**
     * Opens a decoder; 0 when the platform has none.
     */
    public static long init() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
            MediaCodec codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
            codec.configure(format, null, null, 0);
            codec.start();
            long handle = NEXT.getAndIncrement();
            CODECS.put(handle, codec);
            return handle;
        } catch (Exception | LinkageError e) {
            return 0;
        }
    }

    /**
     * Decodes one AMR frame (TOC byte and speech bits) into 160 samples; samples stay silent when
     * the frame cannot be decoded.
     */
    public static void decode(long handle, byte[] frame, short[] pcm) {
        java.util.Arrays.fill(pcm, (short) 0);
        MediaCodec codec = CODECS.get(handle);
        if (codec == null || frame == null) {
            return;
        }
        try {
            int in = codec.dequeueInputBuffer(TIMEOUT_US);
            if (in >= 0) {
                ByteBuffer input = codec.getInputBuffer(in);
                input.clear();
                input.put(frame);
                codec.queueInputBuffer(in, 0, frame.length, 0, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Unlike the native library, which decodes each frame during the call, this waits at
            // most 10 ms per dequeue, and output not ready by then leaves silence.
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            while (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || out == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            }
            if (out >= 0) {
                ByteBuffer output = codec.getOutputBuffer(out);
                output.position(info.offset);
                output.limit(info.offset + info.size);
                output.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm, 0, Math.min(pcm.length, info.size / 2));
                codec.releaseOutputBuffer(out, false);
            }
        } catch (Exception e) {
            // the frame stays silent
        }
    }

    public static void exit(long handle) {
        MediaCodec codec = CODECS.remove(handle);
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
                // already stopped
            }
            codec.release();
        }
    }
}
