package com.calrorel.gkdnavi.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

/**
 * The on/off switch of the camera setting rows: a tap slides the knob to the other end
 * (SwitchAnimationRunnable moves it a frame at a time) and the new state is committed, and told to
 * the listener, when it arrives there.
 */
public class UISwitchButton extends View implements Checkable {

    /** Knob speed in px per second; its sign gives the direction. */
    public float speed;
    public float offset;
    public float maxOffset;
    public float position;
    public boolean animating;

    private boolean checked;
    private final float velocity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnCheckedChangeListener listener;

    public UISwitchButton(Context context) {
        this(context, null);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 350 dp per second in pixels; at density 2 that is 700 px/s.
        velocity = 350 * context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The knob is a circle as wide as the view is high, so it travels width minus height. A
        // 100 × 40 view gives 60 px; a view narrower than it is high gives 0.
        maxOffset = Math.max(0, w - h);
        // After a resize, the knob snaps to the end that matches the current state.
        offset = checked ? maxOffset : 0;
        position = offset;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /** Sets the state at once, the knob included. */
    @Override
    public void setChecked(boolean checked) {
        // Clearing animating makes taps count again at once.
        animating = false;
        offset = checked ? maxOffset : 0;
        position = offset;
        // Through setCheckedDelayed, so the listener hears only a real change.
        setCheckedDelayed(checked);
        invalidate();
    }

    /** Commits the state once the knob has arrived; the listener hears of a change only. */
    public void setCheckedDelayed(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        // Positive speed slides toward maxOffset (on); negative slides toward 0 (off).
        speed = checked ? -velocity : velocity;
        // Before layout, or with no room to slide, the state switches at once without animation.
        if (maxOffset <= 0) {
            setChecked(!checked);
            return;
        }
        // While this is true, onTouchEvent ignores taps.
        animating = true;
        requestAnimationFrame(new SwitchAnimationRunnable(this));
    }

    @Override
    public boolean performClick() {
        toggle();
        // super.performClick still plays the click sound and calls any OnClickListener, while the
        // knob is sliding.
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        // Only ACTION_UP toggles. A tap during a slide is consumed without effect.
        if (event.getAction() == MotionEvent.ACTION_UP && !animating) {
            performClick();
        }
        // Every event is consumed while enabled, so parents never receive it.
        return true;
    }

    /** Runs the frame step about 16 ms later. */
    public void requestAnimationFrame(Runnable frame) {
        // About one frame at 60 Hz.
        postOnAnimationDelayed(frame, 16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        // The track is orange when checked or past the middle, and grey otherwise.
        paint.setColor(checked || position > maxOffset / 2 ? 0xFFFF9800 : 0xFFBDBDBD);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob's centre sits h/2 to the right of position. The 2 px inset leaves a rim of
        // track around it.
        canvas.drawCircle(position + h / 2, h / 2, h / 2 - 2, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(UISwitchButton button, boolean isChecked);
    }
}
