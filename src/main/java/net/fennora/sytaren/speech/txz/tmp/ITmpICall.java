package net.fennora.sytaren.speech.txz.tmp;

/**
 * The phone the TXZ engine drives.
 */
public interface ITmpICall {

    /**
     * Returns a task so that the call attempt can be cancelled.
     */
    ITmpCancelableTask makeCall(String number);

    void doAction(int action);

    /**
     * Null when the action can run, else what to say.
     */
    String getDisableReason(int action, boolean isOut);

    /**
     * The engine listens to call states, to pause itself during a call.
     */
    void setStatusListener(ITmpCallStatusListener listener);
}
