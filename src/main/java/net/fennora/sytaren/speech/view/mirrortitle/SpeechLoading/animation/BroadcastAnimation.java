/*
 * Holds fixed settings for a pulsing circle: scaleFix is the change per step, and maxRadius minus
 * minRadius is the largest inset that VoiceBroadcastingRect subtracts from its half width.
 */
package net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.animation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BroadcastAnimation {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
    }

    /**
     * Direction values. INCREASE grows the drawn circle and REDUCE shrinks it, as onScaleChange in
     * VoiceBroadcastingRect applies them.
     */
    public static final int INCREASE = 1;
    public static final int REDUCE = -1;

    private float scaleFix;
    private float maxRadius;
    private float minRadius;

    public BroadcastAnimation(float scaleFix, float maxRadius, float minRadius) {
        this.scaleFix = scaleFix;
        this.maxRadius = maxRadius;
        this.minRadius = minRadius;
    }

    public float getMaxRadius() {
        return maxRadius;
    }

    public float getMinRadius() {
        return minRadius;
    }

    public float getScaleFix() {
        return scaleFix;
    }
}
