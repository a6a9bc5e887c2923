package net.fennora.sytaren.im.fragment;

/**
 * Told by the talkie screens opened over a mirror shade: onExecute after joining or creating a
 * room, onBack when the screen is left.
 */
public interface TalkieShadeActionCallback {
    /**
     * Called once the room was joined or created from the talkie screen.
     */
    void onExecute();

    void onBack();
}
