/*
 * Base bounce values for a loading dot: maxMovement is the highest offset, and moveUp and moveDown
 * are the rise and fall per step. VoiceLoadingRect multiplies them by its scale and copies them
 * once, so setters called later don't reach dots already built.
 */
package net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.animation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadingAnimation {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
    }

    /**
     * States of the movement cycle in VoiceLoadingRect: rise, fall back to rest, then wait a
     * number of steps.
     */
    public static final int MOVE_UP = 0;
    public static final int MOVE_DOWN = 1;
    public static final int MOVE_WAITING = 2;

    private float maxMovement;
    private float moveUp;
    private float moveDown;

    public LoadingAnimation(float maxMovement, float moveUp, float moveDown) {
        this.maxMovement = maxMovement;
        this.moveUp = moveUp;
        this.moveDown = moveDown;
    }

    public float getMaxMovement() {
        return maxMovement;
    }

    public float getMoveDown() {
        return moveDown;
    }

    public float getMoveUp() {
        return moveUp;
    }

    public void setMaxMovement(float maxMovement) {
        this.maxMovement = maxMovement;
    }

    public void setMoveDown(float moveDown) {
        this.moveDown = moveDown;
    }

    public void setMoveUp(float moveUp) {
        this.moveUp = moveUp;
    }
}
