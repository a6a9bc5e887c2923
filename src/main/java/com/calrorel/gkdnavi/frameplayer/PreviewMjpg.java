package com.calrorel.gkdnavi.frameplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows an MJPEG live stream: each frame is a JPEG picture, drawn (at most fps times a second) onto
 * this view's surface by a MjpegRenderTask on a render thread.
 */
public class PreviewMjpg extends SurfaceView implements SurfaceHolder.Callback {

    public volatile boolean surfaceReady;
    public volatile boolean released;
    public volatile boolean visible = true;
    /**
     * Written on the caller's thread and read on the render thread, so it is volatile.
     */
    public volatile byte[] pendingFrame;
    public volatile int pendingLength;
    /**
     * Together with lastRenderTime this caps drawing: at 25 fps, at most one draw every 40 ms.
     */
    public int fps = 25;
    public long lastRenderTime;
    public SurfaceHolder holder;
    public final Rect destRect = new Rect();

    private HandlerThread renderThread;
    private Handler renderHandler;
    private final MjpegRenderTask renderTask = new MjpegRenderTask(this);

    public PreviewMjpg(Context context) {
        this(context, null);
    }

    public PreviewMjpg(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
    }

    public void start() {
        released = false;
        // The render thread is created once and survives stop(). Only release() ends it.
        if (renderThread == null) {
            renderThread = new HandlerThread("PreviewMjpg");
            renderThread.start();
            renderHandler = new Handler(renderThread.getLooper());
        }
    }

    public void stop() {
        pendingFrame = null;
        pendingLength = 0;
        if (renderHandler != null) {
            // Drops render tasks that are posted but have not run yet.
            renderHandler.removeCallbacksAndMessages(null);
        }
    }

    public void release() {
        stop();
        released = true;
        if (renderThread != null) {
            // quitSafely still runs the messages that are already due, then ends the thread.
            renderThread.quitSafely();
            renderThread = null;
            renderHandler = null;
        }
    }

    /** Keeps the newest frame and asks the render thread to draw it. */
    public void offerFrame(byte[] data, int length) {
        if (released || renderHandler == null || data == null || length <= 0) {
            return;
        }
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        // Each offer overwrites the pending frame, so a task that runs late draws the newest frame
        // and older frames are skipped.
        pendingFrame = copy;
        pendingLength = length;
        renderHandler.post(renderTask);
    }

    public Bitmap decodeFrame(byte[] data, int length) {
        // Gives null for data that cannot be decoded, whether BitmapFactory returns null or
        // throws.
        try {
            return BitmapFactory.decodeByteArray(data, 0, length);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The drawing target is the whole surface at its current size.
        destRect.set(0, 0, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
