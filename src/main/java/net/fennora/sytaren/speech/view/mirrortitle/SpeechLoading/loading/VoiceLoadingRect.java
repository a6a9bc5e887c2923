/*
 * Draws one bouncing dot. onMovement steps through a cycle: rise by moveUp until maxMovement, fall
 * by moveDown back to 0, then wait a number of calls before rising again. onDraw paints the dot
 * lifted by the current offset. The initial waitCount delays when the dot first rises, but after
 * every fall it waits a fixed 6.
 */
package net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.loading;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.animation.LoadingAnimation;
import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.inter.OnDrawListener;

public class VoiceLoadingRect implements OnDrawListener {
    protected RectF rectF;
    private float offset;
    private int color;
    private float centerX;
    private float centerY;
    private float halfWidth;
    private float moveUp;
    private float moveDown;
    private float maxMovement;

    @LoadingAnimation.Direction
    private int state = LoadingAnimation.MOVE_UP;
    private int waitCount;

    /**
     * @param color     Color of the dot
     * @param scale     Factor applied to the animation's movement values
     * @param waitCount Number of steps to wait at the rest position before moving up
     */
    public VoiceLoadingRect(RectF rectF, int color, float scale,
                            int waitCount, LoadingAnimation animation) {
        this.rectF = rectF;
        this.color = color;
        // Scaled and copied once, so later changes to the LoadingAnimation never reach this dot.
        this.maxMovement = scale * animation.getMaxMovement();
        this.moveUp = scale * animation.getMoveUp();
        this.moveDown = scale * animation.getMoveDown();
        this.waitCount = waitCount;
        this.offset = 0f;
        this.halfWidth = (rectF.right - rectF.left) / 2;
        this.centerX = (rectF.right + rectF.left) / 2;
        this.centerY = (rectF.bottom + rectF.top) / 2;
        initState();
    }

    /**
     * Init state
     */
    private void initState() {
        // The constructor has just set offset to 0, so only waitCount decides here. A value of 0
        // rises on the first onMovement call; any other value waits first.
        if (offset == 0f) {
            if (waitCount == 0) {
                state = LoadingAnimation.MOVE_UP;
            } else {
                state = LoadingAnimation.MOVE_WAITING;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        // The offset is subtracted because canvas y grows downward, so a positive offset lifts the
        // dot.
        canvas.drawCircle(centerX, centerY - offset, halfWidth, paint);
    }

    public void onMovement() {
        float temp;
        switch (state) {
            case LoadingAnimation.MOVE_UP:
                temp = offset + moveUp;
                // Overshoot is clamped. With maxMovement 10, moveUp 4 and offset 8, temp is 12, so
                // offset becomes 10 and the dot turns down.
                if (temp > maxMovement) {
                    offset = maxMovement;
                    state = LoadingAnimation.MOVE_DOWN;
                } else {
                    offset = temp;
                }
                break;
            case LoadingAnimation.MOVE_DOWN:
                temp = offset - moveDown;
                if (temp < 0f) {
                    offset = 0f;
                    state = LoadingAnimation.MOVE_WAITING;
                    // After each fall the wait resets to 6 calls, whatever the initial waitCount
                    // was.
                    waitCount = 6;
                } else {
                    offset = temp;
                }
                break;
            case LoadingAnimation.MOVE_WAITING:
                // With waitCount 6, six calls count it down to 0 and the seventh only switches to
                // MOVE_UP, so the dot first moves on the eighth call. A negative start is reset to
                // 0.
                if (waitCount < 1) {
                    waitCount = 0;
                    state = LoadingAnimation.MOVE_UP;
                } else {
                    waitCount--;
                }
                break;
        }
    }
}
