/*
 * Holds mutable bar-size values and a phase number for the listening bars. VoiceListeningRect
 * reads getScaleHeight on every draw, so calling setScaleHeight on one instance changes every bar
 * built with it at the next draw. The phase constants, direction and the shake values are only
 * stored and returned here.
 */
package net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.animation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ListeningAnimation {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
    }

    /**
     * Phase values meant for direction. The field starts at 0, which is SCALE_HEIGHT_INCREASE.
     */
    public static final int SCALE_HEIGHT_INCREASE = 0;
    public static final int SCALE_HEIGHT_SHAKE_DOWN = 1;
    public static final int SCALE_HEIGHT_SHAKE_UP = 2;
    public static final int SCALE_HEIGHT_SHAKE_DOWN_2 = 3;
    public static final int SCALE_HEIGHT_SHAKE_UP_2 = 4;
    public static final int SCALE_HEIGHT_REDUCE = 5;

    /**
     * setDirection stores any int without checking it against the phase constants.
     */
    private int direction = 0;
    private float scaleFix;
    /**
     * Multiplied by each bar's own scale to give how far the bar reaches above and below its rect.
     */
    private float scaleHeight;
    private float shakeFix;
    private float shakeHeight;

    public ListeningAnimation(float scaleFix, float scaleHeight, float shakeFix, float shakeHeight) {
        this.scaleFix = scaleFix;
        this.scaleHeight = scaleHeight;
        this.shakeFix = shakeFix;
        this.shakeHeight = shakeHeight;
    }

    public int getDirection() {
        return direction;
    }

    public float getScaleFix() {
        return scaleFix;
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    public float getShakeFix() {
        return shakeFix;
    }

    public float getShakeHeight() {
        return shakeHeight;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setScaleFix(float scaleFix) {
        this.scaleFix = scaleFix;
    }

    public void setScaleHeight(float scaleHeight) {
        this.scaleHeight = scaleHeight;
    }

    public void setShakeFix(float shakeFix) {
        this.shakeFix = shakeFix;
    }

    public void setShakeHeight(float shakeHeight) {
        this.shakeHeight = shakeHeight;
    }
}
