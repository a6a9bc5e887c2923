/*
 * Ties the video pipeline to a TextureView's surface lifecycle through one shared instance. When
 * the surface becomes available, it builds a Surface and a VideoDecoder2, starts a
 * FileWriterThread to feed the decoder, and then sets surfaceReady. When the surface is destroyed,
 * it clears surfaceReady, stops the thread, releases the surfaces and the codec, and drops the
 * shared instance. isSps and isIdr inspect the header byte after an Annex B start code.
 */
package app.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import java.nio.ByteBuffer;

public class PlayerSurfaceListener implements TextureView.SurfaceTextureListener {

    public VideoDecoder2 decoder;
    public TextureView textureView = null;
    public Surface surface;
    public SurfaceTexture texture;
    public int width, height;
    public static boolean surfaceReady = false;
    public static PlayerSurfaceListener instance;
    public FileWriterThread writerThread;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface1, int width, int height) {

        // textureView must be assigned before this callback, because the Surface is built from its
        // SurfaceTexture rather than from the callback's argument.
        if (texture != null) {
            textureView.setSurfaceTexture(texture);
        }

        if (decoder == null) {
            if (surface == null) {
                SurfaceTexture st = textureView.getSurfaceTexture();
                surface = new Surface(st);
            }
            decoder = new VideoDecoder2(surface, width, height);
        }

        // Only one writer thread is started per listener, and it keeps the decoder created above.
        if(writerThread == null) {
            writerThread = new FileWriterThread(decoder);
            writerThread.running = true;
            writerThread.start();
        }
        // Set last so that the writer thread consumes frames only after the decoder exists.
        surfaceReady = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.texture = surfaceTexture;
        // Cleared first so the writer thread stops feeding the decoder before the codec is torn
        // down.
        surfaceReady = false;
        if (writerThread != null){
            writerThread.running = false;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            texture = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        if (decoder != null) {
            try {
                // Polls with a 1 microsecond timeout until an input buffer is free, then clears
                // it; a codec error ends the wait through the catch.
                while (true) {
                    int index = decoder.codec.dequeueInputBuffer(1);
                    if(index >= 0) {
                        ByteBuffer buffer = decoder.codec.getInputBuffers()[index];
                        buffer.clear();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            decoder.running = false;
            try {
                if (decoder.codec != null) {
                    decoder.codec.stop();
                    decoder.codec.release();
                    decoder.codec = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            decoder = null;
        }

        if (writerThread != null){
            writerThread.interrupt();
            writerThread = null;
        }
        instance = null;
        // Returning false tells TextureView that this listener released the SurfaceTexture itself,
        // as it does above.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public static synchronized PlayerSurfaceListener getInstance () {
        if (instance == null) {
            synchronized (PlayerSurfaceListener.class) {
                if (instance == null) {
                    instance = new PlayerSurfaceListener();
                }
            }

        }
        return instance;
    }

    public boolean isSps(byte[] frame) {
        try {
            // Example: the bytes 00 00 00 01 67 take the four-byte branch, and 0x67 & 0x1f = 7, so
            // this returns true. Besides the low-five-bit test, a header byte exactly equal to
            // 0x40 also matches.
            if ((frame[0] == 0 && frame[1] == 0 && frame[2] == 1 && (frame[3] & 0x1f) == 7)
                    || (frame[0] == 0 && frame[1] == 0 && frame[2] == 0 && frame[3] == 1 && (frame[4] & 0x1f) == 7)) {
                return true;
            } else if ((frame[0] == 0 && frame[1] == 0 && frame[2] == 1 && (frame[3]) == 0x40)
                    || (frame[0] == 0 && frame[1] == 0 && frame[2] == 0 && frame[3] == 1 && (frame[4]) == 0x40)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // A null or too short frame throws on indexing and returns false here; for example, 00
            // 00 00 01 alone fails when index 4 is read.
            e.printStackTrace();
        }
        return false;
    }

    public boolean isIdr(byte[] frame) {
        try {
            // Same layout as isSps, testing for type 5, or for a whole header byte equal to 0x26.
            if ((frame[0] == 0 && frame[1] == 0 && frame[2] == 1 && (frame[3] & 0x1f) == 5)
                    || (frame[0] == 0 && frame[1] == 0 && frame[2] == 0 && frame[3] == 1 && (frame[4] & 0x1f) == 5)) {
                return true;
            } else if ((frame[0] == 0 && frame[1] == 0 && frame[2] == 1 && frame[3] == 0x26)
                    || (frame[0] == 0 && frame[1] == 0 && frame[2] == 0 && frame[3] == 1 && frame[4] == 0x26)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
