package net.fennora.sytaren.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The speaking volume as a row of bars; refreshVolume takes 0..1 (clamped) and lights that share
 * of the bars.
 */
public class TalkingVolumeView extends View {
    private static final int BARS = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float volume;

    public TalkingVolumeView(Context context) {
        this(context, null);
    }

    public TalkingVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshVolume(float volumePercent) {
        // Clamping keeps the lit count between 0 and BARS for any input.
        volume = Math.max(0f, Math.min(1f, volumePercent));
        invalidate();
    }

    public float getVolume() {
        return volume;
    }

    /** Number of lit bars for the current volume. */
    public int getLitBars() {
        // Rounds to the nearest bar, half up: 0.24 lights 2 bars and 0.25 lights 3.
        return Math.round(volume * BARS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars and gaps share the width: 10 bars and 9 gaps make 19 equal steps, and bar i starts
        // at step 2i.
        float w = getWidth() / (float) (BARS * 2 - 1);
        int lit = getLitBars();
        for (int i = 0; i < BARS; i++) {
            paint.setColor(i < lit ? Color.parseColor("#2DB84D") : Color.parseColor("#40FFFFFF"));
            // Bar heights rise from 37% of the view height for the first bar (0.3 + 0.7 × 1/10) to
            // 100% for the last.
            float barH = getHeight() * (0.3f + 0.7f * (i + 1) / BARS);
            float left = i * 2 * w;
            canvas.drawRect(left, getHeight() - barH, left + w, getHeight(), paint);
        }
    }
}
