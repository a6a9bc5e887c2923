package com.calrorel.gkdnavi.frameplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Shows an H.264 live stream (Annex-B frames with start codes) by decoding it with the hardware
 * decoder straight onto this view's surface. Frames are queued by offerFrame and decoded by an
 * H264DecodeThread, which pauses while the view's width changes and resumes on message 1 (the
 * decoder renders to the surface at any size, so it keeps its set-up).
 */
public class H264HardView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "H264HardView";
    private static final String MIME = "video/avc";

    public MediaCodec codec;
    public volatile boolean decodeEnabled;
    public int lastWidth;
    /**
     * Holds at most 30 frames. When it is full, offerFrame drops the oldest frame to make room.
     */
    public final BlockingQueue<ReceiveFrame> frameQueue = new ArrayBlockingQueue<>(30);
    /**
     * Runs on the main thread. Message 1 turns decoding back on only while a decoder exists.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            decodeEnabled = codec != null;
        }
        return true;
    });

    private H264DecodeThread decodeThread;
    private boolean surfaceReady;
    private boolean started;

    public H264HardView(Context context) {
        this(context, null);
    }

    public H264HardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Starts decoding as soon as the surface exists. */
    public void start() {
        // A start before the surface exists is remembered, and surfaceCreated then begins
        // decoding.
        started = true;
        frameQueue.clear();
        if (surfaceReady) {
            startDecoding();
        }
    }

    public void stop() {
        started = false;
        if (decodeThread != null) {
            // The flag and the interrupt tell the thread to end. A later start creates a new
            // thread.
            decodeThread.stopped = true;
            decodeThread.interrupt();
            decodeThread = null;
        }
        frameQueue.clear();
    }

    public void release() {
        stop();
        messageHandler.removeCallbacksAndMessages(null);
    }

    /** Queues a frame; when the decoder falls behind the oldest frame is dropped. */
    public void offerFrame(byte[] data, int length) {
        // A frame no longer than a 4-byte start code carries no picture data.
        if (!started || data == null || length <= 4) {
            return;
        }
        // The frame is copied, so the caller may reuse data once this returns.
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        ReceiveFrame frame = new ReceiveFrame(copy, 0, length);
        if (!frameQueue.offer(frame)) {
            frameQueue.poll();
            frameQueue.offer(frame);
        }
    }

    private void startDecoding() {
        // Only one decode thread runs at a time.
        if (decodeThread != null) {
            return;
        }
        try {
            codec = MediaCodec.createDecoderByType(MIME);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "no H.264 decoder: " + e);
            return;
        }
        // A decoder that cannot be configured is released again, and no thread is started.
        if (!configureCodec()) {
            codec.release();
            codec = null;
            return;
        }
        // the thread waits until it has seen the view's width (message 1)
        lastWidth = 0;
        decodeThread = new H264DecodeThread(this);
        decodeThread.start();
    }

    /** Sets the new decoder up to render onto the surface. */
    private boolean configureCodec() {
        MediaCodec current = codec;
        if (current == null || !surfaceReady) {
            return false;
        }
        try {
            // Falls back to at least 640x360, because the view may not be laid out yet (size 0).
            int width = Math.max(getWidth(), 640);
            int height = Math.max(getHeight(), 360);
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            current.configure(format, getHolder().getSurface(), null, 0);
            current.start();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "configure failed: " + e);
            return false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (started) {
            startDecoding();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Keeps `started` across the loss of the surface, so decoding starts again when the
        // surface is recreated.
        boolean wasStarted = started;
        stop();
        started = wasStarted;
    }
}
