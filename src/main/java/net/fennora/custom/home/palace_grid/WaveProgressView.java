/*
 * Draws a fill level with a moving wave edge whose height follows a progress value meant as a
 * percentage. onSizeChanged derives the wave length and vertical offset from the view size, and
 * setProgress and pause change the target offset. onDraw builds the wave path, shifts it by
 * elapsed time and the current offset, and keeps requesting redraws while start has set the
 * running flag. During those frames the level rises one pixel per frame until it reaches a higher
 * target.
 */
package net.fennora.custom.home.palace_grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import net.fennora.custom.home.R;

public class WaveProgressView extends View {

    private static final String TAG = "WaveView";
    /**
     * Shared time base set when the class loads; only the elapsed time modulo the period is used,
     * so this value affects just the wave phase.
     */
    private static final long START_TIME = AnimationUtils.currentAnimationTimeMillis();

    /**
     * Duration of one full horizontal sweep of the wave, in milliseconds.
     */
    private static final float BACKGROUND_PERIODIC_TIME = 1500.0f;
    /**
     * Control-point offset of each curve segment in pixels; a quadratic curve reaches half of it,
     * so crests rise 7.5 px.
     */
    private int waveImageHeight = 15;
    private final Path mBackgroundWavePath = new Path();
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean isRunning = false;
    private int mImageWidth = 0;
    private int mImageHeight = 0;
    /**
     * Current and target vertical shifts of the wave in pixels: 0 means full and the view height
     * means empty.
     */
    private int mOffsetY = 0;
    private int mTargetOffsetY = 0;
    private int mProgress = 0;

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WaveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public WaveProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mBackgroundPaint.setColor(getResources().getColor(R.color.ripple_disable));
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        if (null == getBackground()) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mImageWidth = w;
        mImageHeight = h;
        // A resize snaps both offsets to the target, so no rise is animated after a size change.
        // waveLen is a quarter of the width, so each pair of segments spans one full wave as wide
        // as the view.
        mTargetOffsetY = mOffsetY = getTargetOffsetY();
        waveLen = mImageWidth / 4.0f;
    }

    private float waveLen;

    private int getTargetOffsetY() {
        // Progress 40 on a 100 px view gives 100 × 0.6 = 60 px, leaving the bottom 40% filled.
        // Values outside 0–100 are not clamped here.
        return (int) (mImageHeight * (1.0f - mProgress * 0.01f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float elapsedTime = AnimationUtils.currentAnimationTimeMillis() - START_TIME;

        mBackgroundWavePath.reset();
        // The path runs from -width to +width, two whole waves, so a shift of up to one width
        // still covers the visible range from 0 to width.
        mBackgroundWavePath.moveTo(-mImageWidth, 0);

        mBackgroundWavePath.quadTo(-waveLen * 3, waveImageHeight, -waveLen * 2, 0);
        mBackgroundWavePath.quadTo(-waveLen * 1, -waveImageHeight, 0, 0);
        mBackgroundWavePath.quadTo(waveLen * 1, waveImageHeight, waveLen * 2, 0);
        mBackgroundWavePath.quadTo(waveLen * 3, -waveImageHeight, waveLen * 4, 0);

        // The path closes downward to +height, so after the vertical offset it fills everything
        // below the wave line. The level is then given by offsetY.
        mBackgroundWavePath.lineTo(mImageWidth, mImageHeight);
        mBackgroundWavePath.lineTo(-mImageWidth, mImageHeight);
        mBackgroundWavePath.close();

        // The phase repeats every 1500 ms and maps to a shift of 0 to one width. Because the
        // wave's period equals the width, the jump back to zero lines up with the previous frame's
        // shape.
        float horizontalOffset = elapsedTime % BACKGROUND_PERIODIC_TIME;
        int offsetY = mOffsetY;
        // Only an offset above the target is stepped, one pixel per frame, and the stepped value
        // is stored for the next frame.
        if (offsetY > mTargetOffsetY) {
            offsetY--;
            mOffsetY = offsetY;
        }
        mBackgroundWavePath.offset(mImageWidth * horizontalOffset / BACKGROUND_PERIODIC_TIME, offsetY);
        canvas.drawPath(mBackgroundWavePath, mBackgroundPaint);


        // Requesting another draw from onDraw keeps the animation going; clearing the flag in
        // pause ends the loop after the current frame.
        if (isRunning) invalidate();
    }

    /**
     * Only updates the target; the fill moves toward it on later frames, and those frames happen
     * only while running.
     */
    public void setProgress(int progress) {
        if (this.mProgress == progress) return;
        Log.d(TAG, "setProgress=" + progress);
        this.mProgress = progress;
        mTargetOffsetY = getTargetOffsetY();
    }

    public int getProgress() {
        return mProgress;
    }

    public void start() {
        isRunning = true;
        invalidate();
    }

    /**
     * Stops the redraw loop and snaps the current offset to the target, so an unfinished rise
     * jumps to its end on the next draw.
     */
    public void pause() {
        isRunning = false;
        mTargetOffsetY = mOffsetY = getTargetOffsetY();
    }

    public boolean isRunning() {
        return isRunning;
    }

}
