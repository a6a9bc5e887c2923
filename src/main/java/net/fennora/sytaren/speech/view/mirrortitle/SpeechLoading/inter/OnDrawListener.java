package net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.inter;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One bar of a voice state animation (listening, loading, speaking), drawn by its view each frame.
 */
public interface OnDrawListener {

    /**
     * Called on each frame with the view's canvas and paint.
     */
    void onDraw(Canvas canvas, Paint paint);
}
