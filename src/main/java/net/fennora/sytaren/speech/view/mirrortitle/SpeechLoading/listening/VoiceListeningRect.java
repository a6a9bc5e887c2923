/*
 * Paints one bar that stretches up and down by the same amount. On each draw it reads the scale
 * height from the animation, multiplies it by its own scale and widens the rect by that much above
 * and below. The corner radius is half the width, so the ends are fully round.
 */
package net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.listening;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.animation.ListeningAnimation;
import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.inter.OnDrawListener;

/**
 * Rounded bar of the voice listening animation, stretched vertically by the animation's scale height.
 */
public class VoiceListeningRect implements OnDrawListener {
    protected RectF rectF;
    private int color;
    private float scale;
    private float offset;
    private ListeningAnimation animation;
    private float halfWidth;

    public VoiceListeningRect(RectF rectF, int color, float scale, ListeningAnimation animation) {
        this.rectF = rectF;
        this.color = color;
        this.scale = scale;
        this.animation = animation;
        this.halfWidth = (rectF.right - rectF.left) / 2;
        updateOffset();
    }

    private void updateOffset() {
        // Fills the offset at construction. onDraw recomputes it the same way, so this value only
        // lasts until the first draw.
        this.offset = animation.getScaleHeight() * scale;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        this.offset = animation.getScaleHeight() * scale;
        paint.setColor(color);
        // With scale height 10 and scale 0.5 the offset is 5, so a rect from top 20 to bottom 40
        // is drawn from 15 to 45.
        canvas.drawRoundRect(rectF.left, rectF.top - offset, rectF.right, rectF.bottom + offset, halfWidth, halfWidth, paint);
    }
}
