package net.fennora.sytaren.speech;

import net.fennora.sytaren.speech.txz.TxzShowingObject;

/**
 * Passed along with a recognised voice command (wake-up word or ASR result) to the skill that
 * handles it. A skill that takes the command over reports it through callBackInterceptor, which
 * speaks or shows hitMsg and then runs the follow-up.
 */
public interface IProcessInterceptor {

    /**
     * The handler took the command.
     *
     * @param hitMsg   reply to speak or show
     * @param logged   whether the voice dialog stays open for it
     * @param runnable run after the reply, may be null
     */
    void callBackInterceptor(String hitMsg, boolean logged, Runnable runnable);

    /**
     * Whether callBackInterceptor has been called.
     */
    boolean getInterceptState();

    /**
     * The recognised result this command came with, when there is one.
     */
    TxzShowingObject getObject();

    /**
     * Whether the command came inside a question-and-answer dialog.
     */
    boolean isInDialog();

    int getScore();

    void setType(int type);

    int getType();
}
