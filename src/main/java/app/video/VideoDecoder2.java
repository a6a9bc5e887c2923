/*
 * Wraps a MediaCodec decoder for video/avc that renders straight to a Surface. The constructor
 * configures and starts the codec. decodeFrame queues one frame, renders whatever output is ready,
 * and returns true when the caller may move on at once or false when it should back off. On any
 * failure while decoding, it rebuilds the codec on the same surface.
 */
package app.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

import app.log.Logger2;

public class VideoDecoder2 {

    public Surface surface;

    public MediaCodec codec;

    public MediaFormat format;

    public boolean running = false;

    public VideoDecoder2(Surface surface, int width, int height) {

        try {
            this.surface = surface;
            codec = MediaCodec.createDecoderByType("video/avc");
            format = MediaFormat.createVideoFormat("video/avc", width, height);
            codec.configure(format, surface, null, 0);
            codec.start();
            // Reached only if every step succeeds; after a failure, running stays false and
            // decodeFrame returns true without decoding.
            running = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean decodeFrame(byte[] in, int offset, int length) {

        Logger2.logError("streamLog","onFrame "+length);
        try {
            if (codec == null || !running) {
                return true;
            }
            ByteBuffer[] inputBuffers = codec.getInputBuffers();

            // Waits up to 320000 microseconds, or 0.32 s, for a free input buffer; if none becomes
            // free, the method returns false.
            int inputIndex = codec.dequeueInputBuffer(320000);
            if (inputIndex >= 0 &&  running &&codec != null) {
                ByteBuffer buffer = inputBuffers[inputIndex];
                buffer.clear();
                buffer.put(in, offset, length);
                // The presentation time is always 0.
                codec.queueInputBuffer(inputIndex, 0, length, 0, 0);
            } else {
                return false;
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 50);
            Logger2.logError("streamLog","onFrame "+outputIndex);
            // Any negative index, including the try-again and format-changed notices, ends
            // draining for this frame; passing true to releaseOutputBuffer renders the frame to
            // the surface.
            while (outputIndex >= 0 && running) {
                if (codec == null) {
                    return true;
                }
                codec.releaseOutputBuffer(outputIndex, true);
                outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (Exception e) {
            Logger2.logError("streamLog","eee "+e.getMessage());
            e.printStackTrace();
            try {
                if (surface != null) {
                    if (codec != null) {
                        try {
                            codec.stop();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        try {
                            codec.release();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    codec = MediaCodec.createDecoderByType("video/avc");
                    // The rebuilt codec uses a fixed 1920 by 720 format, not the size given to the
                    // constructor; a frame too large for an input buffer also ends up here.
                    MediaFormat newFormat = MediaFormat.createVideoFormat("video/avc", 1920, 720);
                    codec.configure(newFormat, surface, null, 0);
                    codec.start();
                    running = true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return false;
        }
        return true;
    }

}
