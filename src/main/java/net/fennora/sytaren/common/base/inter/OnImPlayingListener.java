package net.fennora.sytaren.common.base.inter;

/**
 * Told when a talkie (IM) voice message starts, pauses or ends playing, so pages can show who
 * is speaking.
 */
public interface OnImPlayingListener {
    /**
     * @param name who or what is playing (speaker, message id or text, depending on the player)
     */
    void onPlayImStart(String name);

    /**
     * Pause and end carry no name. They refer to the last start.
     */
    void onPlayImPause();

    void onPlayImEnd();
}
