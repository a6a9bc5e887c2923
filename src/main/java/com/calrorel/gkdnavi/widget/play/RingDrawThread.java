package com.calrorel.gkdnavi.widget.play;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Loops until running is false, each pass drawing one frame and then sleeping 30 ms. When
 * previewView.drawX is nonzero it strokes a ring at drawX and drawY with circleRadius. When drawX
 * is 0 it clears the canvas through the preview view.
 */
public final class RingDrawThread extends Thread {
    public final LigoPreviewView previewView;
    public final SurfaceHolder holder;
    /**
     * Setting this false ends the loop after the current frame and sleep.
     */
    public boolean running = true;

    public RingDrawThread(LigoPreviewView previewView, SurfaceHolder holder) {
        this.previewView = previewView;
        this.holder = holder;
    }

    @Override
    public final void run() {


        while (running) {
            Canvas canvas = null;
            try {
                // lockCanvas can return null, for example before the surface exists. That frame is
                // skipped, but the thread still sleeps.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    synchronized (holder) {

                        if (previewView.drawX != 0) {
                            drawRing(canvas);
                        } else {
                            previewView.clearDraw(canvas);
                        }
                    }
                }
            } finally {
                // Posting sits in finally, so a locked canvas is released even if drawing throws.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            try {
                // 30 ms between frames caps drawing at about 33 frames per second. An interrupt is
                // only printed, so only running stops the loop.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void drawRing(Canvas canvas) {
        int x = previewView.drawX;
        int y = previewView.drawY;
        int r = previewView.circleRadius;

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#4CB3CD"));
        paint.setStyle(Paint.Style.STROKE);
        // 4 dp is converted to pixels so the ring's thickness matches across screen densities.
        paint.setStrokeWidth(SizeUtils.dp2px(4));
        canvas.drawCircle(x, y, r, paint);

        Paint textP = new Paint(Paint.ANTI_ALIAS_FLAG);
        textP.setColor(Color.WHITE);
        textP.setTextSize(previewView.textSize);
        textP.setTextAlign(Paint.Align.CENTER);

    }


}
