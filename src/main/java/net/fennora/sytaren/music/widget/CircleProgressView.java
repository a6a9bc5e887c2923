/*
 * Draws a ring-shaped progress indicator: a full background circle plus an arc that starts at
 * twelve o'clock and sweeps clockwise in proportion to mCurrent / mMax. setMax must be called with
 * a value above zero before any arc appears, and the paint colours are set only in onThemeChanged.
 * buffering() starts a loop on the main-thread handler that steps the arc from 0 to 100 every 30
 * ms. A call to setProgress from outside the loop removes the pending step and so stops it.
 */
package net.fennora.sytaren.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.sytaren.music.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class CircleProgressView extends View {
    private Paint mBgPaint;
    private Paint mProgressPaint;
    private Handler handler;
    private static final int BUFFERING = 0x000;
    private int mMax;
    private int mCurrent;
    /**
     * The stroke width is 4 dp in pixels and is shared by both paints and by the inset in onDraw.
     */
    private int stockWidth = 0;
    private RectF mRectf;

    public CircleProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new BufferingHandler(this, Looper.getMainLooper());
        mRectf = new RectF();
        init(context);
    }

    private void init(Context context) {
        stockWidth = ScreenUtils.dp2px(context, 4);
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStrokeWidth(stockWidth);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(stockWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.BUTT);
    }

    public void buffering(){
        handler.sendEmptyMessage(BUFFERING);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is inset by half the stroke so the stroke stays inside the view. For
        // example, an 8 px stroke on a 100 px view gives an oval from 4 to 96.
        mRectf.set(stockWidth / 2.0f, stockWidth / 2.0f, getWidth() - stockWidth / 2.0f, getHeight() - stockWidth / 2.0f);
        // The background ring is drawn even when mMax is zero or negative, which also avoids
        // dividing by zero below.
        canvas.drawArc(mRectf, 0, 360, false, mBgPaint);
        if (mMax <= 0) {
            return;
        }
        // Example: mCurrent 25 and mMax 100 give 90 degrees, drawn from the top to three o'clock.
        float angle = 360.0f * mCurrent / mMax;
        canvas.drawArc(mRectf, -90, angle, false, mProgressPaint);
    }

    public void onThemeChanged(Theme theme) {
        mBgPaint.setColor(theme.color(R.color.c_0));
        mProgressPaint.setColor(theme.color(R.color.c_music));
    }

    public void setMax(int max) {
        mMax = max;
    }

    /**
     * Negative values are rejected. Removing all pending messages stops the buffering loop, unless
     * the call comes from the loop itself, which queues its next step right after this.
     */
    public void setProgress(int progress){
        if (progress < 0) {
            L.w(getClass().getSimpleName(), "invalid progress value:" + progress);
            return;
        }
        handler.removeCallbacksAndMessages(null);
        mCurrent = progress;
        invalidate();
    }

     static class BufferingHandler extends WeakReferenceHandler<CircleProgressView> {
         public BufferingHandler(CircleProgressView reference, Looper loop) {
             super(reference, loop);
         }

         @Override
         public void handleMessage(@NonNull Message msg) {
             // The view is held by a weak reference, so the loop stops once the view has been
             // collected.
             CircleProgressView circleProgressView = mWeakReferenceInstance.get();
             if (circleProgressView != null) {
                 if (msg.what == BUFFERING) {
                     // Each step draws the current value, then advances it and wraps from 101 back
                     // to 0. With mMax 100, one turn takes 101 steps of about 30 ms, roughly three
                     // seconds.
                     circleProgressView.setProgress(circleProgressView.mCurrent);
                     circleProgressView.mCurrent ++;
                     if (circleProgressView.mCurrent > 100) {
                         circleProgressView.mCurrent = 0;
                     }
                     sendEmptyMessageDelayed(BUFFERING, 30);
                 }
             }
         }
     }
}
