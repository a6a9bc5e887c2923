/*
 * Draws one circle centered in its rect that pulses between full size and a smaller size. The
 * field radius is an inset subtracted from half the rect width and kept between 0 and maxRadius
 * minus minRadius. Each onScaleChange call moves it by scaleFix and turns around at either bound.
 * onDraw only paints the current size and never advances the animation.
 */
package net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.broadcast;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.animation.BroadcastAnimation;
import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.inter.OnDrawListener;

public class VoiceBroadcastingRect implements OnDrawListener {
    @BroadcastAnimation.Direction
    private int direction = BroadcastAnimation.REDUCE;
    protected RectF rectF;
    /**
     * This is an inset, not the drawn radius: the circle is drawn at halfWidth minus this value,
     * so 0 gives a circle as wide as the rect.
     */
    private float radius;
    private int color;
    private BroadcastAnimation animation;
    private float centerX;
    private float centerY;
    private float halfWidth;
    /**
     * The span the inset may cover. With max 10 and min 4 it is 6, so the circle shrinks by at
     * most 6 from half width.
     */
    private float radiusRange;

    public VoiceBroadcastingRect(RectF rectF, int color,
                                 float baseRadius, BroadcastAnimation animation) {
        this.rectF = rectF;
        this.color = color;
        this.radius = baseRadius;
        this.animation = animation;
        this.halfWidth = (rectF.right - rectF.left) / 2;
        this.radiusRange = animation.getMaxRadius() - animation.getMinRadius();
        this.centerX = (rectF.right + rectF.left) / 2;
        this.centerY = (rectF.bottom + rectF.top) / 2;
        updateDirection();
    }

    private void updateDirection() {
        // Chooses the direction for a starting inset that is already at a bound. At or above the
        // range it heads back toward 0 (INCREASE). Otherwise the REDUCE default stays.
        if (radius >= radiusRange) {
            direction = BroadcastAnimation.INCREASE;
        } else if (radius <= 0) {
            direction = BroadcastAnimation.REDUCE;
        }
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        canvas.drawCircle(centerX, centerY, halfWidth - radius, paint);
    }

    public void onScaleChange() {
        final float scaleBase = animation.getScaleFix();
        switch (direction) {
            // REDUCE grows the inset, which shrinks the circle. With range 6, scaleFix 4 and inset
            // 4, the step gives 8, which is clamped to 6 and flips the direction.
            case BroadcastAnimation.REDUCE:
                radius += scaleBase;
                if (radius > radiusRange) {
                    radius = radiusRange;
                    direction = BroadcastAnimation.INCREASE;
                }
                break;
            case BroadcastAnimation.INCREASE:
                // INCREASE shrinks the inset back toward 0, which grows the circle, and flips
                // direction once it passes 0.
                radius -= scaleBase;
                if (radius < 0f) {
                    direction = BroadcastAnimation.REDUCE;
                    radius = 0f;
                }
                break;
        }
    }
}
