package com.garsavex.medialib;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Turns one H.264 key frame (Annex B, with its SPS and PPS) into a JPEG file, with the platform's
 * H.264 decoder. nativeInitDecorder opens the decoder, nativeDeInitDecoder closes it; between
 * them each nativeDecodeFrame call writes one picture.
 */
public final class H264toJpg {

    private static final String TAG = "H264toJpg";
    private static final long TIMEOUT_US = 10_000;
    private static final int MAX_TRIES = 100;
    /**
     * Only gates nativeDecodeFrame. No decoder lives between calls, because every call builds and
     * releases its own codec.
     */
    private static boolean sOpen;

    private H264toJpg() {
    }

    public static synchronized void nativeInitDecorder() {
        sOpen = true;
    }

    public static synchronized void nativeDeInitDecoder() {
        sOpen = false;
    }

    /**
     * Decodes the first len bytes of data and saves the picture as a JPEG at outPath (its folder
     * is made when missing). Returns true when the file was written.
     */
    public static synchronized boolean nativeDecodeFrame(byte[] data, int len, String outPath) {
        if (!sOpen || data == null || len <= 0 || outPath == null) return false;
        MediaCodec codec = null;
        try {
            // 1280×720 only configures the decoder. The JPEG size comes from the decoded Image.
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, 0);
            codec.start();
            // Waits up to 100 ms for an input buffer.
            int in = codec.dequeueInputBuffer(TIMEOUT_US * 10);
            if (in < 0) return false;
            ByteBuffer input = codec.getInputBuffer(in);
            // The whole frame must fit in one input buffer. Larger input is refused, not split.
            if (input == null || input.capacity() < len) return false;
            input.clear();
            input.put(data, 0, len);
            // Time 0 and no flags. SPS and PPS travel inside the data itself.
            codec.queueInputBuffer(in, 0, len, 0, 0);
            // no more input: the decoder hands out the frame it holds
            int eos = codec.dequeueInputBuffer(TIMEOUT_US * 10);
            // If no buffer is free for end of stream, the loop below may still get the frame, or
            // gives up after its tries.
            if (eos >= 0) codec.queueInputBuffer(eos, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // At most 100 waits of 10 ms, about 1 s. Negative results such as format changed or
            // try again just use up a try.
            for (int i = 0; i < MAX_TRIES; i++) {
                int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out >= 0) {
                    boolean written = false;
                    if (info.size > 0) {
                        Image image = codec.getOutputImage(out);
                        if (image != null) {
                            written = writeJpeg(image, outPath);
                            image.close();
                        }
                    }
                    // The Image is closed before its buffer goes back to the codec.
                    codec.releaseOutputBuffer(out, false);
                    // Stop at the first picture written, or at end of stream with nothing written.
                    if (written || (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return written;
                }
            }
            return false;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "decode failed", e);
            return false;
        } finally {
            // stop throws when start was never reached, but release must run either way.
            if (codec != null) {
                try {
                    codec.stop();
                } catch (RuntimeException ignored) {
                    // not started
                }
                codec.release();
            }
        }
    }

    private static boolean writeJpeg(Image image, String outPath) throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = toNv21(image);
        File file = new File(outPath);
        File dir = file.getParentFile();
        // No JPEG when the folder cannot be made.
        if (dir != null && !dir.exists() && !dir.mkdirs()) return false;
        try (FileOutputStream os = new FileOutputStream(file)) {
            return new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                    .compressToJpeg(new Rect(0, 0, width, height), 90, os);
        }
    }

    /** YUV_420_888 planes to NV21 (Y, then V and U interleaved). */
    private static byte[] toNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Y plus quarter-size V and U. For example, 1280×720 gives 921600 + 460800 = 1382400
        // bytes.
        byte[] out = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        // In YUV_420_888, plane 0 is Y, 1 is U and 2 is V.
        copyPlane(planes[0], width, height, out, 0, 1);
        // V first, then U, each every second byte
        copyPlane(planes[2], width / 2, height / 2, out, width * height, 2);
        // Offset +1 puts U in the odd slots after each V.
        copyPlane(planes[1], width / 2, height / 2, out, width * height + 1, 2);
        return out;
    }

    private static void copyPlane(Image.Plane plane, int w, int h, byte[] out, int offset, int step) {
        ByteBuffer buf = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        int pos = offset;
        for (int row = 0; row < h; row++) {
            // Row and pixel strides skip row padding and interleaved chroma. Absolute get leaves
            // the buffer position alone.
            int rowStart = row * rowStride;
            for (int col = 0; col < w; col++) {
                out[pos] = buf.get(rowStart + col * pixelStride);
                pos += step;
            }
        }
    }
}
