package net.fennora.sytaren.speech.inter;

/**
 * Callbacks for one spoken text: begin, then completed or interrupted.
 */
public interface ITTSListener {

    void onTTSPlayBegin();

    void onTTSPlayCompleted();

    void onTTSPlayInterrupted();

    void onTTSProgressReturn(int begin, int end);
}
