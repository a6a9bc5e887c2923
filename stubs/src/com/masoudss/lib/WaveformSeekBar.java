// Stand-in for WaveformSeekBar (com.github.massoudss:waveformSeekBar): a view that draws the given
// audio samples as vertical bars, centred, each bar's height in proportion to the largest sample.
package com.masoudss.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library, this stub has no progress or progress colour and no touch seeking; every bar
 * is drawn with one paint.
 */
public class WaveformSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] sample;
    private final float barWidth;
    private final float barGap;

    public WaveformSeekBar(Context context) { this(context, null); }

    public WaveformSeekBar(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public WaveformSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        barWidth = 2 * density;
        barGap = density;
        paint.setColor(Color.LTGRAY);
    }

    public void setSample(int[] sample) {
        this.sample = sample;
        invalidate();
    }

    public int[] getSample() { return sample; }

    public void setWaveBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sample == null || sample.length == 0) return;
        int max = 1;
        for (int s : sample) max = Math.max(max, Math.abs(s));
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        int bars = (int) Math.max(1, width / (barWidth + barGap));
        float centre = getPaddingTop() + height / 2f;
        for (int i = 0; i < bars; i++) {
            int value = Math.abs(sample[(int) ((long) i * sample.length / bars)]);
            float half = Math.max(barWidth / 2, height * value / max / 2f);
            float left = getPaddingLeft() + i * (barWidth + barGap);
            canvas.drawRect(left, centre - half, left + barWidth, centre + half, paint);
        }
    }
}
