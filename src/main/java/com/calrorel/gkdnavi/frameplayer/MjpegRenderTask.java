/*
 * Draws the preview's pending JPEG frame onto its SurfaceHolder, scaled into preview.destRect. It
 * skips the frame when the surface isn't ready, the preview is released or hidden, nothing is
 * pending, or less than one frame interval has passed since the last draw.
 */
package com.calrorel.gkdnavi.frameplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Log;

public final class MjpegRenderTask implements Runnable {
    public final PreviewMjpg preview;

    public MjpegRenderTask(PreviewMjpg preview) {
        this.preview = preview;
    }

    @Override
    public final void run() {
        if (!preview.surfaceReady || preview.released || !preview.visible || preview.pendingFrame == null || preview.pendingLength <= 0)
            return;

        long now = SystemClock.uptimeMillis();
        // Integer division gives the frame interval: fps 25 gives 40 ms and fps 30 gives 33 ms.
        // fps must be nonzero.
        long interval = 1000L / preview.fps;
        if (now - preview.lastRenderTime < interval) return;
        // The timestamp is updated before decoding, so a frame that fails to decode still uses up
        // its interval.
        preview.lastRenderTime = now;

        Bitmap bmp = preview.decodeFrame(preview.pendingFrame, preview.pendingLength);
        if (bmp == null) return;

        Canvas canvas = null;
        try {
            if (preview.holder == null || !preview.holder.getSurface().isValid()) return;
            canvas = preview.holder.lockCanvas();
            if (canvas == null) return;
            canvas.drawBitmap(bmp, null, preview.destRect, null);
        } catch (Throwable t) {
            Log.e("PreviewMjpg", "render error: " + t.getMessage());
        } finally {
            // The canvas is posted only if lockCanvas returned one, and any error while posting is
            // ignored.
            if (canvas != null) {
                try {
                    preview.holder.unlockCanvasAndPost(canvas);
                } catch (Throwable ignore) {
                }
            }
        }
    }
}
